/*
 * Keeps one shared stack of open activities: screens are pushed with addActivity and dropped with
 * removeActivity, and currentActivity reads the most recently pushed one still present.
 */
package com.taltanix.daijia.consumer.namaoclient.adapter;

import android.app.Activity;

import java.util.Stack;

/**
 * 打开的页面栈
 */
public class AppManager {

    /**
     * Created on the first getAppManager call and kept for the life of the process.
     */
    private static AppManager instance;

    private final Stack<Activity> activityStack = new Stack<>();

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 栈顶的页面,没有时为null
     */
    public Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }
}
