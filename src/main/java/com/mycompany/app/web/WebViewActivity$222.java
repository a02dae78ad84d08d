package com.mycompany.app.web;

import android.content.DialogInterface;

/**
 * Dismiss handler that only calls dismissSetFullDialog.
 */
class WebViewActivity$222 implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;
    
    public WebViewActivity$222(final WebViewActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onDismiss(final DialogInterface dialogInterface) {
        this.activity.dismissFullDialog();
    }
}
