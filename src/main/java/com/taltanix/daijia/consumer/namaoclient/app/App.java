/*
 * Application subclass: me() casts the context stored at onCreate to App, and getSharedPreferences
 * opens the private "em" file.
 */
package com.taltanix.daijia.consumer.namaoclient.app;

import android.content.SharedPreferences;

/**
 * 清单中的Application,App.me()和Application.getContext()都是它
 */
public class App extends Application {

    public static App me() {
        return (App) getContext();
    }

    public SharedPreferences getSharedPreferences() {
        return getSharedPreferences("em", MODE_PRIVATE);
    }
}
