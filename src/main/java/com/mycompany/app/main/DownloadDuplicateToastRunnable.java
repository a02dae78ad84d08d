/*
 * Shows the exist_file toast from the download service's application context when run, holding
 * only the service to do so.
 */
package com.mycompany.app.main;

import com.mycompany.app.soulbrowses.R;

class DownloadDuplicateToastRunnable implements Runnable {
    public final MainDownSvc service;

    public DownloadDuplicateToastRunnable(MainDownSvc svc) {
        service = svc;
    }

    @Override
    public final void run() {
        MainUtil.showToast(this.service.getApplicationContext(), R.string.exist_file);
    }
}
