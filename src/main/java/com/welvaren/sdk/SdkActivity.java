/*
 * Works as a thin shell around SdkHandleActivity. It creates the handler on itself in onCreate and
 * then forwards each lifecycle call, activity result, configuration change and permission answer,
 * each time after the framework's own super call. All screen logic and state sit in the handler;
 * this class keeps nothing else. The back press goes to the handler first, and the default back
 * behaviour runs only when the handler declines it.
 */
package com.welvaren.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.welvaren.base.plugin.base.proxy.SdkHandleActivity;

/**
 * The Android activity the welvaren screens run in (ActivityProxy.openSdkActivity starts it): it
 * hosts SdkHandleActivity, which picks the screen by the intent's action, and forwards its
 * lifecycle there.
 */
public class SdkActivity extends Activity {

    /**
     * Assigned in onCreate. Android calls onCreate before every other callback here, so the later
     * calls always find the handler set.
     */
    private SdkHandleActivity handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is built after super.onCreate, so the activity is already set up when the
        // handler starts using it.
        handler = new SdkHandleActivity(this);
        handler.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent can arrive while the activity already exists, and the handler gets it so
        // that it can choose the screen again.
        handler.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handler.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        handler.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStart() {
        super.onStart();
        handler.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        handler.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        handler.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        handler.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        if (!handler.onBackPressed()) {
            // false means the handler did not consume the press, so the activity handles it as
            // usual, which normally finishes it.
            super.onBackPressed();
        }
    }
}
