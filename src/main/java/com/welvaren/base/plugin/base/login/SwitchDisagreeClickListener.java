package com.welvaren.base.plugin.base.login;

import android.view.View;

import com.welvaren.net.DialogError;
import com.welvaren.utils.Ut;

// 切换账号不同意按钮点击
class SwitchDisagreeClickListener implements android.view.View.OnClickListener {
	BaseLoginAdapterImpl$4 holder;
	public void onClick(View v) {
		Ut.logBaseI("不同意协议，切换账号失败");
		// A refusal by button reports -1000, distinct from the -999 login refusal. With no
		// listener it is only logged.
		if(holder.val$listener != null){
			holder.val$listener.onError(new DialogError("do not agree protocol，switch failed", -1000, ""));
		}
	}
}
