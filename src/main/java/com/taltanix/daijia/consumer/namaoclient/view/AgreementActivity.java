/*
 * Launcher screen, and where push taps lead before agreement; behaviour is inherited.
 */
package com.taltanix.daijia.consumer.namaoclient.view;

public class AgreementActivity extends BaseActivity {
}
