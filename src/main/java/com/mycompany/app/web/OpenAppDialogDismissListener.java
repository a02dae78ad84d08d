/*
 * On every dismissal, by button or otherwise, the activity drops the dialog and then tries the
 * stored url with checkAndLoadUrl, keeping the returned flag in externalIntentSent.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class OpenAppDialogDismissListener
implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;
    public final String url;

    public OpenAppDialogDismissListener(WebViewActivity webViewActivity, String url) {
        this.activity = webViewActivity;
        this.url = url;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.activity.dismissOpenAppDialog();
        this.activity.externalIntentSent = this.activity.checkAndLoadUrl(this.url);
    }
}
