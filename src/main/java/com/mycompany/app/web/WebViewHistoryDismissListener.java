/*
 * Whenever this dialog is dismissed, also closes the activity's seek-bright dialog through
 * dismissSeekBrightDialog.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewHistoryDismissListener implements DialogInterface.OnDismissListener
{
    private final WebViewActivity activity;

    public WebViewHistoryDismissListener(WebViewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface)
    {
        activity.dismissSeekBrightDialog();
    }
}
