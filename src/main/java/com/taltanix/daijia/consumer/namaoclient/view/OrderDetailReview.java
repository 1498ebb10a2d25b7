/*
 * Review screen opened by a finished-order push, carrying the order extras.
 */
package com.taltanix.daijia.consumer.namaoclient.view;

public class OrderDetailReview extends BaseActivity {
}
