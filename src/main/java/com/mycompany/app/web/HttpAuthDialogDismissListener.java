/*
 * Passes a dialog's dismissal on to the WebViewActivity given at construction.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

/**
 * Dismiss handler that only calls dismissAuthDialog.
 */
class HttpAuthDialogDismissListener implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;
    
    public HttpAuthDialogDismissListener(final WebViewActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onDismiss(final DialogInterface dialogInterface) {
        // Android runs this once per close, whether by dismiss or cancel.
        this.activity.dismissAuthDialog();
    }
}
