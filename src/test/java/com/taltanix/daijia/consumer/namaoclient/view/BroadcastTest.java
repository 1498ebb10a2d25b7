/*
 * Tests BaseActivity's push handling under Robolectric. Each case opens a screen, sends a
 * broadcast from the app itself, checks the alert's title and message, taps a button, and reads
 * which screen was started and whether the current one finishes. Results depend on the "isAgreed"
 * and "login" preference flags and on the current screen, so flags are written between pushes
 * within one test.
 */
package com.taltanix.daijia.consumer.namaoclient.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.taltanix.daijia.consumer.namaoclient.R;
import com.taltanix.daijia.consumer.namaoclient.adapter.AppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * 推送广播: 弹框的标题和内容, 按钮跳转到的页面
 */
@RunWith(RobolectricTestRunner.class)
public class BroadcastTest {

    /**
     * setup() drives the activity to resumed, so its receivers are registered before any push.
     */
    private static <T extends BaseActivity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** 像推送服务那样发送广播 */
    private static void push(Intent push) {
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        // Idling the main looper delivers the broadcast, so the receiver's dialog exists when the
        // caller looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 发送广播, 检查弹框的标题和内容, 点击按钮, 返回当前页面启动的页面 */
    private static Intent pushAndClick(Activity screen, Intent push, int button) {
        // Title "T" and message "M" are added to every push here so the dialog text can be
        // matched.
        push(push.putExtra("title", "T").putExtra("message", "M"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("T", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("M", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The looper is idled after the click so the dismissal and any work queued by the click
        // finish before the checks; the returned intent is null when nothing was started.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        return shadowOf(screen).getNextStartedActivity();
    }

    private static Intent order(String action) {
        // Fixed order extras, orderId 42 and orderType 2, which assertOrder expects to find
        // forwarded unchanged.
        return new Intent(action).putExtra("orderId", 42L).putExtra("orderType", 2);
    }

    private static void assertOrder(Class<?> screen, Intent started) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // The defaults of 0 differ from the values sent, so a dropped extra fails the check.
        assertEquals(42L, started.getLongExtra("orderId", 0));
        assertEquals(2, started.getIntExtra("orderType", 0));
    }

    /**
     * Walks three login states on one PostPaid screen: no agreement leads to AgreementActivity,
     * agreement alone leads to LoginActivity, and both flags lead to MessageNotifiActionActivity
     * with the expected "message" extra.
     */
    private static void assertLeadsByLoginState(String action, boolean messageExtra) {
        BaseActivity screen = open(PostPaid.class);
        Intent started = pushAndClick(screen, new Intent(action), DialogInterface.BUTTON_POSITIVE);
        assertEquals(AgreementActivity.class.getName(), started.getComponent().getClassName());

        // commit writes synchronously, so the next push already sees the flag.
        screen.getPreferencesEditor().putBoolean("isAgreed", true).commit();
        started = pushAndClick(screen, new Intent(action), DialogInterface.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());

        screen.getPreferencesEditor().putBoolean("login", true).commit();
        started = pushAndClick(screen, new Intent(action), DialogInterface.BUTTON_POSITIVE);
        assertEquals(MessageNotifiActionActivity.class.getName(), started.getComponent().getClassName());
        // The default is the opposite of the expected value, so with messageExtra true, a missing
        // extra reads false and fails.
        assertEquals(messageExtra, started.getBooleanExtra("message", !messageExtra));
    }

    @Test
    public void noticeLeadsByAgreementAndLogin() {
        // Notice and activity pushes differ only in the "message" extra, which is true here.
        assertLeadsByLoginState(BaseActivity.NEW_NOTICE_ARRIVED, true);
    }

    @Test
    public void activityLeadsByAgreementAndLogin() {
        assertLeadsByLoginState(BaseActivity.NEW_ACTIVITY_ARRIVED, false);
    }

    /**
     * From another screen the running-order page opens and the caller stays open; from a
     * running-order page a new one opens and the old one finishes.
     */
    private static void assertOpensRunningOrder(String action) {
        BaseActivity login = open(LoginActivity.class);
        assertOrder(OrderDetailRunning.class, pushAndClick(login, order(action), DialogInterface.BUTTON_POSITIVE));
        assertFalse(login.isFinishing());

        BaseActivity running = open(OrderDetailRunning.class);
        assertOrder(OrderDetailRunning.class, pushAndClick(running, order(action), DialogInterface.BUTTON_POSITIVE));
        assertTrue(running.isFinishing());
    }

    @Test
    public void orderAcceptOpensRunningOrder() {
        assertOpensRunningOrder(BaseActivity.ORDER_ACCEPT);
    }

    @Test
    public void orderArriveOpensRunningOrderAndReplacesTheOpenDialog() {
        assertOpensRunningOrder(BaseActivity.ORDER_ARRIVE);

        // A second order push while the first dialog is up dismisses it and shows its own, so only
        // the newer dialog is showing.
        open(LoginActivity.class);
        push(order(BaseActivity.ORDER_ACCEPT));
        AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
        push(order(BaseActivity.ORDER_ARRIVE));
        assertFalse(first.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void orderConfirmOpensPostPaidAndClosesRunningOrder() {
        // The confirm dialog cannot be cancelled; a positive tap on a running order opens PostPaid
        // and finishes the running page.
        BaseActivity running = open(OrderDetailRunning.class);
        assertOrder(PostPaid.class, pushAndClick(running, order(BaseActivity.ORDER_CONFIRM), DialogInterface.BUTTON_POSITIVE));
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        assertTrue(running.isFinishing());

        running = open(OrderDetailRunning.class);
        // A negative tap starts nothing but still finishes the running page.
        assertNull(pushAndClick(running, order(BaseActivity.ORDER_CONFIRM), DialogInterface.BUTTON_NEGATIVE));
        assertTrue(running.isFinishing());

        BaseActivity postPaid = open(PostPaid.class);
        // Already on PostPaid, the confirm tap starts nothing and leaves the screen open.
        assertNull(pushAndClick(postPaid, order(BaseActivity.ORDER_CONFIRM), DialogInterface.BUTTON_POSITIVE));
        assertFalse(postPaid.isFinishing());
    }

    @Test
    public void orderFinishedOpensReviewUnlessOnReviewOrPostPaid() {
        // From an unrelated screen, a finished order opens the review page; PostPaid and the
        // review page itself start nothing.
        BaseActivity login = open(LoginActivity.class);
        assertOrder(OrderDetailReview.class, pushAndClick(login, order(BaseActivity.ORDER_FINISHED), DialogInterface.BUTTON_POSITIVE));

        BaseActivity postPaid = open(PostPaid.class);
        assertNull(pushAndClick(postPaid, order(BaseActivity.ORDER_FINISHED), DialogInterface.BUTTON_POSITIVE));

        BaseActivity review = open(OrderDetailReview.class);
        assertNull(pushAndClick(review, order(BaseActivity.ORDER_FINISHED), DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void orderCancelOpensOrRefreshesMyOrders() {
        // The cancel push carries serviceType, which MyOrderActivity must receive unchanged.
        Intent cancel = new Intent(BaseActivity.ORDER_CANCEL).putExtra("serviceType", "daijia");
        BaseActivity running = open(OrderDetailRunning.class);
        Intent started = pushAndClick(running, cancel, DialogInterface.BUTTON_POSITIVE);
        assertEquals(MyOrderActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("daijia", started.getStringExtra("serviceType"));
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        assertTrue(running.isFinishing());

        BaseActivity login = open(LoginActivity.class);
        // A negative tap on a non-order screen starts nothing and keeps the screen open.
        assertNull(pushAndClick(login, cancel, DialogInterface.BUTTON_NEGATIVE));
        assertFalse(login.isFinishing());

        BaseActivity myOrders = open(MyOrderActivity.class);
        // On the order list itself nothing is started; instead the tap recreates it, so the old
        // instance is destroyed and a fresh MyOrderActivity sits on top of AppManager's stack.
        assertNull(pushAndClick(myOrders, cancel, DialogInterface.BUTTON_POSITIVE));
        assertTrue(myOrders.isDestroyed());
        assertNotSame(myOrders, AppManager.getAppManager().currentActivity());
        assertEquals(MyOrderActivity.class, AppManager.getAppManager().currentActivity().getClass());
    }

    @Test
    public void broadcastFromAnotherAppOpensNoDialog() throws Exception {
        open(LoginActivity.class);
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);
        // A context for a second installed package sends the same push, and no dialog may appear,
        // because the screen reacts only to broadcasts from its own app.
        Context otherApp = RuntimeEnvironment.getApplication().createPackageContext(other.packageName, 0);
        otherApp.sendBroadcast(order(BaseActivity.ORDER_ACCEPT).putExtra("title", "T").putExtra("message", "M"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void stoppedScreenLeavesNoReceiver() {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        // A resumed LoginActivity holds seven registered receivers; pausing and stopping it must
        // unregister all of them.
        assertEquals(7, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
        login.pause().stop();
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
    }
}
