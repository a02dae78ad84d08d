package com.mycompany.app.web;

import android.os.Handler;

import com.mycompany.app.main.MainUtil;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Worker that requests url (headers only, following redirects) to learn the address it ends at,
 * then has UrlLoadTask load that address with title shown until the page has its own. When the
 * request fails, url itself is loaded.
 */
class UrlRequestTask extends Thread {
    public final WebViewActivity activity;
    public final String url;
    public final String title;

    public UrlRequestTask(WebViewActivity activity, String url, String title) {
        this.activity = activity;
        this.url = url;
        this.title = title;
    }

    @Override
    public final void run() {
        String target = this.url;
        HttpURLConnection connection = MainUtil.openConnection(this.activity.appContext, this.url);
        if (connection != null) {
            try {
                connection.setRequestMethod("HEAD");
                connection.getResponseCode();
                URL end = connection.getURL();
                if (end != null) {
                    target = end.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                connection.disconnect();
            }
        }
        Handler handler = this.activity.handler;
        if (handler != null) {
            handler.post(new UrlLoadTask(this, target));
        }
    }
}
