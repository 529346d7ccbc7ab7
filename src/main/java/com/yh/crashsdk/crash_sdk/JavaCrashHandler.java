package com.yh.crashsdk.crash_sdk;

import android.util.Log;

/**
 * Default handler for uncaught Java exceptions: tells the ExceptionCallBack, then passes the crash on to the
 * handler that was the default when this one was made, so the app still ends as it would have.
 */
public class JavaCrashHandler implements Thread.UncaughtExceptionHandler {

    public interface ExceptionCallBack {
        void callBack(String name, String message, String stackTrace);
    }

    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
    private ExceptionCallBack exceptionCallBack;

    public void setExceptionCallBack(ExceptionCallBack exceptionCallBack) {
        this.exceptionCallBack = exceptionCallBack;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        try {
            if (exceptionCallBack != null) {
                exceptionCallBack.callBack(e.getClass().getName(), e.getMessage(), Log.getStackTraceString(e));
            }
        } finally {
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        }
    }
}
