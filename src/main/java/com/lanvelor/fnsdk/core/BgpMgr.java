/*
 * Tells when the whole app goes to the background and comes back, by counting started activities
 * through lifecycle callbacks registered on the Application. The count and the hidden flag are
 * static and shared by every registered callback, so init is meant to be called once; a second
 * call would count each start and stop twice.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.lanvelor.fnsdk.core.log2.customevent.CustomEventName;
import com.lanvelor.fnsdk.core.log2.customevent.FNCustomEventMgr;

/**
 * The foreground/background monitor: counts the app's started activities; logs FN_ON_HIDE when the last one stops
 * (not for a configuration change) and FN_ON_SHOW when one starts again after that.
 */
public class BgpMgr {
    /**
     * Activities started and not yet stopped, across the whole app.
     */
    private static int sStarted;
    /**
     * Set only by a real hide, so the first launch, with the flag still false, logs no FN_ON_SHOW.
     */
    private static boolean sHidden;

    public static void init(Context context) {
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityStarted(Activity activity) {
                        // Post-increment tests the count before this start: 0 means nothing was
                        // visible, and only after a logged hide does that count as coming back.
                        if (sStarted++ == 0 && sHidden) {
                            sHidden = false;
                            FNCustomEventMgr.getInstance().logEvent(CustomEventName.FN_ON_SHOW);
                        }
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        // Pre-decrement tests the count after this stop; a stop caused by rotation
                        // or another configuration change is skipped because the activity is
                        // recreated at once, leaving sHidden false so its restart logs nothing.
                        if (--sStarted == 0 && !activity.isChangingConfigurations()) {
                            sHidden = true;
                            FNCustomEventMgr.getInstance().logEvent(CustomEventName.FN_ON_HIDE);
                        }
                    }

                    // The remaining callbacks are required by the interface and do nothing.
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                    }
                });
    }
}
