/*
 * Receives the result of the web view's archive save, which is the path of the written file. An
 * empty path shows a failure snackbar, but only while webCoord exists. Otherwise the path is
 * stored in pendingCookie and an ArchiveSaveThread is started to copy the file.
 */
package com.mycompany.app.web;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;

class ArchiveValueCallback implements ValueCallback {

    public final WebViewActivity activity;

    public ArchiveValueCallback(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceiveValue(Object value) {
        String path = (String) value;
        if (TextUtils.isEmpty(path)) {
            if (activity.webCoord != null) {
                MainUtil.cancelToast();
                MainUtil.showSnackbar(activity.appContext, activity.brightView2, R.string.save_fail, 0, 0,
                        null);
            }
            return;
        }

        // The path must be stored before the thread starts, because the thread reads and clears
        // pendingCookie first.
        activity.pendingCookie = path;
        new ArchiveSaveThread(this).start();
    }
}
