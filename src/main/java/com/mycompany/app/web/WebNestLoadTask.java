package com.mycompany.app.web;

/**
 * Starts the first load of a restored tab's view: the address and title were preset on the view
 * (pendingUrl, pendingTitle; the title stands in until the page has one), and the load itself is
 * posted to the view's thread.
 */
class WebNestLoadTask extends Thread {
    public final WebNestView view;

    public WebNestLoadTask(WebNestView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        final WebNestView view = this.view;
        final String url = view.pendingUrl;
        view.post(new Runnable() {
            @Override
            public void run() {
                view.loadUrlWithReferer(url, null);
            }
        });
    }
}
