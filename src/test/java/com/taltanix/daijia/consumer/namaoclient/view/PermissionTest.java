/*
 * Exercises myCheckPermission for fine location with request code 7. If already granted, it calls
 * perAccept without a request. If a rationale is due, it shows the rationale text in a snackbar
 * whose action makes the request. A first refusal requests directly and stores a flag, and a later
 * call shows the refused text, whose action opens the app's settings page.
 */
package com.taltanix.daijia.consumer.namaoclient.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.taltanix.daijia.consumer.namaoclient.R;
import com.taltanix.daijia.consumer.namaoclient.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * myCheckPermission的四种情况
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * JUnit builds a new test instance for each method, so every test gets its own resumed screen
     * and a false accepted flag.
     */
    private final BaseActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
    private boolean accepted;

    private void check() {
        // The activity's content view anchors the snackbar, and the looper is idled so posted
        // snackbar work runs before the checks.
        screen.myCheckPermission(LOCATION, "why", "refused", 7, screen.findViewById(android.R.id.content),
                new BaseActivity.PermissionCallback() {
                    @Override
                    public void perAccept() {
                        accepted = true;
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** snackbar显示text, 点击它的确定 */
    private void clickSnackbarAction(String text) {
        assertEquals(text, ((TextView) screen.findViewById(R.id.snackbar_text)).getText().toString());
        // Tapping the action is what triggers the request or the settings page.
        screen.findViewById(R.id.snackbar_action).performClick();
    }

    @Test
    public void grantedCallsBack() {
        shadowOf(screen.getApplication()).grantPermissions(LOCATION);
        check();
        assertTrue(accepted);
        assertNull(shadowOf(screen).getLastRequestedPermission());
    }

    @Test
    public void rationaleSnackbarRequests() {
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(LOCATION[0], true);
        check();
        // When a rationale is due, nothing is requested until the snackbar action is tapped.
        assertNull(shadowOf(screen).getLastRequestedPermission());
        clickSnackbarAction("why");
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(LOCATION, request.requestedPermissions);
        assertEquals(7, request.requestCode);
        assertFalse(accepted);
    }

    @Test
    public void firstRefusalRequestsThenAskedBeforeOpensSettings() {
        check();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(LOCATION, request.requestedPermissions);
        assertEquals(7, request.requestCode);
        // The flag written on the first request is what switches the next call to the refused
        // path.
        assertTrue(App.me().getSharedPreferences().getBoolean("notFirstLocPer7", false));
        shadowOf(screen).getNextStartedActivity(); // the system's permission dialog

        check();
        // The second call starts no system dialog, only the snackbar.
        assertNull(shadowOf(screen).getNextStartedActivity());
        clickSnackbarAction("refused");
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent targets this app's details page through a package: URI.
        assertEquals("package:" + screen.getPackageName(), settings.getDataString());
        assertFalse(accepted);
    }
}
