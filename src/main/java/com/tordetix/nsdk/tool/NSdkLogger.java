/*
 * Lazily created singleton that writes to the Android log under the tag NSdk. Debug and info
 * output are filtered by the level and debug flag read from ApiUrls. infoAndRecord also passes
 * messages of the form data|name to FunctionRecorder. Warnings and errors are logged at every
 * level.
 */
package com.tordetix.nsdk.tool;

import android.util.Log;

import com.tordetix.nsdk.ApiUrls;

public final class NSdkLogger {
    private static NSdkLogger instance = null;
    private boolean debugEnabled = false;
    /**
     * The level and debug flag are read from ApiUrls once, when the single instance is created. Later
     * changes in ApiUrls are not seen.
     */
    private int logLevel = ApiUrls.getLogLevel();

    private NSdkLogger() {
        debugEnabled = ApiUrls.isDebug();
    }

    public static NSdkLogger getInstance() {
        if (instance == null) {
            instance = new NSdkLogger();
        }

        return instance;
    }

    public void debug(String msg) {
        // Debug output needs both the debug flag and a level of 0 or lower; info output needs a
        // level of 1 or lower.
        if (debugEnabled && logLevel <= 0) {
            Log.d("NSdk", msg);
        }
    }

    public void info(String msg, Throwable e) {
        if (logLevel <= 1) {
            Log.i("NSdk", msg, e);
        }
    }

    public void infoAndRecord(String msg) {
        if(msg.contains("|")){
            // split takes a regex, so the pipe is escaped. Only a split into exactly two parts is
            // recorded, as data followed by method name.
            String[] split = msg.split("\\|");
            if(split.length==2){
                //第一参数是方法形参，第二个参数是接口方法名称
                FunctionRecorder.recordFunName(split[0],split[1]);
            }
            // Lifecycle messages that contain a pipe are passed to the recorder but not written to
            // the log.
            if(msg.contains("Activity生命周期")){
                return;
            }
        }

        if (logLevel <= 1) {
            Log.i("NSdk", msg);
        }
    }

    public void warn(String msg, Throwable e) {
        Log.w("NSdk", msg, e);
    }

    public void warn(String msg) {
        Log.w("NSdk", msg);
    }

    public void error(String msg, Throwable e) {
        Log.e("NSdk", msg, e);
    }

    public void error(String msg) {
        Log.e("NSdk", msg);
    }
}
