package com.mycompany.app.web;

import android.content.DialogInterface;

/**
 * Dismiss handler that only calls dismissBlockImageDialog.
 */
class WebViewActivity$207 implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;
    
    public WebViewActivity$207(final WebViewActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onDismiss(final DialogInterface dialogInterface) {
        this.activity.dismissBlockImageDialog();
    }
}
