package com.mycompany.app.web;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.webkit.WebBackForwardList;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupMenu;
import androidx.viewpager.widget.ViewPager;
import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.data.book.DataBookAds;
import com.mycompany.app.dialog.DialogEditText;
import com.mycompany.app.dialog.DialogSetScrFil;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.quick.TabDragHelper;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyIconView;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Map;

public class WebViewActivity extends MainActivity {
    public Context appContext;
    public final Object lockObject = new Object();
    public boolean isPaused;
    public int appMode;
    public String pendingUrl;
    public int albumMode;
    public boolean alphaValue;
    public WebVideoFrame videoFrame;
    public WebNestView webView;
    public PopupMenu popupMenu5;
    public boolean dragState;
    public boolean isFullscreen;
    public boolean isLocked;

    public ViewPager tabPager;
    public DialogEditText editDialog;
    public MyDialogBottom bottomDialog;
    public MyBarFrame barFrame;
    public int bgColor;
    public boolean barExpanded;
    public boolean isPopupShown;
    public boolean isHistoryOpen;
    public MyIconView iconView2;
    public MyBrightRelative brightView2;
    public MyAdNative adNative;
    public TabDragHelper tabDragHelper;
    public int brightMode;
    public String pageHost;
    public WebNestFrame nestFrame2;
    public int floatFlagW;
    public int curIndex;
    public int tabCount;
    public boolean isDownloadEnabled;
    public int scrollOffset2;
    public boolean dialogShowing;
    public boolean blockRequested;
    public DialogSetScrFil scrFilDialog;
    public String currentUrl3;
    public boolean adBlocked;
    public boolean blocked;
    public String cleanUrl;
    public boolean flagI1;
    public MyFadeFrame fadeFrame3;
    public MyFadeFrame extraFadeFrame;
    public int[] positionArray;
    public int errorCode;

    public class LocalWebViewClient extends WebViewClient {
        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true cancels WebView's own load, so nothing navigates while the activity
            // has no WebView.
            if (webView == null) {
                return true;
            }
            attachWebView(WebViewActivity.this, view, url);
            MainUtil.onUrlLoading();
            // While paused or in a non-zero albumMode, every navigation is cancelled.
            if (!isPaused && albumMode == 0) {
                // While a video frame exists, errorCode decides: 2 loads in place, 3 or 5 go
                // through the normal override, any other value cancels.
                if (videoFrame != null) {
                    int mode = errorCode;
                    if (mode == 2) {
                        // This overload loads the URL itself and returns true; the request
                        // overload gets the same result by returning false.
                        view.loadUrl(url);
                        return true;
                    } else if (mode == 3 || mode == 5) {
                        return overrideUrlLoading(WebViewActivity.this, url);
                    } else {
                        return true;
                    }
                }
                return overrideUrlLoading(WebViewActivity.this, url);
            }
            return true;
        }

        /**
         * Same decision as the String overload, used on API 24 and above where WebView passes the
         * full request.
         */
        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (webView == null) {
                return true;
            }
            // A request without a URL is cancelled rather than loaded.
            if (request == null || request.getUrl() == null) {
                return true;
            }
            String checkUrl = request.getUrl().toString();
            attachWebView(WebViewActivity.this, view, checkUrl);
            MainUtil.onUrlLoading();
            if (!isPaused && albumMode == 0) {
                if (videoFrame != null) {
                    int mode = errorCode;
                    if (mode == 2) {
                        return false;
                    } else if (mode == 3 || mode == 5) {
                        return overrideUrlLoading(WebViewActivity.this, checkUrl);
                    } else {
                        return true;
                    }
                }
                return overrideUrlLoading(WebViewActivity.this, checkUrl);
            }
            return true;
        }

        @Override
        public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // WebView calls this off the UI thread. Returning null lets the request load normally;
            // a non-null response replaces it.
            if (webView == null) {
                return null;
            }
            if (request != null && request.getUrl() != null) {
                String requestUrl = request.getUrl().toString();
                attachWebView(WebViewActivity.this, view, requestUrl);
                webView.setPageUrl(currentUrl3);

                if (PrefZone.zoneBlock) {
                    WebResourceResponse captchaResponse = MainUtil.getZoneResponse(appContext, requestUrl);
                    if (captchaResponse != null) {
                        return captchaResponse;
                    }
                }

                if (PrefWeb.blockAds) {
                    // The ad decision is cached per page and only recomputed when the page URL
                    // changes, not on every subresource request. A true adBlocked means filtering
                    // is skipped for this page.
                    if (!MainUtil.isSameUrl(pendingUrl, currentUrl3)) {
                        pendingUrl = currentUrl3;
                        // The built-in shortcut page is always exempt from filtering.
                        if ("file:///android_asset/shortcut.html".equals(pendingUrl)) {
                            adBlocked = true;
                        } else {
                            adBlocked = DataBookAds.getInstance().isAllowed(currentUrl3, pageHost);
                        }
                        blocked = MainUtil.isSameUrl(cleanUrl, currentUrl3);
                    }

                    if (!adBlocked) {
                        // A non-null response stands in for the filtered request, and the menu
                        // badge is updated.
                        WebResourceResponse cleanResponse = WebClean.getCleanResponse(view, request, currentUrl3, pageHost, requestUrl, blocked);
                        if (cleanResponse != null) {
                            updateMenuBadge(false);
                            return cleanResponse;
                        }
                    }
                }

                // Pick out media requests of the page and pass them on as video links
                String mediaUrl = null;
                String host = pageHost;
                // Media sniffing needs a non-empty page host, alphaValue false, a host outside the
                // skip list and the listed domains, and a network URL.
                if (requestUrl != null && webView != null && !alphaValue && !TextUtils.isEmpty(host)
                        && !MainUtil.isSkipHost(host) && !host.endsWith("google.com")
                        && !host.endsWith("facebook.com") && !host.endsWith("instagram.com")
                        && !host.endsWith("twitter.com") && !host.endsWith("reddit.com")
                        && !host.endsWith("tiktok.com") && !host.endsWith("yandex.ru")
                        && URLUtil.isNetworkUrl(requestUrl)) {
                    String reqHost = MainUtil.getHost(requestUrl, false);
                    if (!TextUtils.isEmpty(reqHost) && !MainUtil.isSkipHost(reqHost)) {
                        if (host.endsWith("pornhub.com")) {
                            // While the history view is open, playlist URLs on this host are not
                            // reported.
                            if ((!isHistoryOpen || !requestUrl.contains(".m3u8"))
                                    && (MainUtil.isMediaUrl(requestUrl) || MainUtil.isMediaFile(requestUrl, null))) {
                                mediaUrl = requestUrl;
                            }
                        } else if (host.endsWith("tv.kakao.com")) {
                            if (requestUrl.contains(".mpd") && !requestUrl.contains("/cenc/")) {
                                // The prefix is kept on the link so checkVideoLinks can tell this
                                // kind of source apart; the same goes for "vimeo1:", "tsfile:" and
                                // "izle:".
                                mediaUrl = "kakao1:" + requestUrl;
                            }
                        } else if (host.endsWith("ted.com")) {
                            if (requestUrl.contains("master.m3u8") || requestUrl.contains("manifest.m3u8")) {
                                mediaUrl = requestUrl;
                            }
                        } else if (host.endsWith("soundcloud.com")) {
                            boolean isMedia = false;
                            if (!TextUtils.isEmpty(requestUrl)) {
                                // A plain suffix test handles the common case; getExtension is the
                                // fallback for URLs whose extension is followed by more text.
                                if (requestUrl.endsWith(".mp4") || requestUrl.endsWith(".webm") || requestUrl.endsWith(".m3u8") || requestUrl.endsWith(".mov") || requestUrl.endsWith(".flv")) {
                                    isMedia = true;
                                } else {
                                    String extension = MainUtil.getExtension(requestUrl, false);
                                    if (!TextUtils.isEmpty(extension)) {
                                        isMedia = extension.equals("mp4") || extension.equals("webm") || extension.equals("m3u8") || extension.equals("mov") || extension.equals("flv");
                                    }
                                }
                            }
                            if (isMedia) {
                                mediaUrl = requestUrl;
                            }
                        } else if (host.endsWith("vimeo.com")) {
                            if (requestUrl.contains("/master.json")) {
                                mediaUrl = "vimeo1:" + requestUrl;
                            }
                        } else if (reqHost.endsWith("giphy.com")) {
                            if (!TextUtils.isEmpty(requestUrl) && !TextUtils.isEmpty(reqHost) && reqHost.endsWith("giphy.com")) {
                                if (requestUrl.startsWith("https://i.giphy.com/media/") && requestUrl.endsWith("/giphy.gif")) {
                                    mediaUrl = requestUrl;
                                } else if (reqHost.contains("media") && requestUrl.startsWith("/media/", reqHost.length())) {
                                    // The offsets assume the URL text begins with the host itself,
                                    // since "/media/" is matched at index reqHost.length(). For
                                    // "media1.giphy.com/media/abc12/200.gif" the host is 16
                                    // characters, so start = 16 + 7 = 23, end is the next "/", and
                                    // the id "abc12" is rebuilt as the canonical gif URL.
                                    int start = reqHost.length() + 7;
                                    int end = requestUrl.indexOf("/", start);
                                    if (end > start && end <= requestUrl.length()) {
                                        String mediaId = requestUrl.substring(start, end);
                                        if (!TextUtils.isEmpty(mediaId)) {
                                            mediaUrl = "https://i.giphy.com/media/" + mediaId + "/giphy.gif";
                                        }
                                    }
                                }
                            }
                        } else if (MainUtil.isMediaUrl(requestUrl) || MainUtil.isMediaLink(requestUrl, reqHost)) {
                            boolean excluded;
                            if (MainUtil.isIzleHost(host)) {
                                excluded = requestUrl.endsWith("thumbs.vtt");
                            } else {
                                // Movie pages of dcinside that only return an image
                                excluded = false;
                                if (!TextUtils.isEmpty(requestUrl) && !TextUtils.isEmpty(reqHost)
                                        && (reqHost.endsWith("dcinside.com") || reqHost.endsWith("dcinside.co.kr"))) {
                                    int start = reqHost.length() + 1;
                                    if (requestUrl.startsWith("viewmovie", start)) {
                                        start += 9;
                                        if (requestUrl.indexOf(".php", start) != -1
                                                && requestUrl.lastIndexOf("&type=jpg", requestUrl.length() - 4) != -1) {
                                            excluded = true;
                                        }
                                    }
                                }
                            }
                            if (!excluded) {
                                if (requestUrl.contains(".m3u8")) {
                                    // Seeing a playlist sets dialogShowing, which makes the ".ts"
                                    // branch below skip its segment fallback.
                                    dialogShowing = true;
                                }
                                mediaUrl = requestUrl;
                                if (reqHost.endsWith("EyEEGDO") && !TextUtils.isEmpty(requestUrl)) {
                                    // Only an "https" found past index 0 counts, so a URL that
                                    // merely starts with https is left as is. Index 5 is just past
                                    // "https", where "://" or its lowercase encoded form must
                                    // follow.
                                    int index = requestUrl.lastIndexOf("https");
                                    if (index > 0) {
                                        String innerUrl = requestUrl.substring(index);
                                        if (!TextUtils.isEmpty(innerUrl)) {
                                            if (innerUrl.startsWith("://", 5)) {
                                                mediaUrl = innerUrl;
                                            } else if (innerUrl.startsWith("%3a%2f%2f", 5)) {
                                                try {
                                                    // The whole inner URL is decoded and then checked
                                                    // again for "://". On a decode failure mediaUrl
                                                    // stays the raw request URL.
                                                    String decoded = URLDecoder.decode(innerUrl, "UTF-8");
                                                    if (!TextUtils.isEmpty(decoded) && decoded.startsWith("://", 5)) {
                                                        mediaUrl = decoded;
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else if (requestUrl.endsWith(".ts") || requestUrl.contains(".ts?")) {
                            // A bare segment is reported at most once while dialogShowing stays
                            // set, and not at all if a playlist is already in the WebView's media
                            // list.
                            if (!dialogShowing) {
                                dialogShowing = true;
                                if (webView != null) {
                                    ArrayList<String> videos = webView.mediaList;
                                    boolean hasM3u8 = false;
                                    if (videos != null) {
                                        // The catch keeps any exception from the iteration, such
                                        // as a concurrent modification, from reaching the WebView
                                        // callback.
                                        try {
                                            if (!videos.isEmpty()) {
                                                for (String item : videos) {
                                                    if (item != null && item.contains(".m3u8")) {
                                                        hasM3u8 = true;
                                                        break;
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (!hasM3u8) {
                                        mediaUrl = "tsfile:" + requestUrl;
                                    }
                                }
                            }
                        } else {
                            Map<String, String> requestHeaders = request.getRequestHeaders();
                            String rangeHeader;
                            // Any request that carries a byte Range header is treated as a media
                            // fetch.
                            if (requestHeaders != null && !TextUtils.isEmpty(rangeHeader = requestHeaders.get("Range")) && rangeHeader.startsWith("bytes")) {
                                // && binds tighter than ||, so the range request counts as media
                                // unless isHitomiHost(host) holds and the URL is one of the two
                                // index files.
                                if (!MainUtil.isHitomiHost(host)
                                        || !requestUrl.startsWith("https://ltn.hitomi.la/index-all.nozomi")
                                        && !requestUrl.startsWith("https://ltn.hitomi.la/languagesindex/languages.")) {
                                    mediaUrl = requestUrl;
                                }
                            } else {
                                // The two excluded hosts skip the stream and izle checks but still
                                // reach the fallback below.
                                if (!host.endsWith("pornhoarder.tv") && !reqHost.endsWith("tapecontent.net")) {
                                    if (MainUtil.isStreamHost(host)) {
                                        if (MainUtil.isStreamUrl(requestUrl)) {
                                            mediaUrl = requestUrl;
                                        }
                                    } else if (MainUtil.isIzleHost(host)) {
                                        boolean izleFound = !TextUtils.isEmpty(requestUrl) && !TextUtils.isEmpty(reqHost) && !requestUrl.endsWith("a1") && !requestUrl.endsWith("a2");
                                        if (izleFound) {
                                            // As with the other offset checks, this assumes the
                                            // URL text begins with the host. It then needs "m"
                                            // right after the host's following character and "/"
                                            // two characters later.
                                            int start = reqHost.length() + 1;
                                            int end = start + 2;
                                            if (end < requestUrl.length() && requestUrl.startsWith("m", start) && requestUrl.startsWith("/", end) && !reqHost.contains("google")) {
                                                String titleInfo = MainUtil.getPathName(null, requestUrl);
                                                // && binds tighter than ||, so the match is dropped
                                                // when there is no path name, when it is shorter
                                                // than 10 characters, or when the URL has a query
                                                // with a non-empty key.
                                                if (titleInfo == null || titleInfo.length() < 10 || MainUtil.getUrlQuery(requestUrl) != null && !TextUtils.isEmpty(MainUtil.getUrlKey(requestUrl))) {
                                                    izleFound = false;
                                                }
                                            } else {
                                                izleFound = false;
                                            }
                                        }
                                        if (izleFound) {
                                            mediaUrl = "izle:" + requestUrl;
                                        }
                                    }
                                } else if (requestUrl.endsWith("?stream=1")) {
                                    mediaUrl = requestUrl;
                                }
                                if (mediaUrl == null && !TextUtils.isEmpty(requestUrl)) {
                                    int urlLen = requestUrl.length();
                                    int jwIdx = requestUrl.indexOf("/jwplayer");
                                    if (jwIdx >= 0 && jwIdx + 9 < urlLen) {
                                        int jwEnd = requestUrl.indexOf("=mp4", jwIdx + 9);
                                        if (jwEnd >= jwIdx + 9 && jwEnd + 4 < urlLen) {
                                            int httpIdx = requestUrl.lastIndexOf("http");
                                            if (httpIdx >= jwEnd + 4 && httpIdx + 4 < urlLen) {
                                                try {
                                                    String decoded = URLDecoder.decode(requestUrl.substring(httpIdx), "UTF-8");
                                                    int mp4Idx = decoded.indexOf(".mp4");
                                                    if (mp4Idx > 0 && mp4Idx + 4 < decoded.length()) {
                                                        decoded = decoded.substring(0, mp4Idx + 4);
                                                    }
                                                    // URLDecoder turns '+' into a space, so anything
                                                    // after the first space is dropped as well.
                                                    int spaceIdx = decoded.indexOf(" ");
                                                    if (spaceIdx > 0 && spaceIdx < decoded.length()) {
                                                        decoded = decoded.substring(0, spaceIdx);
                                                    }
                                                    mediaUrl = decoded;
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // The Referer of the request is passed on with the link and is null when the
                // header is absent.
                if (!TextUtils.isEmpty(mediaUrl)) {
                    String referer = null;
                    Map<String, String> requestHeaders = request.getRequestHeaders();
                    if (requestHeaders != null) {
                        referer = requestHeaders.get("Referer");
                    }
                    checkVideoLinks(mediaUrl, referer, null, null);
                }
            }
            // Media detection only reports links; the request itself always proceeds unchanged.
            return null;
        }
    }

    /**
     * Sorts newest first by time, with nulls last: times 5 and 9 order as 9, 5.
     */
    public static class SortAuto implements Comparator {
        @Override
        public final int compare(Object val1, Object val2) {
            AutoItem item1 = (AutoItem) val1;
            AutoItem item2 = (AutoItem) val2;
            if (item1 == null && item2 == null) {
                return 0;
            } else if (item1 != null && item2 == null) {
                return -1;
            } else if (item1 == null) {
                return 1;
            } else if (item1.time > item2.time) {
                return -1;
            } else if (item1.time < item2.time) {
                return 1;
            }
            return 0;
        }
    }

    public static class AutoItem {
        public String text;
        public long time;
    }

    public static class SearchTask extends MyAsyncTask {
        public final WeakReference<WebViewActivity> activityRef;
        public final WebBackForwardList history;
        public final boolean fullMatch;
        public final boolean anyMatch;
        public final boolean caseSensitive;
        public ArrayList autoList;
        public ArrayList filterList;

        public SearchTask(WebViewActivity activity, WebBackForwardList history) {
            // The weak reference keeps the running task from holding the activity alive.
            activityRef = new WeakReference<>(activity);
            int mode = PrefWeb.mSearchMode;
            // searchMode is a bit set: 2 is full match, 4 is any match, 8 is case-sensitive. For
            // example, 10 sets fullMatch and caseSensitive.
            fullMatch = (mode & 2) == 2;
            anyMatch = (mode & 4) == 4;
            caseSensitive = (mode & 8) == 8;
            this.history = history;
        }
    }
}
