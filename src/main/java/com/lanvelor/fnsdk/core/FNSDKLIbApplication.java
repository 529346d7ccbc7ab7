/*
 * On the first onCreate in a process, initialises FNCustomEventMgr with the application and logs
 * FN_LAUNCH; the static flag stops any repeat.
 */
package com.lanvelor.fnsdk.core;

import android.app.Application;

import com.lanvelor.fnsdk.core.log2.customevent.CustomEventName;
import com.lanvelor.fnsdk.core.log2.customevent.FNCustomEventMgr;

public class FNSDKLIbApplication extends Application {
	static boolean initialized = false;

	@Override
	public void onCreate() {
		super.onCreate();

		if (!initialized) {
			initialized = true;
			FNCustomEventMgr.getInstance().init(FNSDKLIbApplication.this);
			FNCustomEventMgr.getInstance().logEvent(CustomEventName.FN_LAUNCH);
		}

	}


}
