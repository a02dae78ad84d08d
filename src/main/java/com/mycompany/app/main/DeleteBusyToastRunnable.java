/*
 * Shows the wait_retry toast from the download service's application context when run, so the
 * toast can be queued as a Runnable.
 */
package com.mycompany.app.main;

import com.mycompany.app.soulbrowses.R;

class DeleteBusyToastRunnable implements Runnable {
    public final MainDownSvc service;

    public DeleteBusyToastRunnable(MainDownSvc svc) {
        service = svc;
    }

    @Override
    public final void run() {
        MainUtil.showToast(this.service.getApplicationContext(), R.string.wait_retry);
    }
}
