/*
 * Screen that push taps lead to once terms are agreed but before login.
 */
package com.taltanix.daijia.consumer.namaoclient.view;

public class LoginActivity extends BaseActivity {
}
