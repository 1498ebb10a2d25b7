/*
 * Stores the instance in a static field at onCreate so getContext can return it from anywhere;
 * before onCreate it returns null.
 */
package com.taltanix.daijia.consumer.namaoclient.app;

import android.content.Context;

public class Application extends android.app.Application {

    private static Application context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    public static Context getContext() {
        return context;
    }
}
