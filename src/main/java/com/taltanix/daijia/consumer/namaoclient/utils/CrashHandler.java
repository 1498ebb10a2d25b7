/*
 * Installs itself as the default uncaught-exception handler when constructed. It logs each crash
 * tagged with the package name, then passes it on to the handler that was in place before any
 * CrashHandler.
 */
package com.taltanix.daijia.consumer.namaoclient.utils;

import android.app.Application;
import android.util.Log;

/**
 * 记录未捕获的异常,再交给原来的处理者
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final Application application;
    private final Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler(Application application) {
        this.application = application;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        //每个页面都会新建一个,只保留第一个页面之前的处理者
        defaultHandler = current instanceof CrashHandler ? ((CrashHandler) current).defaultHandler : current;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(application.getPackageName(), "uncaught exception in " + thread.getName(), ex);
        // With no earlier handler, the crash is only logged.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
