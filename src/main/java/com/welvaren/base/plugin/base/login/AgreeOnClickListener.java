package com.welvaren.base.plugin.base.login;

import android.view.View;

import com.welvaren.base.plugin.base.login.protocol.ProtocolAgreement;
import com.welvaren.utils.api.EventLogger;

// 同意按钮点击
class AgreeOnClickListener implements android.view.View.OnClickListener {
	BaseLoginAdapterImpl$1 holder;
	/**
	 * Agreement is stored before login resumes, and the event is logged on every press, not only
	 * the first.
	 */
	public void onClick(View v) {
		// 保存同意协议状态
		ProtocolAgreement.setAgreed(holder.val$context, true);
		EventLogger.logEvent(
				"sdk login", "hw_sdk_second_agree_terms", ""
		);
		// 继续登录
		BaseLoginAdapterImpl.access$101(holder.this$0, holder.val$context, holder.val$listener);
	}
}
