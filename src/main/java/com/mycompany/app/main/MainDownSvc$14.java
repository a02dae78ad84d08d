package com.mycompany.app.main;

import com.mycompany.app.soulbrowses.R;

/**
 * Runnable that shows the wait_retry toast with the application context.
 */
class MainDownSvc$14 implements Runnable {
    public final MainDownSvc service;

    public MainDownSvc$14(MainDownSvc svc) {
        service = svc;
    }

    @Override
    public final void run() {
        MainUtil.showToast(this.service.getApplicationContext(), R.string.wait_retry);
    }
}
