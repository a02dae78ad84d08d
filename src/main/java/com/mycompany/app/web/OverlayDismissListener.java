/*
 * Dismiss callback that calls the activity's dismissDownPageDialog, so the activity's close logic
 * runs however the dialog goes away.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class OverlayDismissListener implements DialogInterface.OnDismissListener {

    public final WebViewActivity activity;

    public OverlayDismissListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.dismissDownPageDialog();
    }
}
