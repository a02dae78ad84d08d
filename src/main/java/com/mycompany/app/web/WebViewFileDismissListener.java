/*
 * When the dialog is dismissed, sets the activity's albumMode back to 0, runs closeHmgLoad on the
 * activity and then dismisses the load Hmg dialog.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewFileDismissListener implements DialogInterface.OnDismissListener
{
    private final WebViewActivity activity;

    public WebViewFileDismissListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface)
    {
        activity.albumMode = 0;
        WebViewActivity.closeHmgLoad(activity);
        activity.dismissLoadHmgDialog();
    }
}
