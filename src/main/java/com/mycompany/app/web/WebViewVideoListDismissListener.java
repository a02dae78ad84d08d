/*
 * When the video list dialog closes, calls dismissVideoListDialog, then checkWebDownload with
 * false, then releaseAdNative.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewVideoListDismissListener implements DialogInterface.OnDismissListener
{
    private final WebViewActivity activity;

    public WebViewVideoListDismissListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface)
    {
        activity.dismissVideoListDialog();
        activity.checkWebDownload(false);
        activity.releaseAdNative();
    }
}
