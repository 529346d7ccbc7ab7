package com.welvaren.base.plugin.base.login;

import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;

// 回调成功时关闭对话框，再转发给外部监听
class HaiWaiCallback implements SsjjHaiWaiListener {
	final BaseLoginAdapterImpl adapter;
	final SsjjHaiWaiListener listener;

	HaiWaiCallback(BaseLoginAdapterImpl adapter, SsjjHaiWaiListener listener) {
		this.adapter = adapter;
		this.listener = listener;
	}

	/**
	 * The dialog is dismissed only on code 0; the listener is told in every case.
	 */
	public void onCallback(int code, String desc, SsjjHaiWaiParams extra) {
		if(code == 0){
			adapter.mLoginDialog.dismiss();
		}else{
			// Empty failure messages are not toasted.
			if(!Ut.isStringEmpty(desc)){
				Ut.toastMsg(adapter.mContext, desc);
			}
		}
		if (listener != null) {
			listener.onCallback(code, desc, extra);
		}
	}
}
