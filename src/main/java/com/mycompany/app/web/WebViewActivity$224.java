package com.mycompany.app.web;

import android.content.DialogInterface;

/**
 * Cancel handler that only calls cancelJsDialog.
 */
class WebViewActivity$224 implements DialogInterface.OnCancelListener {
    public final WebViewActivity activity;
    
    public WebViewActivity$224(final WebViewActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onCancel(final DialogInterface dialogInterface) {
        this.activity.cancelJsDialog();
    }
}
