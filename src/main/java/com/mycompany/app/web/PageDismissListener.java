package com.mycompany.app.web;

import android.content.DialogInterface;

/**
 * Dismiss callback that calls the activity's dismissTranslateDialog, so the activity's close logic
 * runs however the dialog goes away.
 */
class PageDismissListener implements DialogInterface.OnDismissListener {

    public final WebViewActivity activity;

    public PageDismissListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.dismissTranslateDialog();
    }
}
