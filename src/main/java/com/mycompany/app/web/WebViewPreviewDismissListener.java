/*
 * On dismissal, calls the activity's dismissPreviewDialog. This is the same call
 * WebViewUrlPreviewListener makes before each of its actions.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewPreviewDismissListener implements DialogInterface.OnDismissListener
{
    private final WebViewActivity activity;

    public WebViewPreviewDismissListener(WebViewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface)
    {
        activity.dismissPreviewDialog();
    }
}
