package com.tordetix.nsdk;

import android.app.Activity;
import android.widget.Toast;

import java.util.HashMap;

/**
 * data must be a HashMap holding a String under content, or the casts throw ClassCastException.
 * state is ignored. The first answer hands the common events back to the listener it replaced.
 */
class ToastListener implements NSdkListener {

    final NSdk sdk;
    final Activity activity;
    final NSdkListener<HashMap> replaced;

    ToastListener(NSdk nsdk, Activity act) {
        sdk = nsdk;
        activity = act;
        replaced = nsdk.commonEventListener;
    }

    @SuppressWarnings("unchecked")
    public void showToast(int state, HashMap data) {
        String content = (String) data.get("content");
        Toast.makeText(activity, content, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void callback(int state, Object data) {
        sdk.commonEventListener = replaced;
        showToast(state, (HashMap) data);
    }
}
