/*
 * Dismiss hook of the site permission dialog: however the dialog closes, the activity's
 * dismissBottomDialog runs.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class SitePermissionDismissListener implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;

    public SitePermissionDismissListener(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        this.activity.dismissBottomDialog();
    }
}
