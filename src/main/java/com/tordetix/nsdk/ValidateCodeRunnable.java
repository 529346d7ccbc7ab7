/*
 * Runs on the UI thread after a successful reload and puts the reply's validateCode into the open
 * verification dialog.
 */
package com.tordetix.nsdk;

import org.json.JSONException;
import org.json.JSONObject;

class ValidateCodeRunnable implements Runnable {
    final ReloadCodeResponseHandler parent;
    final JSONObject json;

    ValidateCodeRunnable(ReloadCodeResponseHandler holder, JSONObject data) {
        parent = holder;
        json = data;
    }

    @Override
    public void run() {
        try {
            parent.task.sdk.validateCodeDialog.setValidateCode(json.getString("validateCode"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
