/*
 * Whenever the background-image URL dialog closes, releases it through the activity's
 * dismissEditDialog, whether it closed by cancel or after text entry.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class BackgroundImageUrlDismissListener
implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;

    public BackgroundImageUrlDismissListener(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.activity.dismissEditDialog();
    }
}
