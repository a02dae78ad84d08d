/*
 * Dismiss listener of the full-screen settings dialog. Every way of closing it, cancel included,
 * ends in dismissFullDialog, which the apply listener also calls.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

/**
 * Dismiss handler that only calls dismissSetFullDialog.
 */
class FullDialogDismissListener implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;
    
    public FullDialogDismissListener(final WebViewActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onDismiss(final DialogInterface dialogInterface) {
        this.activity.dismissFullDialog();
    }
}
