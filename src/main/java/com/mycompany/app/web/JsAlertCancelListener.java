/*
 * Forwards a dialog cancel to the WebViewActivity given at construction.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

/**
 * Cancel handler that only calls cancelJsDialog.
 */
class JsAlertCancelListener implements DialogInterface.OnCancelListener {
    public final WebViewActivity activity;
    
    public JsAlertCancelListener(final WebViewActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onCancel(final DialogInterface dialogInterface) {
        // Android calls this only on cancel, before the dismissal that follows.
        this.activity.cancelJsDialog();
    }
}
