/*
 * When the capture dialog is dismissed, this resumes the web view if it still exists and then runs
 * the activity's dismissCaptureDialog.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class ResumeDismissListener implements DialogInterface.OnDismissListener {

    public final WebViewActivity activity;

    public ResumeDismissListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (activity.webView != null) {
            activity.webView.onResume();
        }
        activity.dismissCaptureDialog();
    }
}
