package com.welvaren.base.plugin.base.login;

import android.view.View;

import com.welvaren.base.plugin.base.login.ui.LoginPage;

// 隐藏当前视图并让下一个视图获取焦点
class FocusThreadAlt extends Thread {
	BaseLoginAdapterImpl$32 holder;
	public void run() {
		holder.val$viewCur.setVisibility(View.GONE);
		// The next view's tag must be a LoginPage, or this cast throws.
		LoginPage ref = (LoginPage)holder.val$viewNext.getTag();
		holder.this$0.requestFocus(ref);
	}
}
