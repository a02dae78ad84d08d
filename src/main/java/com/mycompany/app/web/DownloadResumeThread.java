package com.mycompany.app.web;

import com.mycompany.app.main.MainApp;

/**
 * Calls retryDownload(id, true) off the UI thread. It does nothing when MainApp.getInstance returns
 * null.
 */
class DownloadResumeThread extends Thread {
    public final DownloadErrorSnackbarListener listener;

    public DownloadResumeThread(DownloadErrorSnackbarListener downloadErrorSnackbarListener) {
        this.listener = downloadErrorSnackbarListener;
    }

    @Override
    public final void run() {
        MainApp app = MainApp.getInstance(this.listener.task.activity.appContext);
        if (app != null) {
            app.retryDownload(this.listener.task.downloadId, true);
        }
    }
}
