/*
 * Passes a dialog's dismissal on to the WebViewActivity given at construction.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

/**
 * Dismiss handler that only calls dismissBottomDialog2.
 */
class QuickDeleteDialogDismissListener implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;
    
    public QuickDeleteDialogDismissListener(final WebViewActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onDismiss(final DialogInterface dialogInterface) {
        // Runs once per close, whether by a dismiss call or a cancel.
        this.activity.dismissBottomDialog2();
    }
}
