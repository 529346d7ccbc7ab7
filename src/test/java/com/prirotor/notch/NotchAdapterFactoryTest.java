/*
 * Checks which notch adapter NotchAdapterFactory picks: below API 28 a plain device gets type "0"
 * and an OPPO device, recognised by its ROM property and screen feature, gets type "3" with the
 * status bar height as safe inset, while from API 28 the Android adapter, type "1", is chosen.
 * Both tests change process-wide statics, which tearDown restores.
 */
package com.prirotor.notch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Build;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NotchAdapterFactoryTest {
    /**
     * The real API level, kept so tearDown can undo the reflection write to SDK_INT.
     */
    private final int sdk = Build.VERSION.SDK_INT;

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        ShadowSystemProperties.reset();
    }

    @Test
    public void aPlainDeviceBelowApi28GetsTheBaseAdapterAndAnOppoTheOppoOne() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
        // Creating the activity builds the adapter, so SDK_INT is lowered before it.
        Activity activity = Robolectric.buildActivity(NotchActivity.class).setup().get();
        assertEquals("0", NotchAdapterFactory._notchAdapter.getNotchType());
        assertFalse(NotchAdapterFactory.isNotch(activity));
        assertEquals(0, NotchAdapterFactory.getSafeInset(activity));

        ShadowSystemProperties.override("ro.build.version.opporom", "V7");
        shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        // The adapter is chosen when it is created, so it is rebuilt after the OPPO settings to
        // see them.
        NotchAdapterFactory.createAdapter();
        assertEquals("3", NotchAdapterFactory._notchAdapter.getNotchType());
        assertTrue(NotchAdapterFactory.isNotch(activity));
        assertEquals(OPPONotchAdapter.statusBarHeight(activity), NotchAdapterFactory.getSafeInset(activity));
    }

    @Test
    public void fromApi28EveryDeviceGetsTheAndroidAdapter() {
        // SDK_INT stays at the runner's own level here; the OPPO property is set only to show it
        // does not change the choice.
        ShadowSystemProperties.override("ro.build.version.opporom", "V7");
        Robolectric.buildActivity(NotchActivity.class).setup();
        assertEquals("1", NotchAdapterFactory._notchAdapter.getNotchType());
    }
}
