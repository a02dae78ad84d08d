package com.mycompany.app.web;

import android.content.DialogInterface;

/**
 * Cancel handler that only calls dismissDialogs.
 */
class WebViewActivity$228 implements DialogInterface.OnCancelListener {
    public final WebViewActivity activity;
    
    public WebViewActivity$228(final WebViewActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onCancel(final DialogInterface dialogInterface) {
        this.activity.dismissDialogs();
    }
}
