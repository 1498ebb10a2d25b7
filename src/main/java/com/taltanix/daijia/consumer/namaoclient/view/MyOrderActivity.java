/*
 * Order list; onRefresh rebuilds this screen by recreating the activity.
 */
package com.taltanix.daijia.consumer.namaoclient.view;

public class MyOrderActivity extends BaseActivity {

    /**
     * 重新加载订单页面
     */
    public void onRefresh() {
        recreate();
    }
}
