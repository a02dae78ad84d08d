package com.mycompany.app.web;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.PopupMenu;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.data.book.DataBookTrans;
import com.mycompany.app.dialog.DialogMenuMain;
import com.mycompany.app.dialog.DialogPrintPage;
import com.mycompany.app.dialog.DialogSetAdblock;
import com.mycompany.app.dialog.DialogSetCookie;
import com.mycompany.app.dialog.DialogSetDark;
import com.mycompany.app.dialog.DialogSetGesture;
import com.mycompany.app.dialog.DialogSetUseTts;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBehaviorTop;
import com.mycompany.app.view.MyBehaviorWebTop;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyScrollBar;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebCastView;
import util.TextFormat;

public class WebViewActivity extends MainActivity {
    public Context appContext;
    public int layoutState;
    public MyScrollBar scrollBar;
    public boolean menuOpened;
    public int layoutMode;
    public MyFadeFrame fadeFrame;
    public int screenMode;
    public boolean isLoading;
    public boolean alphaValue;
    public boolean castInFrame;
    public WebCastView castView;
    public int orientation;
    public MyProgressBar progressBar;
    public MyDialogBottom bottomDialog;
    public WebNestFrame nestFrame;
    public WebNestView webView;
    public WebNestView cachedView;
    public boolean downloadActive;
    public boolean prevFrameKept;
    public boolean actionConsumed;
    public boolean settingUpdated;
    public boolean fullscreenMode;
    public boolean pageChecked;
    public int currentTabIndex;
    public DialogPrintPage printDialog;
    public DialogSetDark darkDialog;
    public boolean barLocked;
    public DialogSetUseTts ttsDialog;
    public boolean autoHide;
    public int activeTabIndex;
    public String pageTitle;
    public int pageMode;
    public boolean pageLoaded;
    public DialogSetAdblock adblockDialog;
    public WebNestFrame backNestFrame;
    public DialogSetGesture gestureDialog;
    public boolean addrFocused;
    public boolean isCreated;
    public boolean isStarted;
    public boolean isPaused;
    public DialogSetCookie cookieDialog;
    public MyBrightRelative brightView2;
    public String currentUrl3;
    public MyWebCoord webCoord;
    public String pageHost;
    public AppBarLayout appBar;
    public WebVideoFrame videoFrame;
    public MyBarFrame topBarFrame;
    public int pendingPermissionIndex;
    public boolean fullScreen;
    public MyBarFrame bottomBarFrame;
    public String lastUrl4;
    public int bottomMargin;
    public MyBehaviorTop topBehavior;
    public View customView;
    public boolean isTopBarHidden;
    public boolean screenLocked;
    public int dragState2;
    public PopupMenu menuPopup;
    public PopupMenu downloadMenu;
    public boolean isDeskMode;
    public Context baseContext;
    public int appMode;
    public DialogMenuMain menuDialog;

    /**
     * Switches the visible page to targetFrame, or to a cached or new web view when targetFrame is
     * null or has no web view. Returns false early with no webCoord, when a pending setting update
     * repeats the current URL, or when checkUrlHandled takes a new-page URL. Otherwise returns
     * true only when hasReferrer is set and no fade of the old page was set up.
     */
    public final boolean switchToFrame(WebNestFrame targetFrame, String url, boolean hasReferrer, boolean forceWhite) {
        if (webCoord == null) {
            return false;
        }

        if (videoFrame != null) {
            closeVideoFrame(false);
        }

        actionConsumed = false;
        pageChecked = false;
        // The flag is read and cleared before the early returns, so one setting update affects one
        // call only.
        boolean addSibling = settingUpdated;
        settingUpdated = false;
        if (addSibling && !downloadActive && !TextUtils.isEmpty(currentUrl3) && currentUrl3.equals(url)) {
            return false;
        }

        if (targetFrame == null && checkUrlHandled(url)) {
            return false;
        }

        if (appBar != null) {
            appBar.setExpanded(true);
        }
        hideFindBar();
        int tabAction = activeTabIndex;
        if (tabAction != 0) {
            handleTabAction(tabAction, addrFocused);
        }
        tabAction = dragState2;
        if (tabAction != 0) {
            switchNestPage(tabAction, isDeskMode);
        }

        boolean prevDeskMode = false;
        int prevView = 0;
        int prevScroll = 0;
        boolean fadeNeed = false;
        if (webView != null) {
            prevDeskMode = webView.deskMode;
            prevView = getPendingViewState();
            prevScroll = getScrollOffsetY();
            // Clients and the download listener are detached before pausing, so the old view sends
            // no more callbacks here once it is no longer the current page.
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.setDownloadListener(null);
            webView.onPause();
            nestFrame.setExternal(false);
            // With a referrer and keepBackPage the old frame stays and fades later. With autoHide
            // it is hidden at once. Otherwise it stays as it is.
            if (hasReferrer && PrefAlbum.keepBackPage) {
                prevFrameKept = true;
                fadeNeed = true;
            }
            else if (autoHide) {
                nestFrame.setVisibility(View.GONE);
                prevFrameKept = false;
            }
            else {
                prevFrameKept = true;
            }
            // Forces the bar to 100 so the old page's partial progress does not carry over.
            if (!progressBar.isFinished) {
                updateProgress(100);
            }
        }

        // 기존 뷰 삭제
        if (targetFrame != null) {
            // A view can have only one parent, so the target frame is detached from any current
            // one first.
            try {
                ViewParent viewParent = targetFrame.getParent();
                if (viewParent != null && viewParent instanceof ViewGroup) {
                    ((ViewGroup) viewParent).removeView(targetFrame);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        WebNestView targetWeb = null;
        if (targetFrame != null) {
            targetWeb = targetFrame.getWebView();
            // A frame without a web view is released and handled as if no frame were given.
            if (targetWeb == null) {
                targetFrame.release(null);
                targetFrame = null;
            }
        }

        int oldFadeNeed = 0;
        if (targetFrame != null && targetWeb != null) {
            nestFrame = targetFrame;
            webView = targetWeb;
            if (fadeNeed) {
                oldFadeNeed = 1;
            } else {
                prevFrameKept = false;
            }
        }
        else {
            // A cached view is already loaded, so actionConsumed makes the code below only change
            // the URL instead of loading it again.
            if (cachedView != null) {
                if (brightView2 != null) {
                    brightView2.removeView(cachedView);
                }
                webView = cachedView;
                cachedView = null;
                actionConsumed = true;
                webView.setVisibility(View.VISIBLE);
            } else {
                webView = new WebNestView(this);
            }
            // The new view takes the previous view's desk mode, page color and scroll offset.
            // These stay false, 0 and 0 when there was none.
            webView.setDeskMode(prevDeskMode);
            webView.setThemeColor(prevView, prevScroll);
            nestFrame = new WebNestFrame(appContext);
            nestFrame.setQuickMode("file:///android_asset/shortcut.html".equals(url));
            addPageView(nestFrame, webView, 0);
        }
        // The cached view is cleared when reused, so this only destroys one left unused by the
        // target-frame path.
        if (cachedView != null) {
            destroyTempNestView();
        }

        nestFrame.setLayoutParams(createFrameLayoutParams(nestFrame));

        nestFrame.setFadeNeed(fadeNeed);
        updateScrollBar();

        setupWebView(nestFrame, webView, 0);

        WebTabAdapter.WebTabItem tabItem = nestFrame.getBackItem();
        // Keeps the back item's tab id, otherwise allocates a new one.
        int tabId = tabItem != null ? tabItem.position : getNextTabIndex(forceWhite);
        currentTabIndex = insertTab(tabId, url, nestFrame, forceWhite);

        isNightMode();
        updateFrameVisibility();

        if (targetFrame != null || actionConsumed) {
            changeUrl(url, true);
        } else {
            if (addSibling) {
                currentUrl3 = null;
                autoHide = false;
                pageHost = null;
                lastUrl4 = null;
                alphaValue = false;
            }
            // With addSibling, currentUrl3 was just nulled, so the referer and lastUrl4 become
            // null.
            String oldUrl = currentUrl3;
            url = webView.checkUrl(url, false);
            changeUrl(url, false);
            lastUrl4 = oldUrl;
            webView.loadUrlWithReferer(url, oldUrl);
        }

        // 이전 화면 이동 애니메이션
        if (oldFadeNeed != 0) {
            nestFrame.setFadeAnim(autoHide);
        }

        updateTabCounter();
        updateTabBar(1, true);

        isLoading = false;
        if (actionConsumed) {
            if (fullscreenMode) {
                resetNestFrame();
            }
            if (MainUtil.isVideoPageUrl(currentUrl3)) {
                // 뷰포트 설정 스크립트 실행
                new Thread() {
                    @Override
                    public void run() {
                        if (videoFrame != null) {
                            return;
                        }
                        int targetTabIndex = currentTabIndex;
                        StringBuilder js = TextFormat.newBuilder(
                            "var evp=document.querySelector(\"meta[name=viewport]\");if(evp){evp.setAttribute('content','width=device-width,minimum-scale=0.1');}"
                        );
                        if (PrefZone.themeDetect && targetTabIndex != -1) {
                            js.append("android.onThemeDet('");
                            js.append(targetTabIndex);
                            js.append("','ytb');");
                        }
                        MainUtil.runJavascript(webView, js.toString(), true);
                    }
                }.start();
            }
        }
        // Cleared on every switch that gets this far, after resetNestFrame has used it.
        fullscreenMode = false;
        return hasReferrer && oldFadeNeed == 0 ? true : false;
    }

    public final int getPendingViewState() {
        return getPageColor(webView);
    }

    public final void dismissCookieDialog() {
        // The reference is dropped even when the dialog was not showing.
        if (cookieDialog != null && cookieDialog.isShowing()) {
            cookieDialog.dismiss();
        }
        cookieDialog = null;
    }

    /**
     * False when autoTrans is off or transMode is non-zero. Otherwise true unless the page domain,
     * or else pageHost, is in pathList. Exceptions are logged and count as not listed.
     */
    public final boolean isNotTransBook() {
        if (!PrefAlbum.autoTrans) {
            return false;
        }
        if (PrefAlbum.transMode != 0) {
            return false;
        }
        DataBookTrans transBook = DataBookTrans.getInstance();
        final String pageUrl = currentUrl3;
        final String pageHost = this.pageHost;
        boolean isRegexBook = false;
        try {
            if (transBook.pathList != null && !transBook.pathList.isEmpty()) {
                final String domain = MainUtil.getHost(pageUrl, false);
                if (!TextUtils.isEmpty(domain)) {
                    // pageHost is only tried when a domain was found but is not listed.
                    if (transBook.pathList.contains(domain)) {
                        isRegexBook = true;
                    } else if (!TextUtils.isEmpty(pageHost) && transBook.pathList.contains(pageHost)) {
                        isRegexBook = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return !isRegexBook;
    }

    public final void addCastView(ViewGroup parent) {
        if (parent == null || castView == null) {
            return;
        }
        castView.setMovable(castInFrame);
        // In a frame the cast view is a movable square of buttonSize. Otherwise it is buttonSize
        // wide and as tall as the parent.
        if (castInFrame) {
            parent.addView(castView, MainApp.buttonSize, MainApp.buttonSize);
        } else {
            parent.addView(castView, MainApp.buttonSize, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public final void updateWebLayout() {
        int topHeight = MainUtil.getTopBarHeight();
        int newFlag = PrefWeb.fixTopBar ? topHeight : 0;
        int newMargin = PrefWeb.fixBottomBar ? MainUtil.getBottomBarHeight() : 0;
        boolean topMode = !PrefWeb.fixTopBar && MainUtil.isTopBarScroll();
        // Layout params are only rewritten when the top margin, bottom margin or scroll mode
        // changed. pendingPermissionIndex holds the top margin last applied.
        if (nestFrame != null && (pendingPermissionIndex != newFlag
            || bottomMargin != newMargin || isTopBarHidden != topMode)) {
            pendingPermissionIndex = newFlag;
            bottomMargin = newMargin;
            isTopBarHidden = topMode;
            CoordinatorLayout.LayoutParams coordParams = (CoordinatorLayout.LayoutParams) nestFrame.getLayoutParams();
            if (coordParams != null) {
                if (topMode) {
                    coordParams.setBehavior(new MyBehaviorWebTop(appContext, nestFrame, topBarFrame));
                } else {
                    // The translation from the scroll behavior is reset, so the frame is not left
                    // shifted once that behavior is removed.
                    nestFrame.setTranslationY(0);
                    coordParams.setBehavior(null);
                }
                coordParams.topMargin = newFlag;
                coordParams.bottomMargin = newMargin;
                nestFrame.requestLayout();
                nestFrame.updateLayout();
            }
        }

        if (webView != null) {
            if (webView.quickView != null) {
                webView.quickView.setQuickBottom(false);
            }
            if (webView.sslView != null) {
                webView.sslView.updateLayout();
            }
        }

        if (scrollBar != null) {
            // The top offset is the full bar height even when the bar is not fixed. The bottom
            // offset is 0 unless the bottom bar is fixed.
            scrollBar.topOffset = topHeight;
            scrollBar.bottomOffset = newMargin;
        }
    }

    @Override
    public void attachBaseContext(Context context) {
        // The unwrapped context is kept. Only the mode context built from appMode reaches super,
        // and it must do so before any resources load.
        baseContext = context;
        appMode = MainApp.getAppMode();
        context = MainApp.createModeContext(context, appMode);
        super.attachBaseContext(context);
    }
}
