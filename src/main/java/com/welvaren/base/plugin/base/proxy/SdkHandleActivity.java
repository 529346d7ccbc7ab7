/*
 * Routes the host Activity's lifecycle to one sub-proxy chosen from the launch Intent. onCreate
 * requires the "_ssjj_from_" extra to equal "base", ignoring case. It then hands the
 * "_ssjj_action_" extra to selectDelegate, which builds the matching proxy and runs its onCreate
 * with the same Bundle. Each later callback is forwarded to that delegate when one was chosen and
 * otherwise does nothing; back presses fall back to the base class's false.
 */
package com.welvaren.base.plugin.base.proxy;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import com.welvaren.base.plugin.base.extension.hf.HfWebViewActivityProxy;
import com.welvaren.base.plugin.base.extension.webview.WelvarenWebViewActivity;
import com.welvaren.base.plugin.base.pay.third.ui.ThirdPayActivityProxy;
import com.welvaren.utils.Ut;

public class SdkHandleActivity extends ActivityProxy {

    private static final String TAG = "SdkHandleActivity";
    /**
     * Stays null when the intent is missing, comes from elsewhere, or names an unknown action.
     * Every forwarding method checks it before calling through.
     */
    protected ActivityProxy delegate = null;

    public SdkHandleActivity(Activity activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle bundle) {
        Ut.logBaseI(TAG, "onCreate");
        // A repeated onCreate on the same proxy keeps the existing delegate rather than building
        // and creating a second one.
        if (delegate != null) {
            Ut.logBaseI(TAG, "has onCreate!");
            return;
        }
        Intent intent = getActivity().getIntent();
        if (intent == null) {
            Ut.logBaseI(TAG, "intent = null");
            return;
        }
        Ut.logBaseI(TAG, "intent = " + intent);
        String extra = intent.getStringExtra("_ssjj_from_");
        // Calling equalsIgnoreCase on the literal copes with a missing extra: null gives false,
        // and the method returns without finishing the Activity.
        if (!"base".equalsIgnoreCase(extra)) {
            Ut.logBaseI(TAG, "not base");
            return;
        }
        extra = intent.getStringExtra("_ssjj_action_");
        // Concatenating with "" turns a missing action into the text "null", so selectDelegate
        // never receives null. An absent action simply matches no branch and returns false.
        if (!this.selectDelegate(bundle, "" + extra)) {
            // No proxy matched, so the Activity is closed instead of staying open with nothing
            // behind it.
            getActivity().finish();
        }
        // Cleared even after finish() above.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onNewIntent(Intent intent) {
        Ut.logBaseI(TAG, "onNewIntent");
        if (delegate != null) {
            delegate.onNewIntent(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Ut.logBaseI(TAG, "onActivityResult");
        if (delegate != null) {
            delegate.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Ut.logBaseI(TAG, "onConfigurationChanged");
        if (delegate != null) {
            delegate.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean onBackPressed() {
        if (delegate != null) {
            // The delegate's answer is passed back unchanged, so the sub-proxy alone decides
            // whether the press was consumed.
            return delegate.onBackPressed();
        }

        return super.onBackPressed();
    }

    @Override
    public void onStart() {
        Ut.logBaseI(TAG, "onStart");
        if (delegate != null) {
            delegate.onStart();
        }
    }

    @Override
    public void onRestart() {
        Ut.logBaseI(TAG, "onRestart");
        if (delegate != null) {
            delegate.onRestart();
        }
    }

    @Override
    public void onResume() {
        Ut.logBaseI(TAG, "onResume");
        if (delegate != null) {
            delegate.onResume();
        }
    }

    @Override
    public void onPause() {
        Ut.logBaseI(TAG, "onPause");
        if (delegate != null) {
            delegate.onPause();
        }
    }

    @Override
    public void onStop() {
        Ut.logBaseI(TAG, "onStop");
        if (delegate != null) {
            delegate.onStop();
        }
    }

    @Override
    public void onDestroy() {
        Ut.logBaseI(TAG, "onDestroy");
        if (delegate != null) {
            delegate.onDestroy();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Ut.logBaseI(TAG, "onRequestPermissionsResult");
        if (delegate != null) {
            delegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Compares the action branch by branch and stops at the first match. request_permission,
     * openFileChooser and welvarenThirdPayActivity ignore case, but the two web view actions must
     * match exactly; "hfwebviewactivity", for example, returns false. A true result leaves the
     * delegate assigned and already created, while false leaves it null.
     */
    protected boolean selectDelegate(Bundle bundle, String action) {
        if (action.equalsIgnoreCase("request_permission")) {
            delegate = new PermissionActivityProxy(getActivity());
            delegate.onCreate(bundle);
            return true;
        }
        if ("openFileChooser".equalsIgnoreCase(action)) {
            delegate = new FileChooserActivityProxy(getActivity());
            delegate.onCreate(bundle);
            return true;
        }
        if ("welvarenWebViewActivity".equals(action)) {
            delegate = new WelvarenWebViewActivity(getActivity());
            delegate.onCreate(bundle);
            return true;
        }
        if ("HFWebViewActivity".equals(action)) {
            delegate = new HfWebViewActivityProxy(getActivity());
            delegate.onCreate(bundle);
            return true;
        }
        if (action.equalsIgnoreCase("welvarenThirdPayActivity")) {
            delegate = new ThirdPayActivityProxy(getActivity());
            delegate.onCreate(bundle);
            return true;
        }
        return false;
    }
    
}
