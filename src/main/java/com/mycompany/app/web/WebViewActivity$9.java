package com.mycompany.app.web;

import com.mycompany.app.help.PayHelper;

/**
 * Asks the store again for the owned purchases off the main thread, while a purchase is pending
 * or still to be reported. PayHelper sets the premium and pay state from the answer.
 */
class WebViewActivity$9 extends Thread {
    public final WebViewActivity activity;

    public WebViewActivity$9(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void run() {
        // The helper can be destroyed and cleared by the exit path meanwhile.
        PayHelper helper = this.activity.payHelper;
        if (helper != null) {
            helper.queryPurchases();
        }
    }
}
