/*
 * Submit action for the verification-code dialog. It sends the typed input with the reply's userId
 * and the sid of the NSLoginResult the login thread was created with.
 */
package com.tordetix.nsdk;

import org.json.JSONException;
import org.json.JSONObject;

class SubmitCodeAction implements ValidateSubmitListener {
    final LoginResponseHandler parent;
    final JSONObject json;

    SubmitCodeAction(LoginResponseHandler holder, JSONObject data) {
        parent = holder;
        json = data;
    }

    @Override
    public void onSubmit(String input) {
        try {
            parent.task.sdk.submitVerificationCode(json.getString("userId"), parent.task.result.sid, input);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
