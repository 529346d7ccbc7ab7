package com.welvaren.base.plugin.base.login;

import com.welvaren.base.plugin.base.init.res.StringResources;
import com.welvaren.base.plugin.base.login.notice.LoginNoticeDialog;
import com.welvaren.utils.Ut;
import com.welvaren.utils.api.JsonHttpClient;
import com.welvaren.utils.api.report.ErrorReporter;
import com.welvaren.utils.http.client.request.HttpRequest;

import org.json.JSONObject;

// token登录回调，失败时总是显示自动登录框
class TokenLoginCallbackForced implements JsonHttpClient.JsonCallback<JSONObject> {
	HuaWeiTokenCallback holder;
	public void onSuccess(JSONObject response) {
		holder.loginAdapter.parseLoginResult(3, response, null);
	}

	/**
	 * Failures here always pass true to show the auto-login dialog. The one exception is a
	 * cancelled 206 notice, which uses val$needShowAutoDialog.
	 */
	public void onFailed(String errMsg, JSONObject errData) {
		// A null error code would make this switch throw NullPointerException.
		String s = JsonHttpClient.getErrorCode(errData);
		switch (s) {
		case "206":
			String token = Ut.getJsonString(errData, "oauth_token", "");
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
			BaseLoginAdapterImpl.access$600(holder.loginAdapter, holder.val$context, holder.val$autoUser, true, errMsg);
			return;
		default:
			// Only codes other than 206 and 1001 are reported, as error 103001.
			BaseLoginAdapterImpl.access$600(holder.loginAdapter, holder.val$context, holder.val$autoUser, true, errMsg);
			// 上传错误日志
			ErrorReporter.get().addError(103001, errMsg, (HttpRequest) (Object) holder.val$params);

			return;
		}
	}

	public void onException(Exception exception) {
		// The result is parsed with a null response before the dialog is shown.
		holder.loginAdapter.parseLoginResult(3, null, null);
		BaseLoginAdapterImpl.access$600(holder.loginAdapter, holder.val$context, holder.val$autoUser, true,
				StringResources.get("登入失敗，請重新登入"));
	}
}
