package com.welvaren.base.plugin.base.login;

import com.welvaren.base.plugin.base.init.res.StringResources;
import com.welvaren.base.plugin.base.login.notice.LoginNoticeDialog;
import com.welvaren.utils.Ut;
import com.welvaren.utils.api.JsonHttpClient;
import com.welvaren.utils.api.report.ErrorReporter;
import com.welvaren.utils.http.client.request.HttpRequest;

import org.json.JSONObject;

// token登录回调
class TokenLoginCallback implements JsonHttpClient.JsonCallback<JSONObject> {
	HuaWeiTokenCallback holder;
	public void onSuccess(JSONObject response) {
		holder.loginAdapter.parseLoginResult(3, response, null);
	}

	public void onFailed(String errMsg, JSONObject errData) {
		// The error code must not be null, since a switch on a null string throws
		// NullPointerException.
		String s = JsonHttpClient.getErrorCode(errData);
		switch (s) {
		case "206":
			String token = Ut.getJsonString(errData, "oauth_token", "");
			// Code 206 shows a notice. Only cancelling acts: it drops the saved user and uses the
			// adapter's own context. Continuing does nothing here.
			LoginNoticeDialog.show(holder.loginAdapter.mContext, errMsg, token, new LoginNoticeDialog.Listener() {
				public void onCancelLogin() {
					Ut.toastCenterRoundRectMsg(holder.loginAdapter.mContext, StringResources.get("取消登入"));
					BaseLoginAdapterImpl.access$600(holder.loginAdapter, holder.loginAdapter.mContext, null,
							holder.val$needShowAutoDialog, "");
				}
				public void onContinueLogin() {}
			});
			return;
		case "1001":
			BaseLoginAdapterImpl.access$600(holder.loginAdapter, holder.val$context, holder.val$autoUser,
					holder.val$needShowAutoDialog, errMsg);
			return;
		default:
			// Handled the same as 1001, but only codes not listed above are reported, as error
			// 103001.
			BaseLoginAdapterImpl.access$600(holder.loginAdapter, holder.val$context, holder.val$autoUser,
					holder.val$needShowAutoDialog, errMsg);
			// 上传错误日志
			ErrorReporter.get().addError(103001, errMsg, (HttpRequest) (Object) holder.val$params);

			return;
		}
	}

	public void onException(Exception exception) {
		// An exception always shows the auto-login dialog, whatever val$needShowAutoDialog holds.
		holder.loginAdapter.parseLoginResult(3, null, null);
		BaseLoginAdapterImpl.access$600(holder.loginAdapter, holder.val$context, holder.val$autoUser, true,
				StringResources.get("登入失敗，請重新登入"));
	}
}
