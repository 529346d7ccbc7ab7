package com.welvaren.base.plugin.base.login;

import com.welvaren.base.plugin.base.init.res.StringResources;
import com.welvaren.base.plugin.base.login.notice.LoginNoticeDialog;

// 取消登录监听
class TempLoginCancelListener implements LoginNoticeDialog.Listener {
	BaseLoginAdapterImpl$16$1 holder;
	/**
	 * Cancelling reports failure code "-1"; continuing does nothing.
	 */
	public void onCancelLogin() {
		holder.this$1.this$0.onTempLoginFail(StringResources.get("登錄取消"), "-1");
	}

	public void onContinueLogin() {
	}
}
