/*
 * Passes a dialog's dismissal on to dismissQuickEditDialog of the WebViewActivity given at
 * construction.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class QuickEditDialogDismissListener implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;
    
    public QuickEditDialogDismissListener(final WebViewActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onDismiss(final DialogInterface dialogInterface) {
        // QuickEditResultListener calls the same method on each add or edit.
        this.activity.dismissQuickEditDialog();
    }
}
