package com.welvaren.base.plugin.base.login;

import android.view.View;

import com.welvaren.base.plugin.base.login.protocol.ProtocolAgreement;
import com.welvaren.utils.api.EventLogger;

// 切换账号同意按钮点击
class SwitchAgreeClickListener implements android.view.View.OnClickListener {
	BaseLoginAdapterImpl$4 holder;
	/**
	 * Agreement is saved before switching accounts, and the event is logged on every press.
	 */
	public void onClick(View v) {
		// 保存同意协议状态
		ProtocolAgreement.setAgreed(holder.val$context, true);
		// 记录重新点击了同意
		EventLogger.logEvent(
				"sdk login", "hw_sdk_second_agree_terms", ""
		);
		// 切换账号
		BaseLoginAdapterImpl.access$301(holder.this$0, holder.val$context, holder.val$listener);
	}
}
