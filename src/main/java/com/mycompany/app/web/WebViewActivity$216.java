package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$216 implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;
    
    public WebViewActivity$216(final WebViewActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onDismiss(final DialogInterface dialogInterface) {
        this.activity.dismissQuickEditDialog();
    }
}
