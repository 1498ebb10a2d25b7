/*
 * Base activity that the app's screens extend for shared services: it registers itself with
 * AppManager, shows a reusable loading dialog, a snackbar and toasts, gives access to the "em"
 * preference file, and requests runtime permissions. Between onStart and onStop it listens for
 * seven push broadcasts, and each can only be sent by holders of PUSH_PERMISSION. Each receiver
 * shows an alert dialog built from the intent's title and message extras. The dialog's buttons
 * send the user to the login, agreement, message, order detail, payment, review or order list
 * screen. The accept, arrive, confirm and pay dialogs share one alertDialog field, so a new one of
 * these dismisses the one before it.
 */
package com.taltanix.daijia.consumer.namaoclient.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.taltanix.daijia.consumer.namaoclient.R;
import com.taltanix.daijia.consumer.namaoclient.adapter.AppManager;
import com.taltanix.daijia.consumer.namaoclient.app.Api;
import com.taltanix.daijia.consumer.namaoclient.app.App;
import com.taltanix.daijia.consumer.namaoclient.app.Application;
import com.taltanix.daijia.consumer.namaoclient.data.ShenBuOrder;
import com.github.mrengineer13.snackbar.SnackBar;
import com.taltanix.daijia.consumer.namaoclient.utils.CrashHandler;
import com.taltanix.daijia.consumer.namaoclient.utils.ToastUtil;
import com.taltanix.daijia.consumer.namaoclient.utils.Utils;
import com.taltanix.daijia.consumer.namaoclient.viewInterface.BaseViewInterface;
import com.taltanix.daijia.consumer.namaoclient.widget.ProgressHUD;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

/**
 * Implements BaseViewInterface so that code holding only that interface can show or hide loading,
 * show a message, or close the screen. It also acts as its own snackbar click listener.
 */
public class BaseActivity extends FragmentActivity implements BaseViewInterface
        , SnackBar.OnMessageClickListener {

    /**
     * Created on the first showLoading call and then reused. hideLoading only dismisses it and
     * never clears it, so a later showLoading shows the same instance again.
     */
    ProgressHUD dialog;
    /**
     * Holds the most recent snackbar built by snackBarShow; onMessageClick clears and hides this
     * one.
     */
    SnackBar snackBar;

    /**
     * Set in onCreate by casting Application.getContext(), so it is null until onCreate has run.
     */
    protected Application mApp;

    String message = "";

    /**
     * 弹出snackBar
     *
     * @param message
     */
    public void snackBarShow(String message) {
        // Each call builds and shows a new snackbar and replaces the stored reference, so only the
        // latest one can be hidden through onMessageClick. The 2000 fits in a short, whose largest
        // value is 32767.
        snackBar = new SnackBar.Builder(this)
                .withOnClickListener(this)
                .withMessage(message)
                .withStyle(SnackBar.Style.DEFAULT)
                .withBackgroundColorId(R.color.sb__snack_bkgnd)
                .withDuration((short) 2000)
                .show();
    }

    /**
     * 沉浸式状态栏
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void setStateBar() {
        // Below Lollipop this method does nothing. Call it after setContentView, because the
        // content frame's first child only exists then. If the child is missing, only the
        // translucent flag is applied and the layout draws under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup mContentView = this.findViewById(Window.ID_ANDROID_CONTENT);
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                // Setting fitsSystemWindows makes the root layout add padding for the now
                // translucent status bar, so content is not drawn under it.
                ViewCompat.setFitsSystemWindows(mChildView, true);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added here and removed in onDestroy, so AppManager's list holds each activity from
        // creation to destruction.
        AppManager.getAppManager().addActivity(this);
        /***
         * 未捕获的异常交给CrashHandler处理
         */
        mApp = (Application) Application.getContext();
        // The instance is not stored; any effect comes from its constructor, which runs again on
        // every activity creation.
        new CrashHandler(mApp);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // New receiver objects are made on every start and stored in the fields, so onStop
        // unregisters exactly the instances registered here. The permission argument rejects
        // broadcasts from senders without PUSH_PERMISSION. The null handler means onReceive runs
        // on the main thread, which is why the receivers can build dialogs directly.
        newNoticeReceiver = new NewNoticeBroadcastReceiver();
        IntentFilter filterNotice = new IntentFilter(NEW_NOTICE_ARRIVED);
        registerReceiver(newNoticeReceiver, filterNotice, PUSH_PERMISSION, null);

        newActivityReceiver = new NewActivityBroadcastReceiver();
        IntentFilter filterActivity = new IntentFilter(NEW_ACTIVITY_ARRIVED);
        registerReceiver(newActivityReceiver, filterActivity, PUSH_PERMISSION, null);

        orderAcceptReceiver = new OrderAcceptBroadcastReceiver();
        IntentFilter filterAccept = new IntentFilter(ORDER_ACCEPT);
        registerReceiver(orderAcceptReceiver, filterAccept, PUSH_PERMISSION, null);

        orderArriveReceiver = new OrderArriveBroadcastReceiver();
        IntentFilter filterArrive = new IntentFilter(ORDER_ARRIVE);
        registerReceiver(orderArriveReceiver, filterArrive, PUSH_PERMISSION, null);

        orderConfirmBroadcastReceiver = new OrderConfirmBroadcastReceiver();
        IntentFilter filterConfirm = new IntentFilter(ORDER_CONFIRM);
        registerReceiver(orderConfirmBroadcastReceiver, filterConfirm, PUSH_PERMISSION, null);

        orderCancelBroadcastReceiver = new OrderCancelBroadcastReceiver();
        IntentFilter filterCancel = new IntentFilter(ORDER_CANCEL);
        registerReceiver(orderCancelBroadcastReceiver, filterCancel, PUSH_PERMISSION, null);

        orderPayCompleteReceiver = new OrderPayCompleteReceiver();
        IntentFilter filterPay = new IntentFilter(ORDER_FINISHED);
        registerReceiver(orderPayCompleteReceiver, filterPay, PUSH_PERMISSION, null);
    }

    /**
     * Filled by the success callback in findOne with the parsed order, tagged with the type that
     * was requested.
     */
    private ShenBuOrder mOrder;

    /**
     * 发送网络请求，向服务器查询订单信息
     *
     * @param orderID 订单ID
     * @param type    订单类型
     */
    private void findOnOrder(long orderID, final int type) {
        // Each order type from 0 to 3 selects a different findOne endpoint: type 2 uses an
        // order-id lookup path and type 3 a versioned path. Any other type sends no request and
        // shows no loading dialog.
        if (type == 0) {
            findOne("http://api.example/api/daijia/findOne?", orderID, type);
        } else if (type == 1) {
            findOne("http://api.example/api/zhuanche/findOne?", orderID, type);
        } else if (type == 2) {
            findOne("http://api.example/api/freight/findByOrderId?", orderID, type);
        } else if (type == 3) {
            findOne("http://api.example/api/errand/v2/orders/findOne?", orderID, type);
        }
    }

    private void findOne(String urlHost, long orderId, final int type) {
        // The loading dialog is shown before the asynchronous request starts.
        showLoading(this);
        Api.getInstance().findOne(urlHost, orderId, new Api.ApiCallbackJson1() {
            @Override
            public void doSuccess(JsonElement data) {
                Gson gson = new Gson();
                // Gson maps the returned JSON element onto ShenBuOrder. The requested type is then
                // set on the result so the order records which endpoint produced it.
                mOrder = gson.fromJson(data, ShenBuOrder.class);
                mOrder.setType(type);
            }

            @Override
            public void doError(String message) {
                Message msg = new Message();
                msg.what = 15;
                msg.obj = message;
            }

            @Override
            public void connErr() {
                Message msg = new Message();
                msg.what = 15;
                msg.obj = getResources().getString(R.string.conn_error);
            }
        });
    }

    /**
     * <p>
     * 获取共享参数对象
     * </p>
     */
    public SharedPreferences getMyPreferences() {
        // Private preference file named "em". The notice dialogs read the "login" and "isAgreed"
        // flags from it. myCheckPermission uses a different store,
        // App.me().getSharedPreferences().
        return getSharedPreferences("em", MODE_PRIVATE);
    }

    /**
     * <p>
     * 获取共享参数编辑对象
     * </p>
     */
    @SuppressLint("CommitPrefEdits")
    public SharedPreferences.Editor getPreferencesEditor() {
        // Each call returns a new editor over the "em" file. Nothing is saved until the caller
        // commits or applies it, and the lint suppression exists because that step is left to the
        // caller.
        return getMyPreferences().edit();
    }

    @Override
    public void showLoading(Context context) {
        // Nothing is shown while the activity is finishing, so no dialog is attached to a closing
        // window. The context is only used when the dialog is first created; later calls reshow
        // that same dialog only if it is hidden, so repeated calls never stack dialogs.
        if (!this.isFinishing()) {
            if (dialog == null) {
                dialog = ProgressHUD.show(context, getResources().getString(R.string.please_wait),
                        false, true, null);
            } else if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    @Override
    public void hideLoading(Context context) {
        // Dismisses only a dialog that is showing on a live activity. The instance is kept for
        // reuse by showLoading.
        if (dialog != null && dialog.isShowing() && !this.isFinishing()) {
            dialog.dismiss();

        }
    }

    @Override
    public void showMessage(Context context, String msg) {

        // The context argument is used for the toast; this activity is not assumed.
        ToastUtil.showMessage(context, msg);
    }

    @Override
    public void finishActivity() {
        // Lets code that holds only BaseViewInterface close the screen.
        finish();
    }

    /**
     * <p>Click the snackbar action to make the action.</p>
     *
     * @param token Action specific token that can be used to further identify each button.
     */
    @Override
    public void onMessageClick(Parcelable token) {
        // The token is ignored, so any click clears the snackbar's pending messages and hides it.
        if (snackBar != null) {
            snackBar.clear();
            snackBar.hide();
        }
    }

    //通知接收对象
    protected NewNoticeBroadcastReceiver newNoticeReceiver;
    /**
     * These seven receiver fields are assigned in onStart and unregistered in onStop, so they are
     * only registered while the activity is started.
     */
    protected NewActivityBroadcastReceiver newActivityReceiver;
    protected OrderAcceptBroadcastReceiver orderAcceptReceiver;
    protected OrderArriveBroadcastReceiver orderArriveReceiver;
    protected OrderConfirmBroadcastReceiver orderConfirmBroadcastReceiver;
    protected OrderCancelBroadcastReceiver orderCancelBroadcastReceiver;
    protected OrderPayCompleteReceiver orderPayCompleteReceiver;
    /**
     * These action strings are the only filters the receivers use. A sender must use the exact
     * action and hold PUSH_PERMISSION for the broadcast to reach this activity.
     */
    public static final String NEW_NOTICE_ARRIVED = "com.taltanix.daijia.consumer.namaoclient.view.activity.NEW_NOTICE_ARRIVED";
    public static final String NEW_ACTIVITY_ARRIVED = "com.taltanix.daijia.consumer.namaoclient.view.activity.NEW_ACTIVITY_ARRIVED";
    public static final String ORDER_ACCEPT = "com.taltanix.daijia.consumer.namaoclient.view.activity.ORDER_ACCEPT";
    public static final String ORDER_ARRIVE = "com.taltanix.daijia.consumer.namaoclient.view.activity.ORDER_ARRIVE";
    public static final String ORDER_CONFIRM = "com.taltanix.daijia.consumer.namaoclient.view.activity.ORDER_CONFIRM";
    public static final String ORDER_CANCEL = "com.taltanix.daijia.consumer.namaoclient.view.activity.ORDER_CANCEL";
    public static final String ORDER_FINISHED = "com.taltanix.daijia.consumer.namaoclient.view.activity.ORDER_FINISHED";
    //只有持有此权限(与本应用同签名)的应用才能发送以上广播
    public static final String PUSH_PERMISSION = "com.taltanix.daijia.consumer.namaoclient.permission.PUSH";

    @Override
    protected void onStop() {
        super.onStop();
        // Removes every receiver registered in onStart. Since the lifecycle always runs onStart
        // before onStop, each field holds a registered instance at this point.
        unregisterReceiver(newNoticeReceiver);
        unregisterReceiver(newActivityReceiver);
        unregisterReceiver(orderAcceptReceiver);
        unregisterReceiver(orderArriveReceiver);
        unregisterReceiver(orderConfirmBroadcastReceiver);
        unregisterReceiver(orderCancelBroadcastReceiver);
        unregisterReceiver(orderPayCompleteReceiver);
    }

    /**
     * 定义广播接收者
     */
    class NewNoticeBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing title or message extra comes back as null and leaves that part of the
            // dialog empty.
            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");

            AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
            builder.setTitle(title);
            builder.setMessage(message);

            builder.setPositiveButton(getResources().getString(R.string.ensure)
                    , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            //跳转到消息列表
                            SharedPreferences sp = getMyPreferences();
                            // The flags are read when the button is tapped, not when the broadcast
                            // arrives, so a login or agreement made while the dialog is open is
                            // taken into account.
                            boolean isLogin = sp.getBoolean("login", false);
                            final boolean isAgreed = sp.getBoolean("isAgreed", false);
                            // Agreement is checked before login. If isAgreed is false, the user
                            // goes to AgreementActivity whatever "login" holds. If both are true,
                            // the user goes to the message screen. If only isAgreed is true, the
                            // user goes to LoginActivity.
                            if (isAgreed) {
                                if (isLogin) {
                                    Intent intent = new Intent();
                                    intent.setClass(BaseActivity.this, MessageNotifiActionActivity.class);
                                    // true here marks a notice, while the activity broadcast
                                    // passes false, so the message screen can tell which list to
                                    // open.
                                    intent.putExtra("message", true);
                                    startActivity(intent);
                                } else {
                                    //未登录
                                    Intent intent = new Intent();
                                    intent.setClass(BaseActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                }
                            } else {
                                Intent intent = new Intent(BaseActivity.this, AgreementActivity.class);
                                startActivity(intent);
                            }
                        }
                    }).show();

        }
    }

    /**
     * Routes the same way as the notice receiver but passes message=false. Neither of these two
     * dialogs is stored in alertDialog, so they can pile up and are not closed by later order
     * dialogs.
     */
    class NewActivityBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");

            AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(getResources().getString(R.string.ensure)
                    , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            SharedPreferences sp = getMyPreferences();
                            boolean isLogin = sp.getBoolean("login", false);
                            final boolean isAgreed = sp.getBoolean("isAgreed", false);
                            if (isAgreed) {
                                if (isLogin) {
                                    Intent intent = new Intent();
                                    intent.setClass(BaseActivity.this, MessageNotifiActionActivity.class);
                                    intent.putExtra("message", false);
                                    startActivity(intent);
                                } else {
                                    //未登录
                                    Intent intent = new Intent();
                                    intent.setClass(BaseActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                }
                            } else {
                                Intent intent = new Intent(BaseActivity.this, AgreementActivity.class);
                                startActivity(intent);
                            }
                        }
                    }).show();

        }
    }

    class OrderAcceptBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Closes the previous order dialog so at most one accept, arrive, confirm or pay
            // dialog is showing; this dialog takes its place at the end of the method.
            if (alertDialog != null) {
                alertDialog.dismiss();
            }

            // Missing extras fall back to orderId 0 and orderType 0.
            final long orderID = intent.getLongExtra("orderId", 0);
            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");
            final int type = intent.getIntExtra("orderType", 0);

            AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(getResources().getString(R.string.ensure)
                    , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            //跳转到订单详情页面
                            if (!Utils.getCurrentActivityName(context).equals(OrderDetailRunning.class.getName())) {
                                Intent intent = new Intent();
                                intent.setClass(BaseActivity.this, OrderDetailRunning.class);
                                intent.putExtra("orderId", orderID);
                                intent.putExtra("orderType", type);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent();
                                intent.setClass(BaseActivity.this, OrderDetailRunning.class);
                                intent.putExtra("orderId", orderID);
                                intent.putExtra("orderType", type);
                                finish();
                                startActivity(intent);
                            }
                        }
                    });
            // builder.show() returns the dialog, which is kept so the next order broadcast can
            // dismiss it.
            alertDialog = builder.show();

        }
    }

    /**
     * Handles the arrive push the same way as accept: it replaces any shown order dialog, and on
     * confirm it opens or replaces OrderDetailRunning for the order in the extras.
     */
    class OrderArriveBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (alertDialog != null) {
                alertDialog.dismiss();
            }

            final long orderID = intent.getLongExtra("orderId", 0);
            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");
            final int type = intent.getIntExtra("orderType", 0);

            AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(getResources().getString(R.string.ensure)
                    , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            //跳转到订单详情页面

                            if (!Utils.getCurrentActivityName(context).equals(OrderDetailRunning.class.getName())) {

                                Intent intent = new Intent();
                                intent.setClass(BaseActivity.this, OrderDetailRunning.class);
                                intent.putExtra("orderId", orderID);
                                intent.putExtra("orderType", type);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent();
                                intent.setClass(BaseActivity.this, OrderDetailRunning.class);
                                intent.putExtra("orderId", orderID);
                                intent.putExtra("orderType", type);
                                finish();
                                startActivity(intent);
                            }

                        }
                    });
            alertDialog = builder.show();

        }
    }

    class OrderConfirmBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (alertDialog != null) {
                alertDialog.dismiss();
            }

            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");

            final long orderId = intent.getLongExtra("orderId", 0);
            final int orderType = intent.getIntExtra("orderType", 0);

            AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
            builder.setTitle(title);
            builder.setMessage(message);
            // The dialog cannot be dismissed with the back button or by tapping outside it, so the
            // user must choose one of its two buttons.
            builder.setCancelable(false);
            builder.setPositiveButton(getResources().getString(R.string.ensure)
                    , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            // The top screen's name is read once, before PostPaid is started, so
                            // the finish check below tests the screen that was on top when the
                            // button was tapped.
                            String currentName = Utils.getCurrentActivityName(context);
                            // For example, on OrderDetailRunning a tap starts PostPaid and then
                            // finishes the host. On PostPaid nothing new is started, and the host
                            // is not finished.
                            if (!currentName.equals(PostPaid.class.getName())) {
                                //确认撒车后跳转页面
                                Intent intent = new Intent(context, PostPaid.class);
                                intent.putExtra("orderId", orderId);
                                intent.putExtra("orderType", orderType);
                                startActivity(intent
                                );
                            }

                            if (currentName.equals(OrderDetailRunning.class.getName())) {
                                finish();
                            }
                        }
                    });
            // Cancel only closes the dialog, plus the host activity when OrderDetailRunning is on
            // top. No payment screen is opened.
            builder.setNegativeButton(getResources().getString(R.string.cancel)
                    , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();

                            if (Utils.getCurrentActivityName(context).equals(OrderDetailRunning.class.getName())) {
                                finish();
                            }
                        }
                    });
            alertDialog = builder.show();

        }
    }

    class OrderPayCompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (alertDialog != null) {
                alertDialog.dismiss();
            }

            final long orderID = intent.getLongExtra("orderId", 0);
            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");
            final int type = intent.getIntExtra("orderType", 0);

            AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(getResources().getString(R.string.ensure)
                    , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            //不在评价页面或者待支付页面
                            String currentName = Utils.getCurrentActivityName(context);
                            // Review opens only when neither the review screen nor PostPaid is on
                            // top. For example, on OrderDetailRunning it opens; on PostPaid
                            // nothing happens after the dialog closes.
                            if (!(currentName.equals(OrderDetailReview.class.getName())
                                    || currentName.equals(PostPaid.class.getName()))) {

                                Intent intent = new Intent();
                                intent.setClass(BaseActivity.this, OrderDetailReview.class);
                                intent.putExtra("orderId", orderID);
                                intent.putExtra("orderType", type);
                                startActivity(intent);
                            }
                        }
                    });
            alertDialog = builder.show();
        }
    }

    /**
     * Shared by the accept, arrive, confirm and pay receivers. Each one dismisses the dialog
     * stored here before storing its own, so they replace one another.
     */
    AlertDialog alertDialog;

    class OrderCancelBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");
            // serviceType is a string extra, unlike the numeric extras of the other receivers, and
            // is passed unchanged to MyOrderActivity.
            final String serviceType = intent.getStringExtra("serviceType");

            AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setCancelable(false);
            builder.setPositiveButton(getResources().getString(R.string.ensure)
                    , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();

                            //跳转到订单页面,或刷新订单
                            String currentName = Utils.getCurrentActivityName(context);

                            // Here the host activity's class is checked rather than the top
                            // screen's name. If the host is MyOrderActivity, its list is refreshed
                            // in place; otherwise the order list is started with the service type.
                            if (!(BaseActivity.this instanceof MyOrderActivity)){
                                Intent intent = new Intent(context,MyOrderActivity.class);
                                intent.putExtra("serviceType", serviceType);
                                startActivity(
                                        intent
                                );
                            }else {
                                ((MyOrderActivity)BaseActivity.this).onRefresh();
                            }
                            // Leaves the running-order detail screen once the order has been
                            // cancelled and the list has been opened or refreshed.
                            if (currentName.equals(OrderDetailRunning.class.getName())) {
                                finish();
                            }
                        }
                    });
            builder.setNegativeButton(getResources().getString(R.string.cancel)
                    , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            // Not stored in alertDialog, so later order dialogs do not close it, and it does not
            // close them.
            builder.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy, pairing the add in onCreate.
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Public with a View parameter so that layouts can bind a back button to it through
     * android:onClick.
     */
    public void backAction(View view) {
        finish();
    }

    /**
     * 6.0权限申请
     */
    @TargetApi(Build.VERSION_CODES.M)
    protected void myCheckPermission(final String[] permissions, String shouldShowStr, String refuseStr, int requestCode, View rootView, PermissionCallback callback) {
        // canNext stays true only if every permission is granted. For example, with one granted
        // and one denied permission, the loop ends with canNext false.
        boolean canNext = true;//是否可以下一步
        //先判断是否全部都已经获取
        int[] permissionInt = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            permissionInt[i] = ContextCompat.checkSelfPermission(this, permissions[i]);
            canNext &= permissionInt[i] == PackageManager.PERMISSION_GRANTED;
        }
        // The callback runs only when every permission is already granted. Results of a request
        // made here arrive later in onRequestPermissionsResult and do not pass through the
        // callback.
        if (canNext) {
            //都已经同意过
            callback.perAccept();
        } else {
            //给出提示
            boolean shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]);
            Log.e("shouldShow", shouldShow + "");
            if (shouldShow) {
                // The snackbar action asks for all the given permissions again with the same
                // requestCode.
                Snackbar.make(rootView, shouldShowStr, Snackbar.LENGTH_LONG).setAction(R.string.ensure, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //现在去请求
                        ActivityCompat.requestPermissions(BaseActivity.this, permissions, requestCode);
                    }
                }).show();
            } else {
                //还有一种可能就是被禁止再次询问了,所以需要在sp中记录是否已经申请过
                SharedPreferences preferences = App.me().getSharedPreferences();
                SharedPreferences.Editor editor = preferences.edit();
                // The key includes the requestCode, so each request has its own flag; requestCode
                // 3, for example, uses "notFirstLocPer3". The rationale check returns false both
                // before the first request and after "don't ask again", and this flag tells those
                // two cases apart.
                boolean notFirstShow = preferences.getBoolean("notFirstLocPer" + requestCode, false);
                if (notFirstShow) {
                    Snackbar.make(rootView, refuseStr, Snackbar.LENGTH_LONG).setAction(R.string.ensure, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //转到设置页面再设置,然后需要获得包名
                            PackageManager packageManager = getPackageManager();
                            // If the package lookup fails, the name stays empty and the settings
                            // URI carries no package name.
                            String packageName = "";
                            try {
                                PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
                                packageName = packageInfo.packageName;
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                            Uri packageURI = Uri.parse("package:" + packageName);
                            // Opens the system details screen for this app, where permissions
                            // denied for good can be turned on by hand.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            startActivity(intent);
                        }
                    }).show();
                } else {
                    //继续申请
                    requestPermissions(permissions, requestCode);
                    // The flag is set right after the first direct request, so the next call that
                    // gets no rationale shows the settings snackbar instead. apply() writes the
                    // change asynchronously.
                    editor.putBoolean("notFirstLocPer" + requestCode, true);
                    editor.apply();
                }

            }
        }
    }

    /**
     * Used by myCheckPermission, which calls perAccept only when all requested permissions were
     * already granted at the time of the call.
     */
    public interface PermissionCallback {
        void perAccept();
    }

}
