package com.welvaren.base.plugin.base.login;

import com.welvaren.base.plugin.base.init.res.StringResources;
import com.welvaren.base.plugin.base.login.notice.LoginNoticeDialog;
import com.welvaren.utils.Ut;

//取消登录监听
class CancelLoginListener implements LoginNoticeDialog.Listener {
	BaseLoginAdapterImpl$8 holder;
	public void onCancelLogin() {
		// Cancelling passes no user and an empty message, using the adapter's own context.
		// Continuing does nothing.
		Ut.toastCenterRoundRectMsg(holder.this$0.mContext, StringResources.get("取消登入"));
		BaseLoginAdapterImpl.access$200(holder.this$0, holder.this$0.mContext, null, holder.val$needShowAutoDialog, "");
	}

	public void onContinueLogin() {
	}

}
