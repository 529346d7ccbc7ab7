/*
 * Declares the hooks a channel implementation receives from the hosting Application: base-context
 * attachment, creation, configuration changes, memory trimming and termination, plus a string map
 * of configuration parameters.
 */
package com.tordetix.nsdk.channel;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import java.util.Map;

public interface AppLifecycle {
    void initApp(Application application);

    void attachBaseContext(Application application, Context context);

    void onConfigurationChanged(Application application, Configuration newConfig);

    void initConfig(Map<String, String> params);

    void onCreateApp(Application application);

    void onTerminateApp(Application application);

    void onTrimMemory(Application application, int level);
}
