/*
 * Keeps the activities the SDK registered, so exit can finish all of them and then kill the
 * process.
 */
package com.tordetix.nsdk;

import android.app.Activity;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK打开过的Activity列表，退出时全部关闭并结束进程
 */
public final class NSdkApplication {
    private static NSdkApplication instance;
    /**
     * Duplicates are allowed, and finished activities stay listed until exit clears the list.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static NSdkApplication getInstance() {
        if (instance == null) {
            instance = new NSdkApplication();
        }
        return instance;
    }

    public boolean isExitList(Activity activity) {
        return activities.contains(activity);
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * finish only asks each activity to close, and the process is killed right after.
     */
    public void exit() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
        Process.killProcess(Process.myPid());
    }
}
