/*
 * Passes a dialog's dismissal on to the WebViewActivity given at construction, the same call
 * JsPromptCancelListener makes.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

/**
 * Dismiss handler that only calls dismissDialogs.
 */
class JsPromptDismissListener implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;
    
    public JsPromptDismissListener(final WebViewActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onDismiss(final DialogInterface dialogInterface) {
        // Runs on every close, whether by dismiss or cancel.
        this.activity.dismissDialogs();
    }
}
