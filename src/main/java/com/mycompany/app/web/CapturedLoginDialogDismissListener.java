/*
 * Routes every close of the save-login dialog to the activity's dismissPassInfoDialog, the same
 * call the save listener makes after queuing.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class CapturedLoginDialogDismissListener implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;

    public CapturedLoginDialogDismissListener(WebViewActivity webViewActivity) {
        activity = webViewActivity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        activity.dismissPassInfoDialog();
    }
}
