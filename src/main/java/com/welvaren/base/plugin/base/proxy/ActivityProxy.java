/*
 * Stands in for an Activity. The host Activity is held from construction, and each lifecycle
 * callback is an empty hook for subclasses to override. The static helpers build or launch an
 * Intent aimed at the SDK activity class. That Intent carries a "base" origin extra and the
 * requested action extra.
 */
package com.welvaren.base.plugin.base.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

public abstract class ActivityProxy {

    private static final String TAG = "a";
    /**
     * Every instance method, setPortrait included, calls through this field, so it must be
     * non-null from the constructor on.
     */
    private Activity activity = null;

    public ActivityProxy(Activity activity) {
        this.activity = activity;
    }

    protected Activity getActivity() {
        return activity;
    }

    /**
     * true requests portrait and false requests landscape; there is no way to ask for an
     * unspecified orientation here.
     */
    protected void setPortrait(boolean portrait) {
        activity.setRequestedOrientation(portrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public static Intent createIntent(Context context, String actionType) {
        Intent intent = new Intent();
        fillIntent(context, intent, actionType);
        return intent;
    }

    /**
     * Overwrites any class name and the two extras already on the intent.
     * SdkHandleActivity.onCreate reads these same two keys and the "base" value, so renaming one
     * here needs the same change there.
     */
    public static void fillIntent(Context context, Intent intent, String actionType) {
        intent.setClassName(context, "com.welvaren.sdk.SdkActivity");
        intent.putExtra("_ssjj_from_", "base");
        intent.putExtra("_ssjj_action_", actionType);
    }

    /**
     * Any exception from filling or starting is caught and printed, such as no activity matching
     * the class name. The caller gets no sign that nothing opened.
     */
    public static void openSdkActivity(Context context, Intent intent, String actionType) {
        try {
            fillIntent(context, intent, actionType);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onCreate(Bundle savedInstanceState) { }

    public void onNewIntent(Intent intent) { }

    public void onActivityResult(int requestCode, int resultCode, Intent data) { }

    public void onConfigurationChanged(Configuration newConfig) { }

    public boolean onBackPressed() {
        return false;
    }

    public void onStart() { }

    public void onRestart() { }

    public void onResume() { }

    public void onPause() { }

    public void onStop() { }

    public void onDestroy() { }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { }

}
