package com.welvaren.base.plugin.base.extension.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.welvaren.base.plugin.base.proxy.ActivityProxy;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.utils.Ut;
import com.welvaren.utils.common.permission.PermissionType;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions. The listener hears 0 when all are granted, 1 otherwise. On an
 * Activity the request is made there and its result comes back through onRequestPermissionsResult
 * (the game's activity: NSdk → channel → FN "onRequestPermissionsResult"); from any other context
 * it is made in SdkActivity ("request_permission").
 */
public class PermissionRequester {

    public static final int REQUEST_CODE = 600;

    private static String[] sPending;
    private static SsjjHaiWaiListener sListener;

    /** The permissions init asks for: the image (storage) group. */
    public static void request(Context context, SsjjHaiWaiListener listener) {
        request(context, "", new PermissionType[]{PermissionType.IMAGE}, listener);
    }

    /** reason, when given, is shown as the request starts. */
    public static void request(Context context, String reason, PermissionType[] types, SsjjHaiWaiListener listener) {
        List<String> missing = new ArrayList<>();
        for (PermissionType type : types) {
            for (String permission : type.getPermissions()) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        if (missing.isEmpty()) {
            listener.onCallback(0, "granted", null);
            return;
        }
        sPending = missing.toArray(new String[0]);
        sListener = listener;
        if (!Ut.isStringEmpty(reason)) {
            Ut.toastMsg(context, reason);
        }
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, sPending, REQUEST_CODE);
        } else {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityProxy.openSdkActivity(context, intent, "request_permission");
        }
    }

    /** The permissions of the request waiting for its result; null when none waits. */
    public static String[] getPending() {
        return sListener == null ? null : sPending;
    }

    /** Answers the waiting request; other request codes are not this class's. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || sListener == null) {
            return;
        }
        SsjjHaiWaiListener listener = sListener;
        sListener = null;
        boolean granted = grantResults != null && grantResults.length > 0;
        for (int i = 0; granted && i < grantResults.length; i++) {
            granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
        }
        listener.onCallback(granted ? 0 : 1, granted ? "granted" : "denied", null);
    }
}
