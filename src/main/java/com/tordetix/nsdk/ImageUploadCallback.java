/*
 * Runs on the handler's thread after an image upload finishes and reports the outcome, with the
 * upload's parameters, to the common event listener.
 */
package com.tordetix.nsdk;

import com.tordetix.nsdk.tool.HttpResult;

class ImageUploadCallback implements Runnable {
    final ImageUploadThread task;
    final HttpResult result;

    ImageUploadCallback(ImageUploadThread worker, HttpResult httpResult) {
        task = worker;
        result = httpResult;
    }

    @Override
    public void run() {
        // pid goes into the shared params map before either callback, so both success and failure
        // carry it.
        task.params.put("pid", task.pid);
        task.sdk.logger.infoAndRecord("上传结果------> " + result.toString());
        // Code 0 reports the code the upload was started with. Any other code reports 2.
        if (result.code == 0) {
            task.sdk.commonEventListener.callback(task.callbackCode, task.params);
        } else {
            task.sdk.commonEventListener.callback(2, task.params);
        }
    }
}
