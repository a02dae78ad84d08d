/*
 * Turns an item picked in a DialogWebSelect into a launch on the activity, each with request code
 * 9. Types 10 and 11 open the camera, passing false and true, and keep the returned Uri in
 * pendingUri; any other type opens a type chooser. When nothing launches, or on cancel, the
 * activity's file chooser is cleared.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogWebSelect;
import com.mycompany.app.main.MainUtil;

class FileChooserSourceListener implements DialogWebSelect.WebSelectListener {
    public final WebViewActivity activity;

    public FileChooserSourceListener(WebViewActivity webViewActivity) {
        activity = webViewActivity;
    }

    @Override
    public void onItemSelected(int type) {
        boolean started = false;
        if (type == 10) {
            // A true result returns at once, leaving the chooser pending rather than cleared.
            if (MainUtil.requestCameraPermission(this.activity, 27)) {
                return;
            }
            activity.pendingUri = MainUtil.openCamera(this.activity, false, 9);
            if (activity.pendingUri != null) {
                started = true;
            }
        } else if (type == 11) {
            if (MainUtil.requestCameraPermission(this.activity, 28)) {
                return;
            }
            activity.pendingUri = MainUtil.openCamera(this.activity, true, 9);
            if (activity.pendingUri != null) {
                started = true;
            }
        } else if (type == 1) {
            started = MainUtil.openTypeChooser(this.activity, 1, true, 9);
        } else {
            started = MainUtil.openTypeChooser(this.activity, type, true, 9);
        }
        if (started) {
            return;
        }
        activity.clearFileChooser();
    }

    @Override
    public void onCancel() {
        this.activity.clearFileChooser();
    }
}
