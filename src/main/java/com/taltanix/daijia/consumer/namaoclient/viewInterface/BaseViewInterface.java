/*
 * Actions a screen offers: show or hide loading, show a message, close itself.
 */
package com.taltanix.daijia.consumer.namaoclient.viewInterface;

import android.content.Context;

public interface BaseViewInterface {

    void showLoading(Context context);

    void hideLoading(Context context);

    void showMessage(Context context, String msg);

    void finishActivity();
}
