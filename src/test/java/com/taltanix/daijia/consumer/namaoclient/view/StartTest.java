/*
 * Checks startup: the launcher intent targets AgreementActivity, App.me and Application.getContext
 * return the running application, and the name from Utils tracks AppManager's top screen as
 * LoginActivity opens and is destroyed.
 */
package com.taltanix.daijia.consumer.namaoclient.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;

import com.taltanix.daijia.consumer.namaoclient.app.App;
import com.taltanix.daijia.consumer.namaoclient.app.Application;
import com.taltanix.daijia.consumer.namaoclient.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * 启动: 清单里的Application, 启动页, 页面栈
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensOnTheScreenStack() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(AgreementActivity.class.getName(), launch.getComponent().getClassName());

        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, launch).setup().get();
        assertSame(app, App.me());
        assertSame(app, Application.getContext());
        assertEquals(AgreementActivity.class.getName(), Utils.getCurrentActivityName(agreement));

        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        // The agreement screen is still passed in, yet the name follows the stack's new top.
        assertEquals(LoginActivity.class.getName(), Utils.getCurrentActivityName(agreement));
        // Destroying the login screen removes it from the stack, so the agreement screen is on top
        // again.
        login.pause().stop().destroy();
        assertEquals(AgreementActivity.class.getName(), Utils.getCurrentActivityName(agreement));
    }
}
