/*
 * Turns a download result (path, type, state, id, mime) into a single snackbar on the activity's
 * brightView2, after dismissing any snackbar already shown. The checks run in order: a missing
 * path, then state 5, then state 4, then everything else as success. State 4 attaches
 * DownloadErrorSnackbarListener to the resume and restart buttons. Success attaches
 * DownloadResultSnackbarListener to the open and share buttons. The other two cases show a message
 * with no buttons.
 */
package com.mycompany.app.web;

import android.text.TextUtils;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;

class DownloadResultTask implements Runnable {
    public final WebViewActivity activity;
    /**
     * -1 marks a result with no retryable download, and DownloadErrorSnackbarListener then ignores
     * both buttons.
     */
    public final long downloadId;
    public final String mime;
    public final String path;
    public final int state;
    public final int type;

    public DownloadResultTask(WebViewActivity webViewActivity, final String path, final int type, final int state, long downloadId, String mime) {
        this.activity = webViewActivity;
        this.path = path;
        this.type = type;
        this.state = state;
        this.downloadId = downloadId;
        this.mime = mime;
    }

    @Override
    public final void run() {
        // Without webCoord nothing happens, and the old snackbar is not dismissed either.
        if (this.activity.webCoord == null) {
            return;
        }
        MainUtil.dismissSnackbar();
        // The path test comes first, so a null or empty path gives a plain message even when state
        // is 4 or 5. Type 1 picks save_fail, and any other type picks server_error.
        if (TextUtils.isEmpty(this.path)) {
            int message = this.type == 1 ? R.string.save_fail : R.string.server_error;
            // While videoFrame exists, overlay mode is switched on just before showSnackbar and
            // off right after. Every branch repeats this pair.
            if (this.activity.videoFrame != null) {
                MainUtil.setSnackbarOverlay(this.activity, true);
            }
            MainUtil.showSnackbar(this.activity.appContext, this.activity.brightView2, message, 0, 0, null);
            if (this.activity.videoFrame != null) {
                MainUtil.setSnackbarOverlay(this.activity, false);
            }
        } else if (this.state == 5) {
            if (this.activity.webView != null) {
                this.activity.webView.endDownload(this.path);
            }
            if (this.activity.videoFrame != null) {
                MainUtil.setSnackbarOverlay(this.activity, true);
            }
            MainUtil.showSnackbar(this.activity.appContext, this.activity.brightView2, R.string.invalid_url, 0, 0, null);
            if (this.activity.videoFrame != null) {
                MainUtil.setSnackbarOverlay(this.activity, false);
            }
        } else if (this.state == 4) {
            if (this.activity.webView != null) {
                this.activity.webView.endDownload(this.path);
            }
            // A path of exactly "live" picks live_fail, for example state 4 with path "live". Any
            // other path gives server_error.
            int message = "live".equals(this.path) ? R.string.live_fail : R.string.server_error;
            if (this.activity.videoFrame != null) {
                MainUtil.setSnackbarOverlay(this.activity, true);
            }
            MainUtil.showSnackbar(this.activity.appContext, this.activity.brightView2, message, R.string.resume, R.string.restart, new DownloadErrorSnackbarListener(this));
            if (this.activity.videoFrame != null) {
                MainUtil.setSnackbarOverlay(this.activity, false);
            }
        } else {
            int message = this.type == 1 ? R.string.save_success : R.string.down_complete;
            if (this.activity.videoFrame != null) {
                MainUtil.setSnackbarOverlay(this.activity, true);
            }
            MainUtil.showSnackbar(this.activity.appContext, this.activity.brightView2, message, R.string.open, R.string.share, new DownloadResultSnackbarListener(this));
            if (this.activity.videoFrame != null) {
                MainUtil.setSnackbarOverlay(this.activity, false);
            }
        }
    }
}
