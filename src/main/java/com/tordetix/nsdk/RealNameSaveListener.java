package com.tordetix.nsdk;

import com.tordetix.nsdk.bean.NSRealNameResult;
import com.tordetix.nsdk.bean.NSRealNameSaveResult;

/**
 * Once the real-name data is saved, this forwards the original query result to
 * realNameQueryListener, not the save result.
 */
class RealNameSaveListener implements NSdkListener {
    final NSdk sdk;
    final int queryCode;
    final NSRealNameResult queryResult;

    RealNameSaveListener(NSdk owner, int code, NSRealNameResult result) {
        sdk = owner;
        queryCode = code;
        queryResult = result;
    }

    /**
     * 实名信息服务端保存回调
     *
     * @param statCode 实名信息保存回调状态码
     * @param result   实名信息对象
     */
    public void onRealNameSaved(int statCode, NSRealNameSaveResult result) {
        sdk.logger.infoAndRecord("NSDK渠道获取实名信息保存 ->statCode = " + statCode + ",status = " +
                result.status + ",adult = " + result.adult + ",age=" + result.age + ",msg = " + result.msg);
        // queryCode and queryResult are the values captured when the query was opened.
        // statCode only goes to the log.
        sdk.realNameQueryListener.callback(queryCode, queryResult);
    }

    @Override
    public void callback(int statCode, Object realNameSaveResult) {
        // The cast throws ClassCastException for anything other than an NSRealNameSaveResult.
        NSRealNameSaveResult result = (NSRealNameSaveResult) realNameSaveResult;
        onRealNameSaved(statCode, result);
    }
}
