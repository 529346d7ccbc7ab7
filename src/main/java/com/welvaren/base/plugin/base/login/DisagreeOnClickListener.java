package com.welvaren.base.plugin.base.login;

import android.view.View;

import com.welvaren.net.DialogError;
import com.welvaren.utils.Ut;

// 不同意按钮点击
class DisagreeOnClickListener implements android.view.View.OnClickListener {
	BaseLoginAdapterImpl$1 holder;
	public void onClick(View v) {
		Ut.logBaseI("不同意协议，登录失败");
		// With no listener the refusal is only logged; otherwise the caller gets error -999.
		if(holder.val$listener != null){
			holder.val$listener.onError(new DialogError("do not agree protocol，login failed", -999, ""));
		}
	}
}
