package com.welvaren.base.plugin.base.extension.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.welvaren.base.plugin.base.init.resource.StringResources;
import com.welvaren.base.plugin.base.proxy.ActivityProxy;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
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

    /**
     * FN "checkPermissions": params "permissions" names them, comma-separated. With needShowCustomRequestDialog
     * "true", a dialog (title, msg, btnOkTxt, btnCancelTxt) comes before the system request; when some are refused
     * and needShowCustomExplainDialog is "true", a dialog (explainTitle, explainMsg, explainPositiveBtnText,
     * explainNegativeBtnText) offers to ask once more. Answers 1 when all are granted, else -1 with "permissions":
     * the ungranted ones, comma-separated.
     */
    public static void check(final Activity activity, final SsjjHaiWaiParams params, final SsjjHaiWaiListener listener) {
        final String[] wanted = params.getStringParam("permissions").split(",");
        if (ungranted(activity, wanted).isEmpty()) {
            answer(activity, wanted, listener);
        } else if ("true".equals(params.getStringParam("needShowCustomRequestDialog"))) {
            dialog(activity, params, "title", "msg", "btnOkTxt", "btnCancelTxt", new Runnable() {
                @Override
                public void run() {
                    ask(activity, params, wanted, listener, true);
                }
            }, wanted, listener);
        } else {
            ask(activity, params, wanted, listener, true);
        }
    }

    private static void ask(final Activity activity, final SsjjHaiWaiParams params, final String[] wanted,
                            final SsjjHaiWaiListener listener, final boolean mayExplain) {
        sPending = ungranted(activity, wanted).toArray(new String[0]);
        sListener = new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int code, String msg, SsjjHaiWaiParams result) {
                if (code != 0 && mayExplain && "true".equals(params.getStringParam("needShowCustomExplainDialog"))) {
                    dialog(activity, params, "explainTitle", "explainMsg", "explainPositiveBtnText", "explainNegativeBtnText",
                            new Runnable() {
                                @Override
                                public void run() {
                                    ask(activity, params, wanted, listener, false);
                                }
                            }, wanted, listener);
                } else {
                    answer(activity, wanted, listener);
                }
            }
        };
        ActivityCompat.requestPermissions(activity, sPending, REQUEST_CODE);
    }

    private static void dialog(final Activity activity, SsjjHaiWaiParams params, String title, String msg, String ok,
                               String cancel, final Runnable onOk, final String[] wanted, final SsjjHaiWaiListener listener) {
        new AlertDialog.Builder(activity).setCancelable(false)
                .setTitle(params.getStringParam(title)).setMessage(params.getStringParam(msg))
                .setPositiveButton(text(params, ok, "確定"), (d, w) -> onOk.run())
                .setNegativeButton(text(params, cancel, "取消"), (d, w) -> answer(activity, wanted, listener))
                .show();
    }

    private static String text(SsjjHaiWaiParams params, String key, String fallback) {
        String text = params.getStringParam(key);
        return Ut.isStringEmpty(text) ? StringResources.getString(fallback) : text;
    }

    private static void answer(Context context, String[] wanted, SsjjHaiWaiListener listener) {
        List<String> missing = ungranted(context, wanted);
        SsjjHaiWaiParams result = new SsjjHaiWaiParams();
        result.add("permissions", TextUtils.join(",", missing));
        listener.onCallback(missing.isEmpty() ? 1 : -1, missing.isEmpty() ? "granted" : "denied", result);
    }

    private static List<String> ungranted(Context context, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission.trim()) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission.trim());
            }
        }
        return missing;
    }
}
