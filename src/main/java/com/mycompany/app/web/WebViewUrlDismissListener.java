/*
 * When the dialog closes, calls dismissPreviewDialog2 and turns isBotEnabled off. As a result,
 * later downloads in WebViewPreviewListener skip the media dialog.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewUrlDismissListener implements DialogInterface.OnDismissListener
{
    private final WebViewActivity activity;

    public WebViewUrlDismissListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface)
    {
        activity.dismissPreviewDialog2();
        activity.isBotEnabled = false;
    }
}
