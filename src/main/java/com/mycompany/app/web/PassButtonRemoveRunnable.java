/*
 * Takes the activity's passView off brightView2, when that container exists, and clears the field;
 * once passView is null a later run returns at once and does nothing.
 */
package com.mycompany.app.web;

class PassButtonRemoveRunnable implements Runnable {
    public final WebViewActivity activity;

    public PassButtonRemoveRunnable(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public void run() {
        if (this.activity.passView == null) {
            return;
        }
        if (this.activity.brightView2 != null) {
            this.activity.brightView2.removeView(this.activity.passView);
        }
        this.activity.passView = null;
    }
}
