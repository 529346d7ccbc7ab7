package com.welvaren.base.plugin.base.login;

import android.content.DialogInterface;

import com.welvaren.net.DialogError;
import com.welvaren.utils.Ut;

// 不同意弹窗关闭
class DisagreeOnCancelListener implements android.content.DialogInterface.OnCancelListener {
	BaseLoginAdapterImpl$1 holder;
	public void onCancel(DialogInterface dialog) {
		Ut.logBaseI("不同意协议，登录失败");
		// Dismissing the dialog counts as refusal and gives the same -999 error as the disagree
		// button. Nothing is sent when there is no listener.
		if(holder.val$listener != null){
			holder.val$listener.onError(new DialogError("do not agree protocol，login failed", -999, ""));
		}
	}
}
