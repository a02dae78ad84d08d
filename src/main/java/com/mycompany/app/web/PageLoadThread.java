package com.mycompany.app.web;

import com.mycompany.app.pref.PrefSecret;

/**
 * Started once the bars have caught up with a newly visited page, whose changeUrl has already
 * dropped the saved logins of the previous one (passItems, unless they are kept for it); with
 * saved passwords in use and none held, the logins of the new page are looked up for the
 * password button.
 */
class PageLoadThread extends Thread {
    public final WebViewActivity activity;

    public PageLoadThread(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (!PrefSecret.mUsePass || this.activity.passItems != null) {
            return;
        }
        this.activity.loadPassList();
    }
}
