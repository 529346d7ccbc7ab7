package com.welvaren.base.plugin.base.login;

import com.welvaren.third.callback.ThirdCallback;
import com.welvaren.third.common.TwitterTokens;
import com.welvaren.utils.Ut;

// 华为token回调
class HuaWeiTokenCallback
		implements ThirdCallback {
	public void onCallback(int code, String desc, TwitterTokens token) {
		// A success with a null or empty token ends here silently; no error is shown or passed on.
		if (code == 0) {
			if (token != null && !Ut.isStringEmpty(token.get("huaWeiToken"))) {
				String signToken = token.get("huaWeiToken");
				BaseLoginAdapterImpl.getInstance().huaWeiLogin(signToken);
			}
		} else {
			// A failure only toasts desc.
			Ut.toastMsg(loginAdapter.mContext, desc);
			return;
		}
	}

	final BaseLoginAdapterImpl loginAdapter;
	 HuaWeiTokenCallback(BaseLoginAdapterImpl baseLoginAdapterImpl) {
		loginAdapter = baseLoginAdapterImpl;
	}
}
