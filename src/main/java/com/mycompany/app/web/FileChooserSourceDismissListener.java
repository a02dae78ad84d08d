/*
 * Closing the dialog it is set on calls the activity's dismissSelectDialog, whatever the dialog's
 * outcome.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class FileChooserSourceDismissListener implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;

    public FileChooserSourceDismissListener(WebViewActivity webViewActivity) {
        activity = webViewActivity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        activity.dismissSelectDialog();
    }
}
