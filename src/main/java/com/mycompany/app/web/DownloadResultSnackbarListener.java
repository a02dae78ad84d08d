/*
 * Handles the open and share buttons of a successful-download snackbar, reading path, mime and
 * type from the DownloadResultTask that built it. Both buttons record in the activity's
 * externalIntentSent whether an external intent went out.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogOpenType;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.view.MySnackbar;

class DownloadResultSnackbarListener implements MySnackbar.SnackbarListener {
    public final DownloadResultTask task;

    @Override
    public final void onDismiss() {
    }

    public DownloadResultSnackbarListener(DownloadResultTask downloadResultTask) {
        this.task = downloadResultTask;
    }

    @Override
    public final void onSubAction() {
        // Type 0 shares with mode 0 and the task's mime, and any other type shares with mode 4 and
        // no mime.
        if (this.task.type == 0) {
            this.task.activity.externalIntentSent = MainUtil.shareFile(0, this.task.activity, this.task.path, null, this.task.mime);
            return;
        }
        this.task.activity.externalIntentSent = MainUtil.shareFile(4, this.task.activity, this.task.path, null, null);
    }

    @Override
    public final void onMainAction() {
        WebViewActivity webViewActivity = this.task.activity;
        String path = this.task.path;
        String mime = this.task.mime;
        // If openFile fails, a DialogOpenType for the path is shown instead, but only on a live
        // activity with no other dialog up. Any earlier open-type dialog is dismissed first.
        if (MainUtil.openFile(webViewActivity, path, mime, false, false)) {
            webViewActivity.externalIntentSent = true;
            return;
        }
        if (webViewActivity.isDestroyed) {
            return;
        }
        if (webViewActivity.isDialogShowing()) {
            return;
        }
        webViewActivity.dismissOpenTypeDialog();
        webViewActivity.openTypeDialog = new DialogOpenType(webViewActivity, path, false);
        webViewActivity.openTypeDialog.setOnDismissListener(new CloseDismissListener(webViewActivity));
        webViewActivity.openTypeDialog.show();
    }
}
