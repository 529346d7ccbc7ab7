package com.welvaren.base.plugin.base.login;

import android.content.Context;

import com.welvaren.base.plugin.base.login.verify.LoginVerifier;
import com.welvaren.utils.Ut;

// 登录验证监听
class VerifyListener implements LoginVerifier.Listener {
	// 回调上下文对象
	final Context context;
	// 所在的登录适配器对象BaseLoginAdapterImpl
	final BaseLoginAdapterImpl loginAdapter;
	VerifyListener(BaseLoginAdapterImpl baseLoginAdapterImpl, Context context1) {
		loginAdapter = baseLoginAdapterImpl;
		context = context1;
	}


	public void onLoadErr(String s) {
		Ut.logBaseI((new StringBuilder()).append("onLoadErr:").append(s).toString());
	}

	public void onVerifySuc(String s, String s1, String s2, String s3, String s4, String s5) {
		Ut.logBaseI("onVerifySuc");
		// Only the third and fourth values reach tempLoginCore; the rest are ignored.
		loginAdapter.tempLoginCore(context, s2, s3);
	}

	public void onVerifyFail(String s, String s1, String s2) {
		// A failed verification only logs; guest login does not continue and no failure is
		// reported.
		Ut.logBaseI((new StringBuilder()).append("onVerifyFail:").append(s).append("json:").append(s2).toString());
	}

	public void onVerifyCancel(String s) {
		// Cancelling likewise only logs and ends the flow.
		Ut.logBaseI((new StringBuilder()).append("onVerifyCancel:").append(s).toString());
	}

	public void onNoVerify(String s) {
		Ut.logBaseI("onNoVerify");
		// Without verification, login proceeds with empty strings for both values.
		loginAdapter.tempLoginCore(context, "", "");
	}

}
