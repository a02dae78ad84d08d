package com.mycompany.app.web;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.mycompany.app.soulbrowses.R;

/**
 * Runs when the same page has made the page view crash twice in a row: instead of loading it a
 * third time, a notice page is built here and shown in the new view, under the page's address.
 * Its buttons send the "sb:crash_*" alerts that LocalChromeClient.onJsAlert answers: load the
 * page again, or open the advanced, clean, tab or storage settings.
 */
class CrashNoticePageThread extends Thread {
    public final WebViewActivity activity;

    public CrashNoticePageThread(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void run() {
        Context context = this.activity.appContext;
        if (context == null) {
            return;
        }
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\">");
        html.append("<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">");
        html.append("<style>body{font-family:sans-serif;margin:24px;}");
        html.append("button{display:block;width:100%;margin:8px 0;padding:12px;font-size:15px;}</style>");
        html.append("</head><body><h3>");
        html.append(TextUtils.htmlEncode(context.getString(R.string.crash_title)));
        html.append("</h3><p>");
        html.append(TextUtils.htmlEncode(context.getString(R.string.crash_info)));
        html.append("</p>");
        addButton(html, context.getString(R.string.menu_reload), "sb:crash_load");
        addButton(html, context.getString(R.string.setting_area_advanced), "sb:crash_adv");
        addButton(html, context.getString(R.string.menu_clean), "sb:crash_clean");
        addButton(html, context.getString(R.string.setting_tab_max), "sb:crash_tab");
        addButton(html, context.getString(R.string.setting_area_storage), "sb:crash_data");
        html.append("</body></html>");
        final String page = html.toString();

        Handler handler = this.activity.handler;
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public final void run() {
                WebNestView view = CrashNoticePageThread.this.activity.webView;
                if (view == null) {
                    return;
                }
                // The crashed page's address stays the page's url, so "load again" reloads it.
                String url = CrashNoticePageThread.this.activity.currentUrl3;
                view.loadDataWithBaseURL(url, page, "text/html", "UTF-8", url);
            }
        });
    }

    private static void addButton(StringBuilder html, String label, String code) {
        html.append("<button onclick=\"alert('").append(code).append("')\">");
        html.append(TextUtils.htmlEncode(label));
        html.append("</button>");
    }
}
