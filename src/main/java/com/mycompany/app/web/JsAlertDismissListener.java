/*
 * Forwards a dialog's dismissal to the WebViewActivity given at construction, using the same call
 * as JsAlertCancelListener.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

/**
 * Dismiss handler that only calls cancelJsDialog.
 */
class JsAlertDismissListener implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;
    
    public JsAlertDismissListener(final WebViewActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onDismiss(final DialogInterface dialogInterface) {
        // Runs on every close, cancel included.
        this.activity.cancelJsDialog();
    }
}
