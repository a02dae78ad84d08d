package com.mycompany.app.web;

import android.text.TextUtils;

import com.mycompany.app.main.MainUtil;

import org.json.JSONTokener;

/**
 * Worker started when the page's initials script (script#initials-script) was found: the script's
 * text arrives JSON-encoded from evaluateJavascript, is decoded here off the main thread and run
 * in the current page.
 */
class WebInitialsTask extends Thread {
    public final WebViewActivity activity;
    public final String value;

    public WebInitialsTask(WebViewActivity activity, String value) {
        this.activity = activity;
        this.value = value;
    }

    @Override
    public final void run() {
        String script;
        try {
            // A value that is not a JSON string throws ClassCastException and ends the task.
            script = (String) new JSONTokener(this.value).nextValue();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (TextUtils.isEmpty(script)) {
            return;
        }
        MainUtil.runJavascript(this.activity.webView, script, true);
    }
}
