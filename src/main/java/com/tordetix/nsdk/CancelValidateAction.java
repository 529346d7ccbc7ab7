/*
 * Handles the user cancelling the verification-code dialog: it closes the dialog stored on the SDK
 * and sends failure code 21 to the login listener.
 */
package com.tordetix.nsdk;

import com.tordetix.nsdk.bean.NSLoginResult;

class CancelValidateAction implements ValidateCancelListener {
    final LoginResponseHandler parent;

    CancelValidateAction(LoginResponseHandler holder) {
        parent = holder;
    }

    @Override
    public void onCancel() {
        parent.task.sdk.validateCodeDialog.dismiss();
        parent.task.sdk.loginListener.callback(21, new NSLoginResult(null, null, null, "登陆失败", false));
    }
}
