/*
 * Shows the registered toast and then starts the held item through the download service, both with
 * the service's application context, as one Runnable holding the service and item.
 */
package com.mycompany.app.main;

import android.content.Context;

import com.mycompany.app.soulbrowses.R;

class DownloadDuplicateRestartRunnable implements Runnable {
    public final MainDownSvc service;

    public final MainDownSvc.DownItem item;

    public DownloadDuplicateRestartRunnable(MainDownSvc svc, MainDownSvc.DownItem downItem) {
        service = svc;
        item = downItem;
    }

    @Override
    public final void run() {
        MainUtil.showToast(this.service.getApplicationContext(), R.string.registered);
        MainDownSvc mainDownSvc = this.service;
        Context context = mainDownSvc.getApplicationContext();
        MainDownSvc.DownItem downItem = this.item;
        // The item starts only after the toast has been requested, in the same run.
        mainDownSvc.startItem(context, downItem);
    }
}
