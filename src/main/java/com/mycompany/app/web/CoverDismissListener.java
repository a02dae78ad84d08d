/*
 * Dismiss callback that calls the activity's dismissSettingDialog, so the activity's close logic
 * runs however the setting dialog goes away.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class CoverDismissListener implements DialogInterface.OnDismissListener {

    public final WebViewActivity activity;

    public CoverDismissListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.dismissSettingDialog();
    }
}
