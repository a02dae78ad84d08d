/*
 * Passes every dismissal it is notified of to the activity's dismissQuickSubDialog; the
 * dialogInterface argument is ignored.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

/**
 * Dismiss handler that only calls dismissQuickSub.
 */
class QuickSubDialogDismissListener implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;
    
    public QuickSubDialogDismissListener(final WebViewActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onDismiss(final DialogInterface dialogInterface) {
        // Also runs when the dialog is cancelled, since Android's cancel path ends in dismiss.
        this.activity.dismissQuickSubDialog();
    }
}
