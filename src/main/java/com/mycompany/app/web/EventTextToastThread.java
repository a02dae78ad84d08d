/*
 * Passes the task's text to MainUtil.handleEventText on its own thread, rechecking webCoord since
 * it may have been cleared after the runnable's check.
 */
package com.mycompany.app.web;

import com.mycompany.app.main.MainUtil;

class EventTextToastThread extends Thread {
    public final EventTextRunnable task;

    public EventTextToastThread(EventTextRunnable task) {
        this.task = task;
    }

    @Override
    public final void run() {
        if (this.task.receiver.activity.webCoord == null) {
            return;
        }
        MainUtil.handleEventText(this.task.text);
    }
}
