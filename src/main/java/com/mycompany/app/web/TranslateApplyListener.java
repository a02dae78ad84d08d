package com.mycompany.app.web;

import util.TextFormat;

import android.text.TextUtils;

import com.mycompany.app.dialog.DialogSetFull;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.soulbrowses.R;

import java.util.Locale;

class TranslateApplyListener implements DialogSetFull.DialogApplyListener {

    public final WebViewActivity activity;

    public TranslateApplyListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onApply() {
        if (activity.webView == null) {
            return;
        }

        String url = activity.webView.getUrl();
        if (PrefAlbum.transType != 0) {
            if (!TextUtils.isEmpty(url) && url.startsWith("file:///")
                    && !TextUtils.isEmpty(activity.webView.getFileUrl())) {
                url = activity.webView.getFileUrl();
            }
        }

        if (TextUtils.isEmpty(url) || "about:blank".equals(url)) {
            MainUtil.showToast(activity.appContext, R.string.blank_page);
            return;
        }

        if (url.startsWith("file:///")) {
            MainUtil.showToast(activity.appContext, R.string.not_supported_page);
            return;
        }

        activity.dismissSetTransDialog();
        if (PrefAlbum.transType == 0) {
            MainUtil.showToast(activity.appContext, R.string.waiting);
            if (!TextUtils.isEmpty(activity.pendingSearchText)) {
                if (activity.webView != null) {
                    // autoHide stays true for about one second while the script runs, after which
                    // ClearFlagRunnable resets it.
                    activity.autoHide = true;
                    activity.webView.postDelayed(new ClearFlagRunnable(activity), 1000);
                }
                MainUtil.runJavascript(activity.webView, activity.pendingSearchText, true);
                return;
            }

            // When no pending script is set, the translate script is read on a separate thread
            // instead of the caller's thread, and nothing runs if it comes back empty.
            new Thread() {
                @Override
                public final void run() {
                    String pager = MainUtil.readTransScript();
                    if (TextUtils.isEmpty(pager)) {
                        return;
                    }
                    WebNestView view = activity.webView;
                    if (view != null) {
                        activity.autoHide = true;
                        view.postDelayed(new ClearFlagRunnable(activity), 1000);
                    }
                    MainUtil.runJavascript(activity.webView, pager, true);
                }
            }.start();
            return;
        }

        if (PrefAlbum.transType == 4) {
            // The result of opening another app is kept in externalIntentSent.
            activity.externalIntentSent = MainUtil.openInOtherApp(activity, url, null);
            return;
        }

        // If encoding returns nothing, the raw URL is used.
        String encoded = MainUtil.encodeUrl(url);
        if (!TextUtils.isEmpty(encoded)) {
            url = encoded;
        }

        String lang = null;
        Locale locale = Locale.getDefault();
        if (locale != null) {
            lang = locale.getLanguage();
            // For Chinese the country is appended, so the checks below can match values such as
            // zh-CN and zh-TW.
            if ("zh".equals(lang)) {
                lang = TextFormat.startWith(lang, "-").append(locale.getCountry()).toString();
            }
        }
        // With no language, type 3 passes an empty target and types 1 and 2 pass auto.
        if (TextUtils.isEmpty(lang)) {
            if (PrefAlbum.transType == 3) {
                lang = "";
            }
            else {
                lang = "auto";
            }
        }

        StringBuilder transUrl = new StringBuilder();
        if (PrefAlbum.transType == 1) {
            TextFormat.appendAll(transUrl, "https://translate.google.com/translate?&sl=auto&tl=", lang,
                    "&u=", url);
        }
        else if (PrefAlbum.transType == 2) {
            // Type 2 maps zh-CN to zh and zh-TW to cht; other languages pass through unchanged.
            if ("zh-CN".equals(lang)) {
                lang = "zh";
            }
            else if ("zh-TW".equals(lang)) {
                lang = "cht";
            }
            TextFormat.appendAll(transUrl, "http://fanyi.baidu.com/transpage?query=", url, "&from=auto&to=",
                    lang);
            transUrl.append("&source=url&render=1");
        } else if (PrefAlbum.transType == 3) {
            // Type 3 maps zh-CN to zh-Hans and zh-TW to zh-Hant.
            if ("zh-CN".equals(lang)) {
                lang = "zh-Hans";
            }
            else if ("zh-TW".equals(lang)) {
                lang = "zh-Hant";
            }
            TextFormat.appendAll(transUrl, "https://www.translatetheweb.com/?ref=TVert&from=&to=", lang,
                    "&a=", url);
        }
        // A transType outside 0 to 4 reaches this point with an empty transUrl.
        activity.switchToFrame(null, transUrl.toString(), true,
                PrefTts.tabMode);
    }
}
