/*
 * Loads currentUrl3 into the activity's web view on a separate thread through MainUtil.loadPageUrl
 * with true. Does nothing when there is no web view.
 */
package com.mycompany.app.web;

import com.mycompany.app.main.MainUtil;

class WebViewLoadTask extends Thread
{
    private final WebViewActivity activity;

    public WebViewLoadTask(WebViewActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void run()
    {
        WebNestView view = activity.webView;
        if (view != null) {
            MainUtil.loadPageUrl(view, activity.currentUrl3, true);
        }
    }
}
