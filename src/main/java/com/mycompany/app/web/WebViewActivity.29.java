package com.mycompany.app.web;
import android.animation.ValueAnimator;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.mycompany.app.cast.CastUtil;
import com.mycompany.app.cast.ExpandedControlsActivity;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogBlockImage;
import com.mycompany.app.dialog.DialogEditText;
import com.mycompany.app.dialog.DialogLoadBmg;
import com.mycompany.app.dialog.DialogLoadEmg;
import com.mycompany.app.dialog.DialogLoadHmg;
import com.mycompany.app.dialog.DialogLoadImg;
import com.mycompany.app.dialog.DialogMenuList;
import com.mycompany.app.dialog.DialogPreImage;
import com.mycompany.app.dialog.DialogSetCookie;
import com.mycompany.app.dialog.DialogTabEdit;
import com.mycompany.app.dialog.DialogTranslate;
import com.mycompany.app.dialog.DialogViewRead;
import com.mycompany.app.dialog.DialogWebSelect;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.main.image.MainImageWallpaper;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.quick.QuickControl;
import com.mycompany.app.quick.QuickEdit;
import com.mycompany.app.quick.QuickSearch;
import com.mycompany.app.quick.QuickView;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.view.MyWebCoord;
import java.util.List;

public class WebViewActivity extends MainActivity {
    public static final int tabLimit = MainApp.maxTabCount;
    public Context appContext;
    public DialogMenuList menuListDialog;
    public WebLoadView loadView;
    public MyButtonImage forwardButton;
    public MyAddrView addrView;
    public WebEmgLoad emgLoad;
    public DialogEditText editDialog;
    public int dragState2;
    public CastSession castSession;
    public WebHmgLoad hmgLoad;
    public int gestureZone;
    public WebBmgLoad bmgLoad;
    public QuickSearch quickSearch;
    public boolean isBarsHidden;
    public QuickControl quickControl;
    public DialogLoadImg loadImgDialog;
    public QuickEdit quickEdit;
    public DialogLoadEmg loadEmgDialog;
    public DialogLoadHmg loadHmgDialog;
    public long lastBackTime;
    public boolean bookmarked;
    public DialogLoadBmg loadBmgDialog;
    public int lastScrollX;
    public int lastScrollY;
    public String pendingUrl3;
    public boolean isDestroyed;
    public MyDialogBottom bottomDialog4;
    public DialogTabEdit tabEditDialog;
    public WebNestFrame nestFrame;
    public boolean adblockPending;
    public ActionMode actionMode;
    public WebNestView fullNestView;
    public WebNestView webView;
    public MyCoverView coverView;
    public DialogPreImage preImageDialog;
    public boolean focusOnLoad;
    public List<WebTabAdapter.WebTabItem> tabItems;
    public boolean isDragging2;
    public int currentTabIndex;
    public boolean darkMode;
    public int scrollX2;
    public int scrollY2;
    public RelativeLayout bottomLayout;
    public DialogTranslate translateDialog;
    public String pageUrl;
    public DialogViewRead viewReadDialog;
    public int albumMode;
    public ValueAnimator fadeAnimator;
    public boolean isLandscape;
    public boolean dataChanged;
    public ValueAnimator handModeOutAnimator;
    public PictureInPictureParams.Builder pipBuilder;
    public boolean externalIntentSent;
    public boolean fullscreenRequested;
    public boolean isFileChooserActive;
    public DialogSetCookie cookieDialog;
    public WebTabBarSubView tabBarSubView;
    public boolean isAdNativeShown;
    public PopupWindow popupWindow;
    public boolean isCastConnected;
    public DialogBlockImage blockImageDialog;
    public boolean desktopMode2;
    public JsResult jsResult;
    public boolean isLoadingFrame;
    public MyBrightRelative brightView2;
    public int lastTabIndex;
    public String pageTitle;
    public boolean isTextEdit;
    public MyDialogBottom bottomDialog;
    public String currentUrl3;
    public MyWebCoord webCoord;
    public String pageHost;
    public boolean findInPageMode;
    public WebVideoFrame videoFrame;
    public String currentUrl2;
    public boolean isAppBarShown;
    public boolean _mActivityPaused;
    public MyBarFrame barFrame;
    public int currentProgress;
    public String defaultLanguage;
    public MySnackbar snackbar2;
    public View customView;
    public boolean isSpeechReady;
    public PopupMenu linkMenu;
    public DialogWebSelect selectDialog;
    public MyAddrView addrView3;
    public final Object tabLock = new Object();

    public final void initBrightListener() {
        MyBrightRelative brightView = this.brightView2;
        if (brightView == null) return;
        // With hand mode off the listener is removed, so touches and layout changes are ignored.
        if (!PrefTts.handMode) {
            brightView.setListener(null);
            return;
        }
        brightView.setListener(new MyBrightRelative.BodyListener() {
            @Override
            public final void onHandTouch() {
                // Touches in landscape are ignored.
                if (!isPortraitScreen()) return;
                // The one-time notice flag is cleared both in memory and in preferences, so it is
                // not shown again.
                if (PrefTts.handNoti) {
                    PrefTts.handNoti = false;
                    PrefSet.putBoolean(appContext, 12, "mHandNoti", false);
                }
                if (PrefTts.handMode) disableHandMode();
            }

            @Override
            public final void onLayoutChanged() {
                if (!PrefTts.handMode) return;
                View view = webCoord;
                if (view == null) return;
                // Posted so it runs after the current layout pass. Hand mode is checked again
                // because it can be turned off before the runnable runs.
                view.post(new Runnable() {
                    @Override
                    public final void run() {
                        if (!PrefTts.handMode) return;
                        if (videoFrame != null || pipBuilder != null) return;
                        if (brightView2 == null) return;
                        boolean isPortrait = isPortraitScreen();
                        updateTopMargin(isPortrait);
                        if (bottomLayout != null) {
                            bottomLayout.setVisibility(isPortrait ? View.VISIBLE : View.GONE);
                        }
                    }
                });
            }
        });
    }

    public final void loadPage(String url, boolean newTab) {
        if (isDestroyed) return;
        // Types are tested in this order and only the first match runs; anything not matched as
        // Emg, Hmg or Bmg goes to the image loader.
        if (MainUtil.isEmgUrl(url)) {
            String emgUrl = MainUtil.getEmgUrl(url);
            if (webView != null && !isDestroyed && !isDialogShowing()) {
                dismissLoadEmgDialog();
                // The check is on the URL returned by getEmgUrl, not on the argument.
                if (!TextUtils.isEmpty(emgUrl) && !"file:///android_asset/shortcut.html".equals(emgUrl)
                        && !"about:blank".equals(emgUrl)) {
                    // A non-zero albumMode means a load is already in progress, so the call does
                    // nothing. Each early return below sets it back to 0.
                    if (albumMode == 0) {
                        albumMode = 3;
                        boolean cache;
                        // A new tab loads the given URL fresh. Otherwise the current page's file
                        // URL is used, read from cache, and must be a network URL.
                        if (newTab) {
                            if (emgLoad == null) {
                                emgLoad = new WebEmgLoad(this, webCoord, emgUrl);
                            }
                            cache = false;
                        } else if (!TextUtils.isEmpty(webView.getFileUrl())) {
                            emgUrl = webView.getFileUrl();
                            if ("file:///android_asset/shortcut.html".equals(emgUrl) || "about:blank".equals(emgUrl)) {
                                albumMode = 0;
                                MainUtil.showToast(appContext, R.string.not_supported_page);
                                return;
                            }
                            if (!URLUtil.isNetworkUrl(emgUrl)) {
                                albumMode = 0;
                                MainUtil.showToast(appContext, R.string.invalid_url);
                                return;
                            }
                            if (emgLoad == null) {
                                emgLoad = new WebEmgLoad(this, webCoord, emgUrl);
                            }
                            cache = true;
                        } else {
                            // Without a file URL the converted URL is kept and loaded without
                            // cache.
                            cache = false;
                        }
                        WebEmgLoad load = emgLoad;
                        // Loads into the helper's own WebView when one exists, falling back to the
                        // page view.
                        WebView target = load != null ? load.webView : webView;
                        if (target != null) {
                            loadEmgDialog = new DialogLoadEmg(this, target, emgUrl, cache, newTab,
                                    new WebViewLoadImgListener(this));
                            loadEmgDialog.setOnDismissListener(new WebViewDismissListener(this));
                            loadEmgDialog.show();
                        }
                    }
                } else {
                    MainUtil.showToast(appContext, R.string.not_supported_page);
                }
            }
        } else if (MainUtil.isHmgUrl(url, MainUtil.getMimeType(url))) {
            if (webView != null && !isDestroyed && !isDialogShowing()) {
                dismissLoadHmgDialog();
                if (!TextUtils.isEmpty(url) && !"file:///android_asset/shortcut.html".equals(url)
                        && !"about:blank".equals(url)) {
                    // Same guard and source rules as the Emg branch, with albumMode 5 and the
                    // argument URL itself.
                    if (albumMode == 0) {
                        albumMode = 5;
                        String hmgUrl;
                        boolean cache;
                        if (newTab) {
                            if (hmgLoad == null) {
                                hmgLoad = new WebHmgLoad(this, webCoord, url);
                            }
                            hmgUrl = url;
                            cache = false;
                        } else if (!TextUtils.isEmpty(webView.getFileUrl())) {
                            hmgUrl = webView.getFileUrl();
                            if ("file:///android_asset/shortcut.html".equals(hmgUrl) || "about:blank".equals(hmgUrl)) {
                                albumMode = 0;
                                MainUtil.showToast(appContext, R.string.not_supported_page);
                                return;
                            }
                            if (!URLUtil.isNetworkUrl(hmgUrl)) {
                                albumMode = 0;
                                MainUtil.showToast(appContext, R.string.invalid_url);
                                return;
                            }
                            if (hmgLoad == null) {
                                hmgLoad = new WebHmgLoad(this, webCoord, hmgUrl);
                            }
                            cache = true;
                        } else {
                            hmgUrl = url;
                            cache = false;
                        }
                        WebHmgLoad load = hmgLoad;
                        WebView target = load != null ? load.webView : webView;
                        if (target != null) {
                            loadHmgDialog = new DialogLoadHmg(this, target, hmgUrl, cache, newTab,
                                    new WebViewFileLoadImgListener(this));
                            loadHmgDialog.setOnDismissListener(new WebViewFileDismissListener(this));
                            loadHmgDialog.show();
                        }
                    }
                } else {
                    MainUtil.showToast(appContext, R.string.not_supported_page);
                }
            }
        } else if (MainUtil.isBmgUrl(url, MainUtil.getMimeType(url))) {
            loadBmgPage(url, newTab);
        } else {
            loadImageUrl(url, newTab);
        }
    }

    public final void startSpeechCheck() {
        // With darkMode set, or with neither auto language nor downloadIndex(), speech is marked
        // ready with no default language and no thread starts. downloadIndex() is called only when
        // autoLang is off.
        if (darkMode || (!PrefTts.autoLang && !downloadIndex())) {
            defaultLanguage = null;
            isSpeechReady = true;
            return;
        }

        new StartSpeechThread(this).start();
    }

    public final void clearActionMode() {
        if (actionMode != null) {
            actionMode.finish();
            // Cleared after finish() so a second call does nothing; onActionModeFinished clears it
            // as well.
            actionMode = null;
        }
    }

    public final void dismissTabEditDialog() {
        if (tabEditDialog != null && tabEditDialog.isShowing()) {
            tabEditDialog.dismiss();
        }
        // The field is cleared even when the dialog was not showing.
        tabEditDialog = null;
    }

    public final void runPageAction(int action, String url, String title, String param) {
        switch (action) {
            case 1: // image preview
                // An already open preview makes the call return without replacing it.
                if (isDestroyed || preImageDialog != null) return;
                dismissPreviewDialog();
                if (TextUtils.isEmpty(url)) {
                    MainUtil.showToast(appContext, R.string.invalid_url);
                    return;
                }
                preImageDialog = new DialogPreImage(this, url, currentUrl3,
                        new PreImageListener(this, title));
                preImageDialog.setOnDismissListener(new PreImageDismissListener(this));
                preImageDialog.show();
                return;
            case 2:
                dismissUrlLinkDialog();
                openImagePreview(url, false);
                return;
            case 3:
                dismissUrlLinkDialog();
                switchToFrame(null, url, true, PrefTts.tabBackground);
                return;
            case 4: // Download
                startDownload(url, null, param, 0L, 4, null, false);
                return;
            case 6: // block image
                if (this.darkMode) {
                    MainUtil.showToast(appContext, R.string.not_supported_page);
                    return;
                }
                dismissUrlLinkDialog();
                if (webView == null || isDestroyed || isDialogShowing()) return;
                dismissBlockImageDialog();
                if (TextUtils.isEmpty(url)) {
                    MainUtil.showToast(appContext, R.string.invalid_url);
                    return;
                }
                blockImageDialog = new DialogBlockImage(this, currentUrl3, url,
                        new BlockImageListener(this, url));
                blockImageDialog.setOnDismissListener(
                        new BlockImageDismissListener(WebViewActivity.this));
                blockImageDialog.show();
                return;
            case 7: // image search
                dismissUrlLinkDialog();
                switchToFrame(null,
                        "https://www.google.com/searchbyimage?image_url=" + url, true,
                        PrefTts.tabBackground);
                return;
            case 8: // CopyLink
                dismissUrlLinkDialog();
                MainUtil.copyText(appContext, "Copied URL", url);
                return;
            case 9: // OpenExternal
                dismissUrlLinkDialog();
                // Records whether openExternal reported that an intent went out.
                externalIntentSent = MainUtil.openInOtherApp(WebViewActivity.this, url, title);
                return;
            case 10: // Wallpaper
                dismissUrlLinkDialog();
                Intent intent = new Intent(appContext, MainImageWallpaper.class);
                intent.putExtra("EXTRA_PATH", url);
                // The current page is passed along as the referer.
                intent.putExtra("EXTRA_REFERER", currentUrl3);
                startActivity(intent);
                return;
            case 11:
                if (this.darkMode) {
                    MainUtil.showToast(appContext, R.string.not_supported_page);
                    return;
                }
                dismissUrlLinkDialog();
                if (webView == null) return;
                // Uses the page's current URL rather than the url argument.
                showUrlDialog(webView.getUrl(), false);
                return;
            default:
                break;
        }
    }

    public final void updateTopMargin(boolean usePortraitLayout) {
        View view = webCoord;
        if (view == null) return;
        // Running animations are cancelled first so they cannot overwrite the margin set here.
        if (fadeAnimator != null) fadeAnimator.cancel();
        if (handModeOutAnimator != null) handModeOutAnimator.cancel();
        int margin = 0;
        // The margin is non-zero only in portrait with bars shown, no pending adblock, no video
        // and no picture-in-picture; otherwise it drops to 0 and the theme color is cleared.
        if (usePortraitLayout && !isBarsHidden && !adblockPending && videoFrame == null && pipBuilder == null && isPortraitScreen()) {
            margin = getBrightnessLevel();
            brightView2.setThemeColor(getPendingViewState());
        } else {
            brightView2.setThemeColor(0);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webCoord.getLayoutParams();
        if (params == null) return;
        // Layout is requested only when the margin actually changes.
        if (params.topMargin != margin) {
            params.topMargin = margin;
            webCoord.requestLayout();
        }
    }

    public final void loadImageUrl(String imageUrl, boolean newTab) {
        String fileUrl = "file:///android_asset/shortcut.html";

        if (webView == null) return;
        if (isDestroyed) return;
        if (isDialogShowing()) return;
        dismissLoadImgDialog();
        if (TextUtils.isEmpty(imageUrl) || fileUrl.equals(imageUrl) || "about:blank".equals(imageUrl)) {
            MainUtil.showToast(appContext, R.string.not_supported_page);
            return;
        }
        // Checked after the empty-URL test and after the old dialog is dismissed, so an
        // unsupported URL still gets its toast while a load runs.
        if (albumMode != 0) return;
        boolean fromCache = true;
        albumMode = 1;
        int mode;
        if (newTab) {
            if (loadView == null) {
                loadView = new WebLoadView(this, webCoord, imageUrl);
            }
            fromCache = false;
            mode = 0;
        } else {
            String fileUrl2 = webView.getFileUrl();
            // Without a file URL the current view is handed to WebLoadTask and read with mode 2,
            // not from cache.
            if (TextUtils.isEmpty(fileUrl2)) {
                WebLoadTask.getInstance().setView(webView);
                fromCache = false;
                mode = 2;
            } else {
                imageUrl = fileUrl2;
                if (fileUrl.equals(imageUrl) || "about:blank".equals(imageUrl)) {
                    albumMode = 0;
                    MainUtil.showToast(appContext, R.string.not_supported_page);
                    return;
                }
                if (!URLUtil.isNetworkUrl(imageUrl)) {
                    albumMode = 0;
                    MainUtil.showToast(appContext, R.string.invalid_url);
                    return;
                }
                if (loadView == null) {
                    loadView = new WebLoadView(this, webCoord, imageUrl);
                }
                mode = 0;
            }
        }
        loadImgDialog = new DialogLoadImg(this, imageUrl, fromCache, newTab, mode,
                new DialogLoadImg.LoadImgListener() {
                    @Override
                    public final void onImageSelected(String url) {
                        dismissWebLoad(WebViewActivity.this);
                        dismissLoadImgDialog();
                        switchToFrame(null, url, true, PrefTts.tabBackground);
                    }

                    @Override
                    public final void onImageCancelled() {
                        dismissWebLoad(WebViewActivity.this);
                        dismissLoadImgDialog();
                        dataChanged = true;
                        // A native ad follows a view only once the count has reached 50 and the
                        // host is not exempt.
                        if (PrefMain.showAdsCnt >= 50 && !MainUtil.isAdFreeHost(pageHost)) {
                            isAdNativeShown = true;
                            loadNativeAd();
                        }
                    }

                    @Override
                    public final boolean shouldHandleImageList(String path, List<String> headers) {
                        Session session = castSession;
                        if (session != null && session.isConnected()) {
                            CastSession session1 = castSession;
                            if (session1 != null) {
                                if (CastUtil.castMedia(appContext, pageHost, headers, 0, path,
                                        session1.getRemoteMediaClient())) {
                                    isCastConnected = true;
                                    Intent intent = new Intent(
                                            appContext, ExpandedControlsActivity.class);
                                    // Below 50 the count goes up by one and is saved before the
                                    // controls open. At 50 or more it stays, state is reset and
                                    // the controls open as a sub-activity. A count of 49 becomes
                                    // 50, and the next cast takes the second path.
                                    int castCount = PrefMain.showAdsCnt;
                                    if (castCount < 50) {
                                        castCount++;
                                        PrefMain.showAdsCnt = castCount;
                                        PrefSet.putInt(appContext, 5, "mShowAdsCnt", castCount);
                                        startActivity(intent);
                                    } else {
                                        resetAllState();
                                        if (!MainUtil.isAdFreeHost(pageHost)) {
                                            isAdNativeShown = true;
                                            loadNativeAd();
                                        }
                                        startSubActivity(intent, 17);
                                    }
                                } else {
                                    MainUtil.showToast(appContext, R.string.play_error);
                                }
                            }
                            // The dialog is closed and true returned whenever a session passed the
                            // check, even if casting failed; returning false leaves the dialog
                            // open.
                            dismissWebLoad(WebViewActivity.this);
                            dismissLoadImgDialog();
                            dataChanged = true;
                            return true;
                        }
                        return false;
                    }
                });
        loadImgDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialog) {
                // Dismissal sets albumMode back to 0, freeing it for the next load.
                albumMode = 0;
                dismissWebLoad(WebViewActivity.this);
                dismissLoadImgDialog();
            }
        });
        loadImgDialog.show();
    }

    @Override
    public final void onActionModeFinished(ActionMode mode) {
        actionMode = null;
        super.onActionModeFinished(mode);
    }

    @Override
    public final void onActionModeStarted(ActionMode mode) {
        // The field stays null unless the item is added without an exception, so clearActionMode()
        // only finishes a mode this method has fully set up.
        actionMode = null;
        if (mode != null) {
            try {
                Menu menu = mode.getMenu();
                if (menu != null) {
                    int size = menu.size();
                    int maxId = -1;
                    int maxOrder = -1;
                    for (int i = 0; i < size; i++) {
                        MenuItem item = menu.getItem(i);
                        if (item == null) continue;
                        maxId = Math.max(maxId, item.getItemId());
                        maxOrder = Math.max(maxOrder, item.getOrder());
                    }
                    // New id and order sit one past the highest found, so the added item cannot
                    // reuse an existing id and is placed last. For ids 0 to 4 with orders up to 20
                    // it gets id 5 and order 21; an empty menu gives id 0 and order 0.
                    int newId = maxId + 1;
                    int newOrder = maxOrder + 1;
                    menu.add(0, newId, newOrder, R.string.google_trans)
                            .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                                @Override
                                public final boolean onMenuItemClick(MenuItem item) {
                                    WebView view = webView;
                                    if (view == null) return true;
                                    view.evaluateJavascript("window.getSelection().toString()",
                                            new ValueCallback() {
                                                @Override
                                                public final void onReceiveValue(Object rawData) {
                                                    String selectedText = (String) rawData;
                                                    if (webView != null && !isDestroyed && !isDialogShowing()) {
                                                        dismissTranslateDialog();
                                                        if (!TextUtils.isEmpty(selectedText)
                                                                && !selectedText.equals("\"\"")) {
                                                            translateDialog = new DialogTranslate(WebViewActivity.this, selectedText, null, true);
                                                            translateDialog.setOnDismissListener(
                                                                    new PageDismissListener(WebViewActivity.this));
                                                            translateDialog.show();
                                                        } else {
                                                            MainUtil.showToast(appContext, R.string.empty);
                                                        }
                                                    }
                                                    clearActionMode();
                                                }
                                            });
                                    return true;
                                }
                            });
                    actionMode = mode;
                    if (webView != null) {
                        // Invalidated on a later pass of the message queue, after the framework
                        // has finished starting the mode, so the added item shows.
                        webView.post(new Runnable() {
                            @Override
                            public final void run() {
                                if (actionMode != null) actionMode.invalidate();
                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onActionModeStarted(mode);
    }

    @Override
    public final void onBackPressed() {
        // Drag and gesture state is reset on every back press, including one that finishes at
        // once.
        dragState2 = 2;
        gestureZone = 0;

        // With exit-on-back set, no overlay, tab or double-press handling runs.
        if (PrefSync.exitOnBack) {
            finish();
            return;
        }
        WebNestView nestView = webView;
        // Open overlays are closed one per press in this order, and each returns before the tab or
        // activity is touched.
        if (nestView != null) {
            // If menu dialog open, consume
            if (menuListDialog != null) {
                dismissMenuDialog2();
                return;
            }
            WebTabBarSubView tabBarSubView = this.tabBarSubView;
            if (tabBarSubView != null) {
                tabBarSubView.closeView();
                return;
            }
            if (coverView != null) {
                removeCoverView();
                return;
            }
            if (fullNestView != null) {
                destroyFullNestView();
                return;
            }
            boolean consumed = false;
            if (nestView.isInSelect()) {
                nestView.hidePopup();
                consumed = true;
            } else {
                QuickView quickView = nestView.quickView;
                if (quickView != null && quickView.listAdapter != null && quickView.getVisibility() == View.VISIBLE) {
                    consumed = quickView.handleBack();
                }
            }
            if (consumed) return;
            QuickEdit quickEdit = this.quickEdit;
            if (quickEdit != null) {
                // Once a back press has been taken by the edit list, every later back press stops
                // here with no further handling.
                if (!quickEdit.backHandled) {
                    QuickView editView = quickEdit.quickView;
                    if (editView != null && editView.listAdapter != null && editView.getVisibility() == View.VISIBLE) {
                        consumed = editView.handleBack();
                        if (consumed) {
                            quickEdit.backHandled = true;
                            return;
                        }
                    }
                } else {
                    return;
                }
            }
            if (videoFrame != null) {
                closeVideoFrame(false);
                return;
            }
            if (addrView != null) {
                hideFindBar();
                return;
            } else {
                focusOnLoad = false;
                if (this.handleBackPress()) {
                    focusOnLoad = false;
                    return;
                }

                // focusOnLoad was cleared just above, so closeTab is true only when
                // handleBackPress() set it again while returning false.
                boolean closeTab = focusOnLoad;
                focusOnLoad = false;
                // Two presses must fall within 2000 ms; a first press only records the time and
                // shows a hint. A press 1500 ms after the last one goes on, while one 2500 ms
                // after shows the hint again and restarts the window.
                if (PrefMain.backTwice) {
                    long nowTime = System.currentTimeMillis();
                    long diff = 2000L;
                    if (nowTime - lastBackTime > diff) {
                        lastBackTime = nowTime;
                        MainUtil.showToast(appContext, R.string.press_again);
                        return;
                    }
                    MainUtil.cancelToast();
                }
                if (closeTab && nestFrame != null) {
                    WebTabAdapter.WebTabItem tabItem = getTabItem2(currentTabIndex);
                    if (tabItem != null) {
                        isDragging2 = true;
                        nestFrame.setExternal(false);
                        // The stored tab is deleted before the in-memory list changes; the list
                        // edit, index change, save and reorder then happen together under tabLock.
                        DbBookTab.deleteTab(appContext, tabItem.tabId);
                        synchronized (tabLock) {
                            tabItems.remove(currentTabIndex);
                            // The index moves to the tab before the removed one; removing index 0
                            // leaves it at -1.
                            currentTabIndex--;
                            saveCurrentTabIndex(true);
                            reorderTabs(tabItems);
                        }
                        WebTabAdapter.WebTabItem currentItem = getTabItem2(currentTabIndex);
                        String url = null;
                        if (currentItem != null) {
                            url = currentItem.url;
                        }
                        // With no tab at the new index or no URL, the shortcut page becomes
                        // current and darkMode is set, matching how darkMode follows that page
                        // above.
                        if (!TextUtils.isEmpty(url)) {
                            currentUrl3 = url;
                            darkMode = "file:///android_asset/shortcut.html".equals(url);
                        } else {
                            currentUrl3 = "file:///android_asset/shortcut.html";
                            darkMode = true;
                        }
                    }
                }
                // Every path that reaches here finishes the activity, whether or not a tab was
                // closed.
                finish();
                return;
            }
        }
        finish();
    }
}
