/*
 * Turns the top activity on AppManager's stack into its class name, so the result depends only on
 * what screens have pushed and removed there.
 */
package com.taltanix.daijia.consumer.namaoclient.utils;

import android.app.Activity;
import android.content.Context;

import com.taltanix.daijia.consumer.namaoclient.adapter.AppManager;

public class Utils {

    /**
     * 当前页面(AppManager栈顶)的类名,没有页面时为""
     */
    public static String getCurrentActivityName(Context context) {
        Activity activity = AppManager.getAppManager().currentActivity();
        return activity == null ? "" : activity.getClass().getName();
    }
}
