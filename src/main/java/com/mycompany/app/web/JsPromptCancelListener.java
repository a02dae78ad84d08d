/*
 * Passes a dialog cancel on to the WebViewActivity given at construction, the same call
 * JsPromptDismissListener makes.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

/**
 * Cancel handler that only calls dismissDialogs.
 */
class JsPromptCancelListener implements DialogInterface.OnCancelListener {
    public final WebViewActivity activity;
    
    public JsPromptCancelListener(final WebViewActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onCancel(final DialogInterface dialogInterface) {
        // Android calls this only on cancel, ahead of the dismissal.
        this.activity.dismissDialogs();
    }
}
