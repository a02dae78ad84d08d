package com.mycompany.app.web;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;

/**
 * Start-up data loader of the browser screen: loads the ad-block filter lists into memory once
 * per process, using the application's context, and then marks the data loaded.
 */
class StartDataLoadThread extends Thread {

    @Override
    public final void run() {
        // Without the application there is nothing to read from; a later resume tries again.
        if (MainApp.getInstance(null) == null) {
            return;
        }
        MainUtil.loadFilter();
        MainUtil.dataLoaded = true;
    }
}
