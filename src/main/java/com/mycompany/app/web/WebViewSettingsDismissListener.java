/*
 * When the dialog is dismissed, resumes the activity's web view if there is one, then dismisses
 * the select dialog and clears album data. If a media route button exists, it shows the cast
 * control again.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewSettingsDismissListener implements DialogInterface.OnDismissListener
{
    private final WebViewActivity activity;

    public WebViewSettingsDismissListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface)
    {
        if (activity.webView != null) {
            activity.webView.onResume();
        }
        activity.dismissSelectDialog2();
        activity.clearDataAlbums();
        if (activity.mediaRouteButton != null) {
            activity.showCastControl();
        }
    }
}
