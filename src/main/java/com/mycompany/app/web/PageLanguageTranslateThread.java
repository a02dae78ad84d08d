/*
 * Takes the page language left in activity.lastTitle, updates the speech language, and, when the
 * page is not in the device language, runs the script from MainUtil.readTransScript at most once
 * per page. The checks run on this thread, a marker script then runs on the web view's thread
 * through post, and its callback decides whether the second script runs. lastTitle and lastUrl
 * pass values between steps and are nulled once read; pendingSearchText keeps the read script for
 * reuse.
 */
package com.mycompany.app.web;

import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefTts;

import java.util.Locale;

class PageLanguageTranslateThread extends Thread {
   public final PageLanguageValueCallback parent;

   public PageLanguageTranslateThread(PageLanguageValueCallback parent) {
      this.parent = parent;
   }

   @Override
   public final void run() {
      final WebViewActivity activity = this.parent.runnable.thread.activity;
      String result = activity.lastTitle;
      // Nulling lastTitle right after reading it keeps a later run from reusing the same value.
      activity.lastTitle = null;
      String lang = MainUtil.trimQuote(result);
      // With TTS on, the language and isSpeechReady change only when the language differs; with
      // TTS off, the language is cleared and isSpeechReady set.
      if (PrefTts.useTts) {
         if (!MainUtil.isEqualString(activity.defaultLanguage, lang)) {
            activity.defaultLanguage = lang;
            activity.isSpeechReady = true;
         }
      } else {
         activity.defaultLanguage = null;
         activity.isSpeechReady = true;
      }

      if (!activity.isNotTransBook()) {
         return;
      }

      Locale locale = Locale.getDefault();
      if (locale == null) {
         return;
      }

      String language = locale.getLanguage();
      if (TextUtils.isEmpty(language)) {
         return;
      }

      // page is already in the device language
      if (!TextUtils.isEmpty(lang) && lang.startsWith(language)) {
         return;
      }

      // The script adds a div with id sbtrn to the head and returns 1 the first time; later runs
      // on the same page find it and return 0.
      activity.lastUrl = "(function(){var sbtrn=document.querySelector(\"div[id='sbtrn']\");if(!sbtrn){sbtrn=document.createElement('div');sbtrn.id='sbtrn';document.head.appendChild(sbtrn);return 1;}else{return 0;}})();";
      View view = activity.webView;
      if (view == null) {
         return;
      }

      // WebView calls such as evaluateJavascript belong on the view's UI thread, so the work is
      // posted there.
      view.post(new Runnable() {
         @Override
         public final void run() {
            String script = activity.lastUrl;
            activity.lastUrl = null;
            WebView webView = activity.webView;
            if (webView == null) {
               return;
            }

            webView.evaluateJavascript(script, new ValueCallback<String>() {
               @Override
               public final void onReceiveValue(String value) {
                  // "1" means the marker element was just added
                  if ("1".equals(value)) {
                     // The script text is read once and cached in pendingSearchText; if it is
                     // still empty after reading, nothing runs.
                     if (TextUtils.isEmpty(activity.pendingSearchText)) {
                        activity.pendingSearchText = MainUtil.readTransScript();
                        if (TextUtils.isEmpty(activity.pendingSearchText)) {
                           return;
                        }
                     }

                     MainUtil.runJavascript(activity.webView, activity.pendingSearchText, true);
                  }

               }
            });
         }
      });
   }
}
