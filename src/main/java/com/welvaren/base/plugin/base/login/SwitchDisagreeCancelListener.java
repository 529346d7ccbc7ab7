package com.welvaren.base.plugin.base.login;

import android.content.DialogInterface;

import com.welvaren.net.DialogError;
import com.welvaren.utils.Ut;

// 切换账号不同意弹窗关闭
class SwitchDisagreeCancelListener implements android.content.DialogInterface.OnCancelListener {
	BaseLoginAdapterImpl$4 holder;
	public void onCancel(DialogInterface dialog) {
		Ut.logBaseI("不同意协议，切换账号失败");
		// Dismissing reports code -999 with the login-failure message, while the button uses
		// -1000.
		if(holder.val$listener != null){
			holder.val$listener.onError(new DialogError("do not agree protocol，login failed", -999, ""));
		}
	}
}
