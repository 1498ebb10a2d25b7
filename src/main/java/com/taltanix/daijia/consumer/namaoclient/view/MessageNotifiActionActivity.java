/*
 * Target of notice and activity pushes once agreed and logged in.
 */
package com.taltanix.daijia.consumer.namaoclient.view;

public class MessageNotifiActionActivity extends BaseActivity {
}
