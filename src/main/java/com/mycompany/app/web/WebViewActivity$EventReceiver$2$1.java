package com.mycompany.app.web;

import com.mycompany.app.main.MainUtil;

class WebViewActivity$EventReceiver$2$1 extends Thread {
    public final WebViewActivity$EventReceiver$2 task;

    public WebViewActivity$EventReceiver$2$1(WebViewActivity$EventReceiver$2 task) {
        this.task = task;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public final void run() {
        // Checked again because webCoord may become null between the posting Runnable's check and
        // this thread running.
        if (this.task.receiver.activity.webCoord == null) {
            return;
        }
        MainUtil.handleEventText(this.task.text);
    }
}
