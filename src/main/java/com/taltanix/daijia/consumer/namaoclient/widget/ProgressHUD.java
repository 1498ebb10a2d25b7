/*
 * Builds, configures and shows the loading dialog in one call. The private constructor leaves show
 * as the only way to get one, and it returns the dialog already showing so the caller can keep and
 * close it.
 */
package com.taltanix.daijia.consumer.namaoclient.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltanix.daijia.consumer.namaoclient.R;

/**
 * 加载对话框:转圈和提示文字
 */
public class ProgressHUD extends Dialog {

    private ProgressHUD(Context context) {
        super(context);
    }

    public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate,
                                   boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        ProgressHUD dialog = new ProgressHUD(context);
        // The layout must be set first, because the spinner and message views are looked up inside
        // it.
        dialog.setContentView(R.layout.progress_hud);
        ((ProgressBar) dialog.findViewById(R.id.spinner)).setIndeterminate(indeterminate);
        ((TextView) dialog.findViewById(R.id.message)).setText(message);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
}
