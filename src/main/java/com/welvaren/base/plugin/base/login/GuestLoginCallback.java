package com.welvaren.base.plugin.base.login;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.res.StringResources;
import com.welvaren.base.plugin.base.login.notice.LoginNoticeDialog;
import com.welvaren.utils.Ut;
import com.welvaren.utils.api.JsonHttpClient;
import com.welvaren.utils.api.report.ErrorReporter;
import com.welvaren.utils.http.client.request.HttpRequest;

import org.json.JSONObject;

// 游客登录回调
class GuestLoginCallback
		implements JsonHttpClient.JsonCallback<JSONObject> {
	VerifyListener holder;
	public void onSuccess(JSONObject response) {
		holder.loginAdapter.parseLoginResult(2, response, null);
	}

	public void onFailed(String errMsg, JSONObject errData) {
		// The code must not be null: the 206 test tolerates null, but startsWith below does not.
		String s = JsonHttpClient.getErrorCode(errData);
		if ("206".equalsIgnoreCase(s)) {
			String s1 = Ut.getJsonString(errData, "oauth_token", "");
			LoginNoticeDialog.show(holder.loginAdapter.mContext, errMsg, s1, new LoginNoticeDialog.Listener() {
				public void onCancelLogin() {
					holder.loginAdapter.onTempLoginFail(StringResources.get("登錄取消"), "-1");
				}
				public void onContinueLogin() {}
			});
			return;
		}
		// This matches four-digit codes beginning with 20, such as 2001. 206 never reaches here
		// because it has only three digits and is handled above.
		if (s.startsWith("20") && s.length() == 4) {
			// 静默自动登录失败时,按配置决定是否提示toast
			if(holder.loginAdapter.mIsSilentLogin && !WelvarenLocalConfig.sShowBoundTempAccountAutoLoginFailedToast) {
				holder.loginAdapter.onTempLoginFail(errMsg, s, false);
			} else {
				holder.loginAdapter.onTempLoginFail(errMsg, s, true);
			}
			// Cleared so later failures here always toast unless silent mode is set again.
			holder.loginAdapter.mIsSilentLogin = false;
			return;
		} else if ("3001".equals(s) || "3002".equals(s)) {
			// 3001 and 3002 open the replenish dialog instead of failing.
			holder.loginAdapter.showReplenishDialog(holder.context, errMsg);
			return;
		} else {
			// 上传错误日志
			ErrorReporter.get().addError(103004, errMsg, (HttpRequest) (Object) holder.val$params);
			holder.loginAdapter.onTempLoginFail(errMsg, s);
		}
	}

	public void onException(Exception exception) {
		// The report carries a null message if the exception has none.
		holder.loginAdapter.onTempLoginFail(StringResources.get("遊客登入失敗"), "-1");
		// 上传错误日志
		ErrorReporter.get().addError(103004, exception.getMessage(), (HttpRequest) (Object) holder.val$params);
	}

}
