/*
 * Runs the activity's dismissBlockImageDialog whenever the block-image dialog closes, for any kind
 * of dismissal, cancel included.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

/**
 * Dismiss handler that only calls dismissBlockImageDialog.
 */
class BlockImageDialogDismissListener implements DialogInterface.OnDismissListener {
    /**
     * Fixed at construction, so each listener serves one activity.
     */
    public final WebViewActivity activity;
    
    public BlockImageDialogDismissListener(final WebViewActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onDismiss(final DialogInterface dialogInterface) {
        this.activity.dismissBlockImageDialog();
    }
}
