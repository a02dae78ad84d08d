package com.mycompany.app.web;
import android.app.Dialog;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.compress.Compress;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogCapture;
import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.dialog.DialogEditAuth;
import com.mycompany.app.dialog.DialogEditText;
import com.mycompany.app.dialog.DialogLoadBmg;
import com.mycompany.app.dialog.DialogLoadImg;
import com.mycompany.app.dialog.DialogMenuMain;
import com.mycompany.app.dialog.DialogPopupMenu;
import com.mycompany.app.dialog.DialogUrlLink;
import com.mycompany.app.dialog.DialogViewRead;
import com.mycompany.app.dialog.DialogWebBookEdit;
import com.mycompany.app.dialog.DialogWebCerti;
import com.mycompany.app.dialog.DialogWebSelect;
import com.mycompany.app.dialog.DialogWebView;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBehaviorWebTop;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyFadeRelative;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebDownView;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.List;

public class WebViewActivity extends MainActivity {

    public static final int tabLimit = MainApp.maxTabCount;
    public Context appContext;
    public boolean desktopMode;
    public MySnackbar snackbar;
    public MyFadeRelative fadeLayout;
    public int barMode;
    public int showState;
    public ViewPager tabPager;
    public boolean fullscreenLocked;
    public MyButtonImage backButton;
    public MyButtonImage forwardButton;
    public DialogEditText editDialog;
    public TextView titleView;
    public boolean pendingDestroy;
    public DialogWebBookEdit bookEditDialog;
    public View contentView2;
    public boolean isLoading;
    public View bottomView;
    public View bottomView2;
    public DialogLoadImg loadImgDialog;
    public View contentView3;
    public DialogUrlLink urlLinkDialog;
    public int recognizerState;
    public MyDialogBottom bottomDialog;
    public boolean isFindMode;
    public DialogLoadBmg loadBmgDialog;
    public boolean toolMoveMode;
    public DialogDownUrl downUrlDialog;
    public boolean isAnchorPending;
    public WebEmgDialog emgDialog;
    public String pendingUrl3;
    public boolean isDestroyed;
    public String pendingImageUrl;
    public boolean isDialogShowing;
    public MyProgressBar progressBar;
    public MyDialogBottom bottomDialog2;
    public String pendingUrl4;
    public WebNestFrame nestFrame;
    public boolean adblockPending;
    public boolean hadFaceItems;
    public WebNestView webView;
    public MyButtonImage closeButton;
    public List<FaceItem> faceItems;
    public boolean isScrollLocked;
    public int errorCode;
    public WebDownView downView;
    public boolean focusOnLoad;
    public List<WebTabAdapter.WebTabItem> tabItems;
    public DialogCapture captureDialog;
    public int currentTabIndex;
    public boolean isAdShown;
    public boolean isDownloadPending;
    public boolean biometricsPending;
    public int activeTabIndex;
    public String cachedAuth;
    public DialogViewRead viewReadDialog;
    public RecyclerView tabListView;
    public String cachedUrl;
    public MyButtonImage menuButton;
    public DialogPopupMenu popupMenuDialog;
    public PictureInPictureParams.Builder pipBuilder;
    public String currentTitle;
    public boolean isAutoExitEnabled;
    public int findCount;
    public String currentSrc;
    public WebTabBarAdapter tabBarAdapter;
    public String currentUrl3;
    public boolean isAdblockOn;
    public DialogWebView webDialog;
    public float density;
    public WebTabBarSubView tabBarSubView;
    public String webDialogUrl;
    public PopupWindow popupWindow;
    public DialogWebCerti certiDialog;
    public boolean dialogShowing;
    public MyCoverView coverView2;
    public MyBrightRelative brightView2;
    public String pageUrl;
    public MyWebCoord webCoord;
    public int scrollY3;
    public String pageHost;
    public WebVideoFrame videoFrame;
    public DialogEditAuth authDialog;
    public MyBarFrame topBarFrame;
    public MyBarFrame bottomBar;
    public WebNestFrame nestFrame2;
    public MySnackbar snackbar2;
    public View overlayView;
    public int pendingIndex;
    public boolean isLinkTouched;
    public boolean isDoubleTapped;
    public Handler handler;
    public int curIndex;
    public boolean dragState;
    public int lastBarHeight;
    public MySnackbar snackbar3;
    public boolean isPopupShown;
    public PopupMenu pageMenu;
    public DialogWebSelect selectDialog;
    public boolean gestureConsumed;
    public MyAddrView addrView;
    public String fileName;
    public boolean snackPending;
    public PopupMenu popupMenu;
    public DialogMenuMain menuDialog;
    public boolean snackFlag;
    /**
     * Held while tabItems and the current tab index are changed together.
     */
    public final Object tabLock = new Object();

    /**
     * Reposts itself through updateProgress until the bar reaches pendingIndex.
     */
    public final Runnable pendingRunnable = new Runnable() {
        @Override
        public final void run() {
            updateProgress(pendingIndex);
        }
    };

    /**
     * Places the web frame under the bars. With scrollBar the frame follows the top bar through
     * MyBehaviorWebTop. In the other cases the translation is reset to 0 so the frame is not left
     * offset by a previous behavior.
     */
    public final void updateWebMargin(boolean noBar, int topMargin, int bottomMargin, boolean scrollBar) {
        if (brightView2 != null && nestFrame != null) {
            // Below Android 11 the status bar space is kept as top padding
            if (Build.VERSION.SDK_INT < 30) {
                int statusHeight;
                // No status bar space is reserved when the bars are hidden, the status bar is off
                // or overlaid, or a video is fullscreen.
                if (!noBar && PrefWeb.showStatus && !PrefWeb.statusOverlay && videoFrame == null) {
                    statusHeight = MainUtil.getStatusBarHeight(appContext, getWindow());
                } else {
                    statusHeight = 0;
                }
                if (brightView2.getPaddingTop() != statusHeight) {
                    brightView2.setPadding(0, statusHeight, 0, 0);
                }
            }
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) nestFrame.getLayoutParams();
            if (layoutParams == null) {
                return;
            }
            if (noBar) {
                nestFrame.setTranslationY(0.0F);
                layoutParams.setBehavior(null);
            } else if (scrollBar) {
                layoutParams.setBehavior(new MyBehaviorWebTop(appContext, nestFrame, topBarFrame));
            } else {
                nestFrame.setTranslationY(0.0F);
                layoutParams.setBehavior(null);
            }
            // Margins are written and a layout is requested only when they change, which avoids
            // extra layout passes on repeated calls.
            if (layoutParams.topMargin != topMargin || layoutParams.bottomMargin != bottomMargin) {
                layoutParams.topMargin = topMargin;
                layoutParams.bottomMargin = bottomMargin;
                nestFrame.requestLayout();
                nestFrame.updateLayout();
            }
        }
    }

    /**
     * Opens at most one bookmark editor, and only when no other dialog is open and the page has an
     * address. Dismissing it clears the field through dismissBookEditDialog.
     */
    public final void showBookEditDialog() {
        if (webView == null) {
            return;
        }
        if (isDestroyed) {
            return;
        }
        if (isDialogShowing()) {
            return;
        }
        dismissWebBookEditDialog();
        String url = getCurrentUrl(true);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        (bookEditDialog = new DialogWebBookEdit(this, null, url, getDisplayTitle(webView, url), new DialogWebBookEdit.BookEditListener() {
            @Override
            public final void onBookAdded(String url, long id, String title) {
                MainUtil.showToast(WebViewActivity.this.appContext, com.mycompany.app.soulbrowses.R.string.added);
                WebViewActivity.this.setBarNightMode(true);
                MainUtil.notifyBookChanged(WebViewActivity.this.appContext, false);
            }

            @Override
            public final Bitmap getIcon() {
                WebNestView view = WebViewActivity.this.webView;
                if (view == null) {
                    return null;
                }
                return view.getFavicon();
            }
        })).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialog) {
                WebViewActivity.this.dismissWebBookEditDialog();
            }
        });
        bookEditDialog.show();
    }

    public final void checkWebDownload(boolean anim) {
        // The pending flag is cleared up front, so when an overlay blocks the update no retry
        // stays pending.
        isDownloadPending = false;
        if (PrefZone.mShowDown && downView != null) {
            if (isOverlayShowing()) {
                return;
            }
            if (!isFindMode && !toolMoveMode) {
                if (downView.hasDown()) {
                    downView.updateDown(pageHost, anim);
                }
                if (PrefZone.downButton) {
                    WebDownView view = downView;
                    MyButtonImage button = view.downButton;
                    if (button != null && button.isActive) {
                        view.updateDown(pageHost, anim);
                    }
                }
            }
        }
    }

    public final void dismissDownUrlDialog() {
        hadFaceItems = false;
        faceItems = null;
        Dialog dlg = downUrlDialog;
        if (dlg != null && dlg.isShowing()) {
            downUrlDialog.dismiss();
        }
        // This check runs before the field is cleared, because the screen lock taken for
        // fullscreen video is released only if a download dialog existed.
        if (videoFrame != null && downUrlDialog != null) {
            fullscreenLocked = false;
            MainUtil.setScreenLock(this, false);
        }
        downUrlDialog = null;
    }

    public final void dismissCertiDialog() {
        Dialog dlg = certiDialog;
        if (dlg != null && dlg.isShowing()) {
            certiDialog.dismiss();
        }
        certiDialog = null;
    }

    public final void releaseViews() {
        // The fade layout is detached from its parent before it is released.
        if (fadeLayout != null) {
            if (brightView2 != null) {
                brightView2.removeView(fadeLayout);
            }
            fadeLayout.release();
            fadeLayout = null;
        }
        if (backButton != null) {
            backButton.release();
            backButton = null;
        }
        if (forwardButton != null) {
            forwardButton.release();
            forwardButton = null;
        }
        tabPager = null;
        titleView = null;
        contentView2 = null;
        bottomView = null;
        bottomView2 = null;
        contentView3 = null;
    }

    /**
     * Returns true when the back press is consumed. Returning false leaves the press to the
     * caller. Order matters: real history first, then nested back pages, then the last-page
     * notice, and only then closing the tab.
     */
    public final boolean handleBackPress() {
        cachedUrl = null;
        currentTitle = null;
        currentSrc = null;
        currentUrl3 = null;
        resetNaviState(true, true);
        if (webView == null) {
            return false;
        }
        boolean canBack = webView.canGoBack();
        // With nestBack on, the nested back page is used only when the page has no history. If
        // neither applies, the code falls through to the steps below.
        if (PrefZtwo.nestBack && !canBack) {
            if (nestFrame.hasPrevPage()) {
                isLoading = false;
                switchNestPage(4, true);
                return true;
            }
        } else if (canBack) {
            isLoading = false;
            webView.goBack();
            return true;
        }
        // The first press at the last page shows a notice and sets isLoading, so the next press
        // skips this block and goes on to close the tab. Going back clears isLoading again.
        if (PrefMain.lastPageNoti && !isLoading) {
            if (PrefMain.lastPageCheck) {
                if (nestFrame.isExternal()) {
                    focusOnLoad = true;
                    return false;
                }
                if (getTabItem(currentTabIndex) == null) {
                    return false;
                }
            }
            isLoading = true;
            MainUtil.showToast(appContext, com.mycompany.app.soulbrowses.R.string.last_page_noti);
            return true;
        }
        if (nestFrame.isExternal()) {
            focusOnLoad = true;
            return false;
        }
        if (PrefTts.keepHome && MainUtil.isSameUrl(pageUrl, PrefWeb.homePage)) {
            return false;
        }
        boolean save = !isAdShown;
        if (webView == null) {
            return false;
        }
        WebTabAdapter.WebTabItem item = getTabItem(currentTabIndex);
        if (item == null) {
            return false;
        }
        hideFindBar();
        // Swipe-close first animates the pager toward the edge. If the pager is not left on index
        // 0, the press counts as handled and the tab is not closed here.
        if (save && PrefAlbum.swipeClose) {
            if (activeTabIndex != 0) {
                return true;
            }
            scrollToTab(desktopMode ? webView.getWidth() - 0.5F : 0.5F, 2, false);
            scrollToTab(0.0F, 2, true);
            if (activeTabIndex != 0) {
                return true;
            }
        }
        // The page is paused and detached before it is either kept for undo or released. The kept
        // frame carries its tab item so the undo snackbar can restore it.
        webView.onPause();
        nestFrame.setExternal(false);
        webCoord.removeView(nestFrame);
        WebNestFrame undoFrame;
        if (PrefWeb.mTabUndo) {
            nestFrame.setBackItem(item);
            undoFrame = nestFrame;
        } else {
            undoFrame = null;
            nestFrame.release(null);
        }
        if (!progressBar.skipDraw) {
            updateProgress(100);
        }
        DbBookTab.deleteTab(appContext, item.tabId);
        // Removal, index change, save and reorder run together under tabLock so tabItems and the
        // saved index never disagree. The current index steps back by one: closing tab 3 of 5
        // makes tab 2 current.
        synchronized (tabLock) {
            tabItems.remove(currentTabIndex);
            currentTabIndex--;
            saveCurrentTabIndex(true);
            reorderTabs(tabItems);
        }
        reloadTabs();
        updateTabBar(1, true);
        if (undoFrame != null) {
            showUndoSnackbar(undoFrame);
        }
        return true;
    }

    /**
     * Only one web dialog exists at a time. Its address is kept in webDialogUrl for the bookmark
     * and open actions, and it is cleared on dismiss.
     */
    public final void showWebViewDialog(String url, int type) {
        if (isDestroyed) {
            return;
        }
        if (webDialog != null) {
            return;
        }
        dismissWebDialog();
        this.webDialogUrl = url;
        (webDialog = new DialogWebView(this, url, pageUrl, type, new DialogWebView.DialogWebListener() {
            @Override
            public final void onMenu(int code, String url, String title) {
                WebViewActivity.this.dismissWebDialog();
                WebViewActivity.this.runMenuAction(code, url, title);
            }

            @Override
            public final void onClose() {
                WebViewActivity.this.dismissWebDialog();
                WebViewActivity.closeWebView(WebViewActivity.this);
            }

            @Override
            public final void onDownload(String url, String title, String src, long time) {
                WebViewActivity.loadUrl(WebViewActivity.this, url, title, src, time, false);
            }

            @Override
            public final void onNewTab(WebNestView view, String url) {
                WebViewActivity.this.dismissWebDialog();
                WebNestFrame frame = new WebNestFrame(WebViewActivity.this.appContext);
                // The new frame is marked as a shortcut page only for the bundled shortcut asset.
                frame.setQuickMode("file:///android_asset/shortcut.html".equals(url));
                WebViewActivity.this.addPageView(frame, view, 0);
                WebViewActivity.this.switchToFrame(frame, url, true, PrefTts.tabBackground);
            }

            @Override
            public final void onBookmark() {
                WebViewActivity activity = WebViewActivity.this;
                activity.dismissWebDialog();
                activity.addBookmark(activity.webDialogUrl, true);
            }

            @Override
            public final void onOpenUrl() {
                WebViewActivity activity = WebViewActivity.this;
                activity.dismissWebDialog();
                activity.showUrlDialog(activity.webDialogUrl, true);
            }
        })).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialog) {
                WebViewActivity activity = WebViewActivity.this;
                activity.webDialogUrl = null;
                activity.dismissWebDialog();
            }
        });
        webDialog.show();
    }

    /**
     * The button is hidden outright while any snackbar, the scroll lock or an adblock prompt is
     * present. Otherwise it shows once the page is scrolled past one view height, for example past
     * 2001 when the view is 2000 high.
     */
    public final void updateScrollButton(boolean visible) {
        if (PrefZone.scrollTopMode != 0 && closeButton != null) {
            if (isScrollLocked || adblockPending || snackbar2 != null || snackbar3 != null || snackbar != null) {
                closeButton.setVisibility(View.GONE);
            } else {
                if (webView.getScrollY() > brightView2.getHeight()) {
                    closeButton.showButton(visible);
                } else {
                    closeButton.hideButton(visible);
                }
            }
        }
    }

    public final void dismissAuthDialog() {
        Dialog dlg = authDialog;
        if (dlg != null && dlg.isShowing()) {
            authDialog.dismiss();
        }
        authDialog = null;
    }

    public final void dismissSelectDialog2() {
        isDialogShowing = false;
        Dialog dlg = emgDialog;
        if (dlg != null && dlg.isShowing()) {
            emgDialog.dismiss();
        }
        emgDialog = null;
    }

    public final void dismissTabBar() {
        if (tabBarSubView != null) {
            tabBarSubView.release();
            tabBarSubView = null;
            if (tabBarAdapter == null) {
                return;
            }
            tabBarAdapter.openIndex = -1;
            tabBarAdapter.notifyDataSetChanged();
            if (menuButton != null) {
                menuButton.setAlpha(density);
            }
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Animates the bar toward the target one small step per post. The target is kept in
     * pendingIndex so that pendingRunnable always chases the latest value, even when a newer call
     * has raised it in the meantime.
     */
    public final void updateProgress(int progress) {
        this.pendingIndex = progress;
        MyProgressBar bar = progressBar;
        if (bar == null) {
            return;
        }
        if (snackbar3 == null && popupMenuDialog == null) {
            int round = Math.round(bar.getProgress());
            // The bar hides only when the target and the shown value are both 100. Reaching 100 in
            // steps therefore takes one more call with 100 before it disappears.
            if (progress == 100 && round == 100) {
                progressBar.setSkipDraw(true);
                updateBarState(false);
                if (pipBuilder != null) {
                    showCover();
                }
                return;
            }
            updateBarState(true);
            if (pipBuilder != null && coverView2 == null && brightView2 != null) {
                (coverView2 = new MyCoverView(appContext, MainApp.themeColor, Math.round(MainApp.iconSize / 8.0F), MainApp.iconSize * 2))
                        .setBackgroundColor(-16777216);
                coverView2.setOnClickListener(new CoverClickListener(this));
                coverView2.setListener(new CoverListener(this));
                brightView2.addView(coverView2, -1, -1);
            }
            MyProgressBar bar1 = progressBar;
            if (bar1.skipDraw) {
                bar1.setProgress(0.0F);
                progressBar.setSkipDraw(false);
                // A hidden bar restarts from zero with a target of at least 50, so an early low
                // value still shows visible movement. From 0 to 50 takes 17 posts of 3 each,
                // ending at 51.
                updateProgress(Math.max(progress, 50));
                return;
            }
            // Once the bar has reached or passed the target it stops reposting. A later call with
            // a higher target restarts the steps.
            if (round >= progress) {
                return;
            }
            // Advance in small steps and repost until the target is reached
            round += 3;
            bar1.setProgress(round);
            Runnable runnable = this.pendingRunnable;
            if (runnable != null) {
                progressBar.post(runnable);
            }
            return;
        }
        // While snackbar3 or popupMenuDialog is present, the bar is hidden at once and not
        // animated.
        bar.setSkipDraw(true);
        updateBarState(false);
        if (pipBuilder != null) {
            showCover();
        }
    }

    public final void postLoadAction(long time, int type, String url, String name, int cmd) {
        // After teardown there is no handler, and the result is dropped.
        if (handler == null) {
            return;
        }
        handler.post(new DownloadResultTask(this, url, cmd, type, time, name));
    }

    public static class AnchorHandler extends Handler {
        public String title;
        /**
         * Weak so a queued message does not keep a destroyed activity alive. Each step returns
         * quietly once the activity is gone.
         */
        public final WeakReference<WebViewActivity> activityRef;
        public String pageUrl;
        public String linkUrl;

        public AnchorHandler(WebViewActivity activity, String url, String link) {
            super(Looper.getMainLooper());
            activityRef = new WeakReference<>(activity);
            pageUrl = url;
            linkUrl = link;
        }

        // Cuts the http address out of a string that may hold a quoted attribute
        public final String extractUrl(String url) {
            if (TextUtils.isEmpty(url)) {
                return url;
            }
            int pos = url.indexOf("http");
            if (pos > 0) {
                if (pos + 4 < url.length()) {
                    int end = url.indexOf("\"", pos + 4);
                    if (end <= pos || end >= url.length()) {
                        url = url.substring(pos);
                    } else {
                        url = url.substring(pos, end);
                    }
                }
            }
            return url;
        }

        /**
         * Accepts only network addresses that have a media file extension or that MainUtil treats
         * as media.
         */
        public final boolean isValidUrl(String url) {
            if (!URLUtil.isNetworkUrl(url)) {
                return false;
            }
            if (Compress.isMediaExt(MainUtil.getExtension(url, false))) {
                return true;
            }
            return MainUtil.isMediaUrl(url);
        }

        /**
         * Works out the page and link address from the message. An empty link is filled from url
         * or src when that differs from the page. With both set or both empty, a media address
         * becomes the link and a different network address becomes the page. An empty page is
         * filled from an address that differs from the link.
         */
        @Override
        public final void handleMessage(Message msg) {
            Reference<WebViewActivity> ref = activityRef;
            if (ref == null) {
                return;
            }
            WebViewActivity activity = ref.get();
            if (activity == null) {
                return;
            }
            String url = null;
            String src = null;
            if (msg != null) {
                BaseBundle bundle = msg.getData();
                if (bundle != null) {
                    url = extractUrl((String) bundle.get("url"));
                    src = extractUrl((String) bundle.get("src"));
                    title = (String) bundle.get("title");
                    if (!TextUtils.isEmpty(title)) {
                        title = title.trim();
                    }
                }
            }
            if (!TextUtils.isEmpty(pageUrl) || TextUtils.isEmpty(linkUrl)) {
                if (!TextUtils.isEmpty(pageUrl) && TextUtils.isEmpty(linkUrl)) {
                    if (URLUtil.isNetworkUrl(url) && !url.equals(pageUrl)) {
                        linkUrl = url;
                    } else if (URLUtil.isNetworkUrl(src) && !src.equals(pageUrl)) {
                        linkUrl = src;
                    }
                } else {
                    if (isValidUrl(src)) {
                        linkUrl = src;
                    } else if (isValidUrl(url)) {
                        linkUrl = url;
                    }
                    if (URLUtil.isNetworkUrl(url) && !url.equals(linkUrl)) {
                        pageUrl = url;
                    } else if (URLUtil.isNetworkUrl(src) && !src.equals(linkUrl)) {
                        pageUrl = src;
                    }
                }
            } else {
                if (URLUtil.isNetworkUrl(url) && !url.equals(linkUrl)) {
                    pageUrl = url;
                } else if (URLUtil.isNetworkUrl(src) && !src.equals(linkUrl)) {
                    pageUrl = src;
                }
            }
            // A blocked link is never offered. It becomes the page only when no page is set.
            if (!TextUtils.isEmpty(linkUrl) && WebClean.isBlocked(linkUrl)) {
                if (TextUtils.isEmpty(pageUrl)) {
                    pageUrl = linkUrl;
                }
                linkUrl = null;
            }
            // While an anchor is pending, the result is only stored in the pending fields and no
            // dialog is shown.
            if (activity.isAnchorPending) {
                activity.pendingUrl3 = pageUrl;
                activity.pendingImageUrl = linkUrl;
                activity.pendingUrl4 = title;
                return;
            }
            String host = activity.pageHost;
            if (!TextUtils.isEmpty(host)) {
                // On these hosts the dialog opens 400 ms later, and the values are also stored in
                // the pending fields. The delayed task reads the handler's fields when it runs,
                // not their values at posting time.
                if (host.endsWith("facebook.com") || host.endsWith("instagram.com")) {
                    activity.pendingUrl3 = pageUrl;
                    activity.pendingImageUrl = linkUrl;
                    activity.pendingUrl4 = title;
                    if (activity.handler == null) {
                        return;
                    }
                    activity.handler.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            Reference<WebViewActivity> ref = activityRef;
                            if (ref == null) {
                                return;
                            }
                            WebViewActivity act = ref.get();
                            if (act == null) {
                                return;
                            }
                            if (!TextUtils.isEmpty(pageUrl) || !TextUtils.isEmpty(linkUrl)) {
                                showUrlLink(act, pageUrl, linkUrl, title, true);
                            }
                        }
                    }, 400L);
                    return;
                }
            }
            if (!TextUtils.isEmpty(pageUrl) || !TextUtils.isEmpty(linkUrl)) {
                WebViewActivity.showUrlLink(activity, pageUrl, linkUrl, title, true);
            }
        }
    }

    public static class ListTask extends MyAsyncTask {
        /**
         * Weak so the task does not keep the activity alive.
         */
        public final WeakReference<WebViewActivity> activityRef;

        public ListTask(WebViewActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }
    }
}
