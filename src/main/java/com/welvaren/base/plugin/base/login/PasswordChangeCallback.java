package com.welvaren.base.plugin.base.login;

import com.welvaren.utils.Ut;
import com.welvaren.utils.api.JsonHttpClient;

import org.json.JSONObject;

/**
 * 密码变更回调
 */
class PasswordChangeCallback implements JsonHttpClient.JsonCallback<String>{
	/**
	 * Reports 0 on success and 1 for both failure and exception; the listener must be non-null.
	 */
	BaseLoginAdapterImpl$26 holder;
	@Override
	public void onSuccess(String response) {
		// 密码修改成功，回调
		holder. val$listener.onCallback(0, "password change successful", null);
	}

	@Override
	public void onFailed(String errMsg, JSONObject errData){
		Ut.logBaseE("BaseLoginAdapterImpl", "password change failed, errMsg = " + errMsg);
		holder. val$listener.onCallback(1, errMsg, null);
	}

	@Override
	public void onException(Exception e) {
		Ut.logBaseE("BaseLoginAdapterImpl", "password change exception, errMsg = " + e.getMessage());
		// An exception with no message yields "password change failed:null".
		holder. val$listener.onCallback(1, "password change failed:" + e.getMessage(), null);
	}
}
