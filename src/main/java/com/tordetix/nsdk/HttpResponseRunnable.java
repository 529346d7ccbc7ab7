/*
 * Runs on the handler's thread after HttpRequestThread finishes. A 200 reply goes, with the
 * request's tag, to the sdk's parseAntiCallBackData. Any other code is only logged with the tag.
 */
package com.tordetix.nsdk;

import com.tordetix.nsdk.tool.HttpResult;

class HttpResponseRunnable implements Runnable {

    final HttpRequestThread worker;
    final HttpResult response;

    HttpResponseRunnable(HttpRequestThread thread, HttpResult resp) {
        worker = thread;
        response = resp;
    }

    @Override
    public void run() {
        // 统一使用code来判断请求状态
        if (response.code == 200) {
            worker.sdk.parseAntiCallBackData(worker.tag, response);
        } else {
            worker.sdk.logger.infoAndRecord(worker.tag + "-->网络响应状态码： " + response.code + "响应信息：" + response.message);
        }
    }
}
