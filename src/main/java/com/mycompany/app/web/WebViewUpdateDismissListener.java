/*
 * Whenever this dialog is dismissed, by any route, the activity's dismissFullDialog runs.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewUpdateDismissListener implements DialogInterface.OnDismissListener {
    private final WebViewActivity activity;

    public WebViewUpdateDismissListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.dismissFullDialog();
    }
}
