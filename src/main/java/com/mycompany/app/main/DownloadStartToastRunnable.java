/*
 * Shows the download-started toast when run. It uses the application context of the download
 * service passed in, and holds no other state.
 */
package com.mycompany.app.main;

import com.mycompany.app.soulbrowses.R;

class DownloadStartToastRunnable implements Runnable {
    public final MainDownSvc service;

    public DownloadStartToastRunnable(MainDownSvc svc) {
        service = svc;
    }

    @Override
    public final void run() {
        MainUtil.showToast(this.service.getApplicationContext(), R.string.down_start);
    }
}
