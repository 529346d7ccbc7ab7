package com.welvaren.base.plugin.base.login;

import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;

// 回调成功时关闭对话框，再转发给外部监听
class HaiWaiCallback implements SsjjHaiWaiListener {
	BaseLoginAdapterImpl$12 holder;
	/**
	 * The dialog is dismissed only on code 0; the listener is told in every case.
	 */
	public void onCallback(int code, String desc, SsjjHaiWaiParams extra) {
		if(code == 0){
			BaseLoginAdapterImpl.access$900(holder.this$0).dismiss();
		}else{
			// Empty failure messages are not toasted.
			if(!Ut.isStringEmpty(desc)){
				Ut.toastMsg(holder.this$0.mContext, desc);
			}
		}
		if (holder.val$listener != null) {
			holder.val$listener.onCallback(code, desc, extra);
		}
	}
}
