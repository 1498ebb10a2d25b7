/*
 * Checks BaseActivity's screen helpers on a fresh LoginActivity each time: snackbar show and hide,
 * the single loading dialog, toast, closing, the "em" preferences, the translucent status bar and
 * the crash handler chain. The crash test swaps the process-wide default handler and restores it
 * in finally, so later tests keep the original.
 */
package com.taltanix.daijia.consumer.namaoclient.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taltanix.daijia.consumer.namaoclient.R;
import com.taltanix.daijia.consumer.namaoclient.utils.CrashHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseActivity的页面工具: snackBar, 加载框, toast, 关闭, 共享参数, 状态栏, 异常处理
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenHelpersTest {

    private static BaseActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void snackBarShowsMessageAndTapHidesIt() {
        BaseActivity screen = open();
        screen.snackBarShow("hello");
        // Idling lets posted work run before visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        TextView message = screen.findViewById(R.id.snackMessage);
        assertEquals("hello", message.getText().toString());
        assertTrue(message.isShown());

        // The view argument can be null; the tap hides the message.
        screen.onMessageClick(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(message.isShown());
    }

    @Test
    public void loadingShowsOnceAndHides() {
        BaseActivity screen = open();
        screen.showLoading(screen);
        // A second call while the dialog is showing must not open another: exactly one is shown,
        // and it is the screen's dialog field.
        screen.showLoading(screen);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertSame(screen.dialog, ShadowDialog.getLatestDialog());
        assertEquals(screen.getString(R.string.please_wait),
                ((TextView) screen.dialog.findViewById(R.id.message)).getText().toString());

        screen.hideLoading(screen);
        assertFalse(screen.dialog.isShowing());
        // After hiding, a later show makes screen.dialog visible again.
        screen.showLoading(screen);
        assertTrue(screen.dialog.isShowing());
    }

    @Test
    public void toastAndClosing() {
        BaseActivity screen = open();
        screen.showMessage(screen, "saved");
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        screen.finishActivity();
        assertTrue(screen.isFinishing());

        screen = open();
        // backAction accepts a null view and finishes the screen, as finishActivity does.
        screen.backAction(null);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void preferencesEditorWritesTheEmFile() {
        BaseActivity screen = open();
        // The editor writes to the private "em" file, the same one getMyPreferences reads.
        screen.getPreferencesEditor().putBoolean("login", true).commit();
        assertTrue(screen.getSharedPreferences("em", Context.MODE_PRIVATE).getBoolean("login", false));
        assertTrue(screen.getMyPreferences().getBoolean("login", false));
    }

    @Test
    public void stateBarIsTranslucentAndContentFitsSystemWindows() {
        BaseActivity screen = open();
        View content = new FrameLayout(screen);
        // The content view is set before setStateBar, which then marks it to fit system windows.
        screen.setContentView(content);
        screen.setStateBar();
        assertTrue((screen.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0);
        assertTrue(content.getFitsSystemWindows());
    }

    @Test
    public void crashIsLoggedOnceAndHandedOn() {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        final List<Throwable> handedOn = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                handedOn.add(ex);
            }
        });
        try {
            // Two screens build two CrashHandlers; the second unwraps the first, so the chain is
            // one CrashHandler followed by the test handler.
            open();
            open();
            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            assertTrue(handler instanceof CrashHandler);
            RuntimeException crash = new RuntimeException("boom");
            handler.uncaughtException(Thread.currentThread(), crash);
            assertEquals(1, handedOn.size());
            assertSame(crash, handedOn.get(0));
            // Only entries carrying this exact throwable are counted, so other logs from opening
            // screens do not matter.
            int logged = 0;
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                logged += item.throwable == crash ? 1 : 0;
            }
            // Had the second handler wrapped the first, the first would log the crash again,
            // giving two entries instead of one.
            assertEquals(1, logged);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
