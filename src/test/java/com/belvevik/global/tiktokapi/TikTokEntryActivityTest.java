/*
 * Checks under Robolectric that an explicit intent for the entry activity in the app's own package
 * resolves, is exported, and is kept by the activity it starts.
 */
package com.belvevik.global.tiktokapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TikTokEntryActivityTest {

    @Test
    public void theTikTokAppsIntentReachesTheEntry() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setClassName(app.getPackageName(), TikTokEntryActivity.class.getName())
                .putExtra("share_result", "ok");
        ResolveInfo entry = app.getPackageManager().resolveActivity(intent, 0);
        // An intent from another app can only reach an exported activity.
        assertTrue(entry.activityInfo.exported);
        TikTokEntryActivity activity = Robolectric.buildActivity(TikTokEntryActivity.class, intent).setup().get();
        // setup runs create, start and resume, after which the extra must be readable from the
        // activity's received intent.
        assertEquals("ok", activity.received.getStringExtra("share_result"));
    }
}
