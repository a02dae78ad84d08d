package com.mycompany.app.web;

import com.mycompany.app.main.MainApp;

/**
 * Calls retryDownload(id, false) off the UI thread. It does nothing when MainApp.getInstance returns
 * null.
 */
class DownloadStopThread extends Thread {
    public final DownloadErrorSnackbarListener listener;

    public DownloadStopThread(DownloadErrorSnackbarListener downloadErrorSnackbarListener) {
        this.listener = downloadErrorSnackbarListener;
    }

    @Override
    public final void run() {
        MainApp app = MainApp.getInstance(this.listener.task.activity.appContext);
        if (app != null) {
            app.retryDownload(this.listener.task.downloadId, false);
        }
    }
}
