package com.mycompany.app.web;

import android.content.DialogInterface;

/**
 * Dismiss handler that only calls dismissDialogs.
 */
class WebViewActivity$229 implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;
    
    public WebViewActivity$229(final WebViewActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onDismiss(final DialogInterface dialogInterface) {
        this.activity.dismissDialogs();
    }
}
