/*
 * Forwards every dismissal of the link dialog to dismissUrlLinkDialog, whatever closed it; the
 * dialog argument itself is not used.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class UrlLinkDialogDismissListener
implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;

    public UrlLinkDialogDismissListener(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.activity.dismissUrlLinkDialog();
    }
}
