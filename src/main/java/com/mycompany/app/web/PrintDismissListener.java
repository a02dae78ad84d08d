package com.mycompany.app.web;

import android.content.DialogInterface;

/**
 * Dismiss callback that calls the activity's dismissPrintDialog, which is the same method
 * PrintPathListener calls before printing.
 */
class PrintDismissListener implements DialogInterface.OnDismissListener {

    public final WebViewActivity activity;

    public PrintDismissListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.dismissPrintDialog();
    }
}
