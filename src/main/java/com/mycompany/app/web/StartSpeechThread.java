package com.mycompany.app.web;

import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.mycompany.app.main.MainUtil;

/**
 * Finds the language of the page shown before it is read aloud: the page's lang attribute (for
 * example "en-US") becomes defaultLanguage, and speech is marked ready so applyTtsLanguage sets
 * it on the engine. Without a page, or without a lang attribute, no default language is kept.
 */
class StartSpeechThread extends Thread {
    public final WebViewActivity activity;

    public StartSpeechThread(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void run() {
        final WebView view = this.activity.webView;
        if (view == null) {
            setLanguage(null);
            return;
        }
        // The script has to run on the view's thread.
        view.post(new Runnable() {
            @Override
            public final void run() {
                try {
                    view.evaluateJavascript("document.documentElement.lang", new ValueCallback<String>() {
                        @Override
                        public final void onReceiveValue(String value) {
                            // The result arrives JSON-quoted; trimQuote gives null for "null".
                            String lang = MainUtil.trimQuote(value);
                            setLanguage(lang);
                        }
                    });
                } catch (Exception e) {
                    // the view was destroyed meanwhile
                    e.printStackTrace();
                    setLanguage(null);
                }
            }
        });
    }

    private void setLanguage(String lang) {
        this.activity.defaultLanguage = TextUtils.isEmpty(lang) ? null : lang;
        this.activity.isSpeechReady = true;
    }
}
