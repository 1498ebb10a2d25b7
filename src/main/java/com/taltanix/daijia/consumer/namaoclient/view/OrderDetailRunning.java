/*
 * Running-order screen opened by accept and arrive pushes.
 */
package com.taltanix.daijia.consumer.namaoclient.view;

public class OrderDetailRunning extends BaseActivity {
}
