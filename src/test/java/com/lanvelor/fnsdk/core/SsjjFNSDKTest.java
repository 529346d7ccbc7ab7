/*
 * Tests FN dispatch through FNSDK and SsjjFNSDK. The first test covers which API names are
 * supported and the -1 code an unknown API gets. The second covers init, which passes region down
 * to the welvaren layer and takes the client id from settings, and onRequestPermissionsResult,
 * whose values must reach a pending permission request.
 */
package com.lanvelor.fnsdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;
import com.welvaren.base.plugin.base.Region;
import com.welvaren.base.plugin.base.extension.permission.PermissionRequester;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.utils.common.permission.PermissionType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The FN dispatcher's rules: what it supports, unknown APIs, and the bags' conversion on the way down. */
@RunWith(RobolectricTestRunner.class)
public class SsjjFNSDKTest {

    @Test
    public void supportsExactlyWhatItDispatchesAndRefusesTheRest() {
        assertTrue(FNSDK.isSupport("init"));
        assertTrue(FNSDK.isSupport("setCallbackLoginState"));
        assertTrue(FNSDK.isSupport("onRequestPermissionsResult"));
        // onResume is a lifecycle call that is not among the supported names.
        assertFalse(FNSDK.isSupport("onResume"));
        assertFalse(SsjjFNSDK.getInstance().isSurportFunc("noSuchApi"));

        final int[] code = {0};
        FNSDK.invoke("noSuchApi", null, (c, msg, params) -> code[0] = c);
        // An unknown API is answered through the callback with -1 instead of throwing.
        assertEquals(-1, code[0]);
        FNSDK.onResume(); // unsupported lifecycle calls go nowhere
    }

    @Test
    public void paramsReachWelvarenUnchangedAndSettingsFillTheRest() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FNParam param = new FNParam();
        param.putObj("activity", activity);
        param.put("region", "kr");
        final int[] code = {0};
        FNSDK.init(param, (c, msg, params) -> code[0] = c);
        // init's callback has already run with code 1 by the time init returns.
        assertEquals(1, code[0]);
        assertEquals("kr", Region.getRegion());
        // The client id was not in param, so it comes from the app's settings.
        assertEquals("10001", AppInfo.getInstance().getClientId());

        // -9 is a starting value that differs from the expected 0, so the final check proves the
        // callback ran.
        final int[] result = {-9};
        PermissionRequester.request(activity, "", new PermissionType[]{PermissionType.IMAGE}, (c, msg, p) -> result[0] = c);
        FNParam grant = new FNParam();
        // The request code goes in as text, and the permissions and int results go in as objects,
        // the shapes onRequestPermissionsResult receives from the platform.
        grant.put("requestCode", PermissionRequester.REQUEST_CODE + "");
        grant.putObj("permissions", PermissionType.IMAGE.getPermissions());
        grant.putObj("grantResults", new int[]{PackageManager.PERMISSION_GRANTED});
        FNSDK.invoke("onRequestPermissionsResult", grant, null);
        // A granted IMAGE permission reaches the requester's callback as 0.
        assertEquals(0, result[0]);
    }
}
