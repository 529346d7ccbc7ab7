/*
 * Refresh action for the verification-code dialog. It asks the SDK to reload the code, using
 * userId from the login reply and sid from the NSLoginResult the login thread was created with.
 */
package com.tordetix.nsdk;

import org.json.JSONException;
import org.json.JSONObject;

class ReloadCodeAction implements ValidateRefreshListener {
    final LoginResponseHandler parent;
    final JSONObject json;

    ReloadCodeAction(LoginResponseHandler holder, JSONObject data) {
        parent = holder;
        json = data;
    }

    @Override
    public void onRefresh() {
        try {
            parent.task.sdk.reloadCode(json.getString("userId"), parent.task.result.sid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
