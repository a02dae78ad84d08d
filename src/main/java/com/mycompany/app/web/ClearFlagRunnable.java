/*
 * Resets the activity's autoHide flag. TranslateApplyListener posts it one second after setting
 * that flag.
 */
package com.mycompany.app.web;

class ClearFlagRunnable implements Runnable {

    public final WebViewActivity activity;

    public ClearFlagRunnable(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.autoHide = false;
    }
}
