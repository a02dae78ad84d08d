/*
 * Dismiss callback that calls the activity's dismissOpenTypeDialog, so the activity's close logic
 * runs however the dialog goes away.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class CloseDismissListener implements DialogInterface.OnDismissListener {

    public final WebViewActivity activity;

    public CloseDismissListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.dismissOpenTypeDialog();
    }
}
