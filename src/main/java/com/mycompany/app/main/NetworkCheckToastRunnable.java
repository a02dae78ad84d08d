/*
 * Shows the check_network string as a toast through the service's application context, on
 * whichever thread runs it.
 */
package com.mycompany.app.main;

import com.mycompany.app.soulbrowses.R;

class NetworkCheckToastRunnable implements Runnable {
    public final MainDownSvc service;

    public NetworkCheckToastRunnable(MainDownSvc svc) {
        service = svc;
    }

    @Override
    public final void run() {
        MainUtil.showToast(this.service.getApplicationContext(), R.string.check_network);
    }
}
