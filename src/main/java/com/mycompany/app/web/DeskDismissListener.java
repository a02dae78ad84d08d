/*
 * Dismiss callback that calls the activity's dismissSetDesk, which is the same method
 * DeskModeListener uses before it applies a choice.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class DeskDismissListener implements DialogInterface.OnDismissListener {

    public final WebViewActivity activity;

    public DeskDismissListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.dismissSetDesk();
    }
}
