/*
 * When the dialog is dismissed, resumes the activity's web view if there is one, then dismisses
 * the grid dialog and clears album data. If a media route button exists, it shows the cast control
 * again.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewSetupDismissListener implements DialogInterface.OnDismissListener
{
    private final WebViewActivity activity;

    public WebViewSetupDismissListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface)
    {
        if (activity.webView != null) {
            activity.webView.onResume();
        }
        activity.dismissGridDialog();
        activity.clearDataAlbums();
        if (activity.mediaRouteButton != null) {
            activity.showCastControl();
        }
    }
}
