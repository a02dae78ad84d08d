package com.mycompany.app.web;

import util.TextFormat;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.dialog.DialogEditAuth;
import com.mycompany.app.dialog.DialogEditText;
import com.mycompany.app.dialog.DialogMenuMain;
import com.mycompany.app.dialog.DialogPreImage;
import com.mycompany.app.dialog.DialogPreview;
import com.mycompany.app.dialog.DialogSetGesture;
import com.mycompany.app.dialog.DialogSetScrFil;
import com.mycompany.app.dialog.DialogTranslate;
import com.mycompany.app.dialog.DialogWebBookList;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyProgressBar;

public class WebViewActivity extends MainActivity
{
    public static final int tabLimit = MainApp.maxTabCount;
    public Context appContext;
    public int guideCount;
    public boolean hasPendingIntentUrl;
    public MyFadeFrame fadeFrame3;
    public DialogEditText editTextDialog;
    public DialogWebBookList webBookListDialog;
    public boolean isPaused2;
    public boolean isDestroyed;
    public boolean isDialogShowing;
    public MyProgressBar progressBar;
    public DialogPreview previewDialog;
    public WebNestView webView;
    public DialogPreImage preImageDialog;
    public int zoneMode;
    public boolean darkMode;
    public boolean hasHistoryEntry;
    public DialogTranslate translateDialog;
    public DialogSetGesture gestureDialog;
    public int viewState;
    public int albumMode;
    public boolean isLoadFinished;
    public boolean isPipMode;
    public DialogSetScrFil scrFilDialog;
    public ValueCallback<Uri[]> fileChooserCallback;
    public MyBrightRelative brightView2;
    public String currentUrl3;
    public String pageHost;
    public AppBarLayout appBar;
    public WebVideoFrame videoFrame;
    public DialogEditAuth authDialog;
    public boolean isSetGestureOpen;
    public boolean isFindShown2;
    public boolean isPopupPending;
    public boolean isSetGesturePre;
    public String lastReloadUrl;
    public float scale;
    public float prevScale;
    public Handler handler;
    public String fileName;
    public DialogMenuMain menuDialog;
    public boolean isLaunched;

    public class LocalWebViewClient extends WebViewClient {
        @Override
        public final void doUpdateVisitedHistory(final WebView view, final String url, final boolean isReload) {
            if (webView == null) {
                return;
            }
            changeUrl(url, true);
            final boolean isVideoHost = MainUtil.isVideoHost(pageHost);
            boolean needReload;
            if (isVideoHost && videoFrame == null) {
                // isFindShown2 is set here for video pages on a video host, and onPageFinished
                // consumes it once to run the unmute or pause script.
                isFindShown2 = MainUtil.isVideoPageUrl(currentUrl3);
                // A reload is only requested when unmute or autoplay is turned off and none of
                // keepVideoPage, videoBackPlay or bit 0x2 of videoFlags is set.
                if (isFindShown2 && (!PrefZtwo.videoUnmute || !PrefZtwo.videoAutoPlay) && !PrefZtwo.keepVideoPage
                        && !PrefZone.mBackPlay && (PrefZtwo.videoFlags & 0x2) != 0x2) {
                    needReload = true;
                }
                else {
                    needReload = false;
                }
            }
            else {
                isFindShown2 = false;
                needReload = false;
            }
            if (needReload) {
                // reload once per page, unless the url points to a fragment
                final String currentUrl3 = WebViewActivity.this.currentUrl3;
                final boolean noFragment = TextUtils.isEmpty(currentUrl3) || currentUrl3.lastIndexOf("#") <= 0 || currentUrl3.lastIndexOf("#") >= currentUrl3.length() - 1;
                if (noFragment && !currentUrl3.equals(lastReloadUrl)) {
                    // Remembering the url stops the history update that the reload itself causes
                    // from reloading the same url again.
                    lastReloadUrl = currentUrl3;
                    if (webView != null) {
                        MainUtil.runJavascript(webView, "window.location.reload();", true);
                    }
                }
            }
            else {
                // Clearing this lets a later visit to the same url trigger its own single reload.
                lastReloadUrl = null;
            }
            // While a video frame is attached, the video script is reapplied on video hosts and
            // the rest of this method is skipped, including the guide and the autofill check.
            if (videoFrame != null) {
                if (isVideoHost) {
                    new Thread() {
                        @Override
                        public final void run() {
                            MainUtil.applyVideoScript(webView);
                        }
                    }.start();
                }
                return;
            }
            // This thread checks videoFrame again rather than relying on the check above.
            new Thread() {
                @Override
                public final void run() {
                    if (videoFrame != null) {
                        if (MainUtil.isVideoHost(pageHost)) {
                            MainUtil.applyVideoScript(webView);
                        }
                    }
                    else {
                        reloadPage(WebViewActivity.this, false);
                    }
                }
            }.start();
            final WebViewActivity activity = WebViewActivity.this;
            // The first history update after an intent url only clears the flag and shows no
            // guide.
            if (activity.hasPendingIntentUrl) {
                activity.hasPendingIntentUrl = false;
            }
            else {
                // The pip guide needs guides enabled, pip enabled, no overlay, no open dialog, a
                // pip page, and no floating video or popup.
                if (PrefZtri.showGuide && !activity.hasOverlay() && PrefWeb.mYoutubePip && !activity.isDialogShowing) {
                    final WebView nestView = activity.webView;
                    if (nestView != null && MainUtil.isYoutubeUrl(nestView.getUrl())) {
                        final MainApp app = MainApp.getInstance(activity.getApplicationContext());
                        boolean noFloating = true;
                        if (app != null && (app.floatVideo != null || app.floatPopup != null)) {
                            noFloating = false;
                        }
                        if (noFloating) {
                            final int sdkInt = Build.VERSION.SDK_INT;
                            if ((sdkInt >= 26) ? !MainUtil.isGuideShown(activity.appContext, 6) : (!MainUtil.isGuideShown(activity.appContext, 5))) {
                                activity.fadeFrame3 = ((MyFadeFrame)LayoutInflater.from(activity.appContext).inflate(R.layout.guide_noti_layout, activity.brightView2, false));
                                final View viewById = activity.fadeFrame3.findViewById(R.id.guide_frame);
                                final TextView textView = (TextView)activity.fadeFrame3.findViewById(R.id.guide_1_text);
                                final TextView textView2 = (TextView)activity.fadeFrame3.findViewById(R.id.guide_2_text);
                                // 0 is View.VISIBLE and 8 is View.GONE, so only the first guide
                                // text is shown.
                                viewById.setVisibility(0);
                                textView2.setVisibility(8);
                                textView.setText(R.string.youtube_pip_info);
                                activity.fadeFrame3.setListener(new WebViewActivity$106(activity));
                                activity.fadeFrame3.setOnTouchListener(new WebViewActivity$107(activity));
                                viewById.setOnClickListener(new WebViewActivity$108(activity));
                                // -1 is MATCH_PARENT, so the guide covers brightView2.
                                activity.brightView2.addView(activity.fadeFrame3, -1, -1);
                            }
                        }
                    }
                }
            }
            final WebViewActivity activity2 = WebViewActivity.this;
            // checkAutoFill runs here only on the first history entry, because this method never
            // resets hasHistoryEntry.
            if (!activity2.hasHistoryEntry) {
                activity2.hasHistoryEntry = true;
                activity2.checkAutoFill();
            }
        }

        @Override
        public final void onPageCommitVisible(final WebView view, final String url) {
            super.onPageCommitVisible(view, url);
            pauseOtherTabs(WebViewActivity.this);
        }

        @Override
        public final void onPageFinished(final WebView view, final String url) {
            if (webView == null) {
                return;
            }
            attachWebView(WebViewActivity.this, view, url);
            MainUtil.syncWebState();

            final String url2 = webView.getUrl();
            // A blank start page with no url, no content and no back history only resets the nest
            // frame. Url, error, ads and script handling are all skipped.
            if (TextUtils.isEmpty(url2) && "about:blank".equals(url) && webView.getContentHeight() == 0 && !webView.canGoBack()) {
                resetNestFrame();
                return;
            }
            final String errorUrl = webView.getErrorUrl();
            // When the loaded url is the one marked as failed in onReceivedError, the previous
            // currentUrl3 is kept instead of showing the error url.
            if (!TextUtils.isEmpty(errorUrl) && errorUrl.equals(url2)) {
                changeUrl(currentUrl3, true);
            } else {
                changeUrl(url2, true);
            }
            // The error mark is cleared so the next load is judged on its own errors.
            webView.setErrorUrl(null);
            webView.setPageUrl(currentUrl3);
            if (!darkMode && PrefWeb.blockAds && webView != null) {
                webView.setAdsRunning(true);
            }
            // Page finish runs reloadPage with true and checkAds with true, while page start and
            // history updates pass false.
            new Thread() {
                @Override
                public final void run() {

                    if (videoFrame != null) {
                        if (MainUtil.isVideoHost(pageHost)) {
                            MainUtil.applyVideoScript(webView);
                        }
                    }
                    else {
                        reloadPage(WebViewActivity.this, true);
                    }

                    if (!darkMode && PrefWeb.blockAds) {
                        final WebNestView nestView = webView;
                        if (nestView != null) {
                            nestView.checkAds(currentUrl3, pageHost, true);
                        }
                    }
                }
            }.start();
            if (WebViewActivity.this.videoFrame == null && PrefWeb.useScript) {
                WebViewActivity.this.webView.injectScript(WebViewActivity.this.currentUrl3, WebViewActivity.this.pageHost, true);
            }
            final int albumMode = WebViewActivity.this.albumMode;
            // Album modes 1 and 2 drive WebLoadTask. Status becomes 0 on page start and 2 on page
            // finish, and the listener is told only when a load target is set.
            if (albumMode == 1 || albumMode == 2) {
                final WebLoadTask task = WebLoadTask.getInstance();
                if (task.loadTarget != null) {
                    task.status = 2;
                    final WebLoadTask.WebLoadTaskListener listener = task.listener;
                    if (listener != null) {
                        listener.onLoadDone();
                    }
                }
            }
            // Without a handler, the cache clear, tab pause, autofill and video script below do
            // not run.
            final Handler handler = WebViewActivity.this.handler;
            if (handler == null) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    final WebView loadedView = WebViewActivity.this.webView;
                    if (loadedView != null) {
                        // false keeps disk files and clears only the in-memory cache.
                        loadedView.clearCache(false);
                    }
                    pauseOtherTabs(WebViewActivity.this);
                    WebViewActivity.this.checkAutoFill();
                    if (isFindShown2) {
                        isFindShown2 = false;
                        final WebNestView nestView = WebViewActivity.this.webView;
                        if (nestView != null) {
                            StringBuilder sb = null;
                            // The script is built only from the enabled parts. It clicks the
                            // unmute button when videoUnmute is on, pauses the video when autoplay
                            // is off, and runs nothing if neither applies.
                            if (PrefZtwo.videoUnmute) {
                                sb = TextFormat.newBuilder("var el1=document.querySelector(\"button[class*='ytp-unmute']\");if(el1){el1.click();}");
                            }
                            if (!PrefZtwo.videoAutoPlay) {
                                if (sb == null) {
                                    sb = new StringBuilder();
                                }
                                sb.append("var el2=document.querySelector(\"video\");if(el2){el2.pause();}");
                            }
                            if (sb != null) {
                                MainUtil.runJavascript(nestView, sb.toString(), true);
                            }
                        }
                    }
                }
            });
        }

        @Override
        public final void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
            if (webView == null) {
                return;
            }
            attachWebView(WebViewActivity.this, view, url);
            MainUtil.syncWebState();
            changeUrl(url, false);
            webView.setErrorUrl(null);
            final WebNestView nestView = webView;
            // Paging data belongs to the previous page, so it is reset on every page start.
            nestView.pageData = null;
            nestView.pageCount = 0;
            nestView.pageIndex = 0;
            if (!darkMode && PrefWeb.blockAds) {
                nestView.setAdsRunning(true);
            }
            new Thread() {
                @Override
                public final void run() {
                    if (videoFrame != null) {
                        if (MainUtil.isVideoHost(pageHost)) {
                            MainUtil.applyVideoScript(webView);
                        }
                    } else {
                        reloadPage(WebViewActivity.this, false);
                    }
                    if (!darkMode && PrefWeb.blockAds) {
                        final WebNestView adView = webView;
                        if (adView != null) {
                            adView.checkAds(currentUrl3, pageHost, false);
                        }
                    }
                }
            }.start();
            if (videoFrame == null && PrefWeb.useScript) {
                webView.injectScript(currentUrl3, pageHost, false);
            }
            final int albumMode = WebViewActivity.this.albumMode;
            if (albumMode == 1 || albumMode == 2) {
                WebLoadTask.getInstance().setStatus(0);
            }
        }

        @Override
        public final void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            final WebNestView nestView = WebViewActivity.this.webView;
            if (nestView == null) {
                return;
            }
            // The view's current url is stored rather than failingUrl, because onPageFinished
            // compares against webView.getUrl().
            nestView.setErrorUrl(nestView.getUrl());
            WebLoadTask.getInstance().setError(errorCode);
        }

        @Override
        @TargetApi(23)
        public final void onReceivedError(final WebView view, final WebResourceRequest webResourceRequest, final WebResourceError webResourceError) {
            super.onReceivedError(view, webResourceRequest, webResourceError);
            // A null error records nothing, so the page is not marked as failed.
            if (WebViewActivity.this.webView == null || webResourceError == null) {
                return;
            }
            final int errorCode = webResourceError.getErrorCode();
            final WebNestView nestView = WebViewActivity.this.webView;
            nestView.setErrorUrl(nestView.getUrl());
            WebLoadTask.getInstance().setError(errorCode);
        }

        @Override
        public final void onReceivedHttpAuthRequest(final WebView view, final HttpAuthHandler httpAuthHandler, final String host, final String realm) {
            if (isDestroyed) return;
            // Any earlier auth dialog is dismissed first, so only one is open at a time.
            dismissAuthDialog();
            authDialog = new DialogEditAuth(WebViewActivity.this, httpAuthHandler);
            authDialog.setOnDismissListener(new WebViewActivity$230(WebViewActivity.this));
            authDialog.show();
        }

        @Override
        public final void onReceivedSslError(final WebView webView, final SslErrorHandler sslErrorHandler, final SslError sslError) {
            final Handler handler = WebViewActivity.this.handler;
            if (handler == null) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    if (sslErrorHandler != null) {
                        // With cancelSslError on, or for a url that isSslBlocked reports, the
                        // error is cancelled and no SSL view is shown.
                        if (PrefPdf.cancelSslError) {
                            sslErrorHandler.cancel();
                            return;
                        }
                        if (webView != null && MainUtil.isSslBlocked(webView.getUrl())) {
                            sslErrorHandler.cancel();
                            return;
                        }
                    }
                    if (WebViewActivity.this.webView == null) {
                        return;
                    }
                    // The load stops while it waits for the user, so the progress bar is driven to
                    // 100.
                    if (!WebViewActivity.this.progressBar.isFinished) {
                        WebViewActivity.this.updateProgress(100);
                    }
                    WebViewActivity.this.appBar.setExpanded(true);
                    final WebNestView nestView = WebViewActivity.this.webView;
                    nestView.isSslShown = true;
                    // The SSL view is inflated on first use and then reused for later errors.
                    if (nestView.sslView == null) {
                        nestView.sslView = (WebSslView) View.inflate(nestView.getContext(), R.layout.web_ssl_view, null);
                        nestView.sslView.setListener(new WebNestView$2(nestView));
                        nestView.addView(nestView.sslView, -1, -1);
                    }
                    final WebSslView sslView = nestView.sslView;
                    // a pending decision on an earlier error is cancelled
                    final SslErrorHandler oldHandler = sslView.sslHandler;
                    if (oldHandler != null) {
                        oldHandler.cancel();
                    }
                    // The view keeps the new handler, so the user's choice in the view decides
                    // this error.
                    sslView.sslHandler = sslErrorHandler;
                    sslView.sslError = sslError;
                    sslView.updateView();
                    nestView.sslView.resetView();
                    nestView.sslView.setVisibility(0);
                    WebViewActivity.this.syncBehaviorState();
                }
            });
        }

        @Override
        public final boolean onRenderProcessGone(final WebView webView, final RenderProcessGoneDetail renderProcessGoneDetail) {
            // Returning false means the system ends the app process after the renderer dies. Only
            // replaceNestView can report that the loss was handled.
            if (webView == null) {
                return false;
            }
            if (webView instanceof WebNestView) {
                return WebViewActivity.this.replaceNestView((WebNestView)webView, false);
            }
            return false;
        }

        @Override
        public final void onScaleChanged(final WebView webView, final float oldScale, final float newScale) {
            // isLaunched is cleared on every scale change, even when zoomMode is not 2.
            WebViewActivity.this.isLaunched = false;
            if (PrefZtwo.zoomMode != 2) {
                return;
            }
            // 중복 실행 방지
            if (WebViewActivity.this.isPopupPending) {
                return;
            }
            WebViewActivity.this.scale = newScale;
            // The change is measured against the last applied scale. Going from 1.0 to 1.5
            // schedules a resize, while a change of 0.01 or less is ignored.
            if (Math.abs(newScale - WebViewActivity.this.prevScale) > 0.01f) {
                final WebNestView webView2 = WebViewActivity.this.webView;
                if (webView2 == null) {
                    return;
                }
                WebViewActivity.this.isPopupPending = true;
                // Scale changes during the 100 ms wait return early above and are dropped. After
                // the wait, the html width is set to the visual viewport width so the page reflows
                // at the new zoom.
                webView2.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        WebViewActivity.this.prevScale = WebViewActivity.this.scale;
                        MainUtil.runJavascript(WebViewActivity.this.webView, "document.getElementsByTagName('html')[0].style.width=(window.visualViewport!=undefined?window.visualViewport.width:window.innerWidth)+'px';", false);
                        WebViewActivity.this.isPopupPending = false;
                    }
                }, 100L);
            }
        }
    }
}
