/*
 * Hands its text to a new EventTextToastThread, but only while the receiver's activity still has a
 * webCoord.
 */
package com.mycompany.app.web;

class EventTextRunnable implements Runnable {
    public final WebViewActivity.EventReceiver receiver;
    public final String text;

    public EventTextRunnable(WebViewActivity.EventReceiver receiver, String text) {
        this.receiver = receiver;
        this.text = text;
    }

    @Override
    public final void run() {
        if (this.receiver.activity.webCoord == null) {
            return;
        }
        new EventTextToastThread(this).start();
    }
}
