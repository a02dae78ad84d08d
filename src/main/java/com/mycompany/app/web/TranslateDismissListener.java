package com.mycompany.app.web;

import android.content.DialogInterface;

/**
 * Dismiss callback that calls the activity's dismissSetTransDialog, which is the same method
 * TranslateApplyListener calls before translating.
 */
class TranslateDismissListener implements DialogInterface.OnDismissListener {

    public final WebViewActivity activity;

    public TranslateDismissListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.dismissSetTransDialog();
    }
}
