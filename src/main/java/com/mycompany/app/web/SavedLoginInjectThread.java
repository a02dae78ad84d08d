/*
 * Last step of the saved-login chain: off the main thread, calls WebViewActivity.setPassData with
 * true for the activity reached through the start runnable.
 */
package com.mycompany.app.web;

class SavedLoginInjectThread extends Thread {
    public final SavedLoginInjectStartRunnable outer;


    public SavedLoginInjectThread(SavedLoginInjectStartRunnable runnable) {
        this.outer = runnable;
    }

    @Override
    public void run() {
        WebViewActivity.setPassData(outer.owner.activity, true);
    }
}
