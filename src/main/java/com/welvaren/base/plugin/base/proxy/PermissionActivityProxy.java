/*
 * Shows the system permission prompt for whatever PermissionRequester has pending, passes the
 * answer back to it, and finishes the host activity either way. With nothing pending, the activity
 * finishes at once without a prompt.
 */
package com.welvaren.base.plugin.base.proxy;

import android.app.Activity;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.welvaren.base.plugin.base.extension.permission.PermissionRequester;

/** SdkActivity's "request_permission": asks for PermissionRequester's waiting permissions, answers it, and closes. */
public class PermissionActivityProxy extends ActivityProxy {

    public PermissionActivityProxy(Activity activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        String[] pending = PermissionRequester.getPending();
        if (pending == null) {
            getActivity().finish();
            return;
        }
        // The request uses PermissionRequester.REQUEST_CODE, and the result is passed back
        // unchanged so the requester can match it.
        ActivityCompat.requestPermissions(getActivity(), pending, PermissionRequester.REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
        getActivity().finish();
    }
}
