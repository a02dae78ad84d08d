package com.mycompany.app.web;

import android.content.DialogInterface;

/**
 * Dismiss handler that only calls dismissBottomDialog2.
 */
class WebViewActivity$214 implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;
    
    public WebViewActivity$214(final WebViewActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onDismiss(final DialogInterface dialogInterface) {
        this.activity.dismissBottomDialog2();
    }
}
