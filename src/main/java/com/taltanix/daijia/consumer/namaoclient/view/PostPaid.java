/*
 * Payment screen opened by a confirm push, carrying the order extras.
 */
package com.taltanix.daijia.consumer.namaoclient.view;

public class PostPaid extends BaseActivity {
}
