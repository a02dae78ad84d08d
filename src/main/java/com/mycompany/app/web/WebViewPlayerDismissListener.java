/*
 * Whenever this dialog is dismissed, also dismisses the activity's seek-text dialog through
 * dismissSeekTextDialog.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewPlayerDismissListener implements DialogInterface.OnDismissListener
{
    private final WebViewActivity activity;

    public WebViewPlayerDismissListener(WebViewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface)
    {
        activity.dismissSeekTextDialog();
    }
}
