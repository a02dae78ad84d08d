package com.mycompany.app.web;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogAdNative;
import com.mycompany.app.dialog.DialogCapture;
import com.mycompany.app.dialog.DialogDownPage;
import com.mycompany.app.dialog.DialogPreview;
import com.mycompany.app.dialog.DialogPrintPage;
import com.mycompany.app.dialog.DialogQuickSub;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.dialog.DialogSetAdblock;
import com.mycompany.app.dialog.DialogSetDark;
import com.mycompany.app.dialog.DialogTabMain;
import com.mycompany.app.dialog.DialogViewRead;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefEditor;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.TabDragHelper;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyScrollBar;
import com.mycompany.app.view.MyTextFast;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebCastView;
import com.mycompany.app.wview.WebHandView;
import com.mycompany.app.wview.WebManaView;
import com.mycompany.app.wview.WebPassView;
import com.mycompany.app.wview.WebZoomView;
import java.util.List;

public class WebViewActivity extends MainActivity {
    public Context appContext;
    public MyIconView firstIconView;
    public PopupMenu popupMenu;
    public String pendingUrl;
    public MyScrollBar scrollBar;
    public int lastNavColor;
    public MyFadeFrame fadeFrame3;
    public DialogAdNative adNativeDialog;
    public DialogTabMain tabMainDialog;
    public MyIconView secondIconView;
    public MyIconView thirdIconView;
    public boolean barHidden;
    public boolean tabOpening;
    public MyIconView fourthIconView;
    public boolean castInFrame;
    public MyTextFast countText;
    public MyDialogBottom menuDialog;
    public WebCastView castView;
    public boolean fullscreenMode;
    public DialogQuickSub quickSubDialog;
    public boolean resumed;
    public boolean isDialogShowing;
    public MyDialogBottom confirmDialog;
    public String pendingText;
    public String pendingIcon;
    public DialogPreview previewDialog;
    public ActionMode actionMode;
    public WebNestView webView;
    public boolean pageLoaded;
    public int activeTabIndex;
    public List<WebTabAdapter.WebTabItem> tabItems;
    public DialogCapture captureDialog;
    public DialogSeekWebText seekTextDialog;
    public int layoutMarginMode;
    public DialogDownPage downPageDialog;
    public DialogPrintPage printDialog;
    public DialogSetDark darkDialog;
    public int lastThemeMode;
    public WebHandView handView;
    public boolean darkMode;
    public int lastBarHeight;
    public String pendingTitle;
    public boolean captureShown;
    public DialogSetAdblock adblockDialog;
    public boolean darkModeLocked;
    public String pendingUrl5;
    public boolean hideBarsTop;
    public String currentUrl;
    public boolean bottomVisible;
    public TextView bottomBarText;
    public FrameLayout bottomFrame;
    public boolean isCookieAllowed;
    public DialogViewRead viewReadDialog;
    public boolean barExpanded;
    public RecyclerView recyclerView;
    public boolean isLongPressed;
    public MyButtonImage menuButton;
    public int barHeight3;
    public boolean autoHide;
    public int scrollOffset;
    public int currentMode;
    public WebTabBarAdapter tabBarAdapter;
    public int lastFontMode;
    public boolean isAdShown;
    public boolean externalIntentSent;
    public boolean adLoaded;
    public int tabCount;
    public boolean pipMode;
    public WebPassView passView;
    public float touchDownY;
    public MyAdNative adNativeView;
    public WebTabBarSubView tabBarSubView;
    public boolean isMenuOpen2;
    public boolean adClosed;
    public int downloadCount;
    public boolean menuShown;
    public TabDragHelper tabDragHelper;
    public int bgColor;
    public ItemTouchHelper itemTouchHelper;
    public int dragStartIndex2;
    public String lastIconKey;
    public boolean bookmarked;
    public MyBrightRelative brightView2;
    public String lastFontKey;
    public String currentUrl3;
    public MyWebCoord webCoord;
    public int bottomInset;
    public int topInset;
    public int dragToPos;
    public JsPromptResult jsPromptResult;
    public AppBarLayout appBar;
    public boolean tabDragging;
    public WebVideoFrame videoFrame;
    public MyBarFrame topBarFrame;
    public MyDialogBottom bottomDialog;
    public MyBarFrame barFrame;
    public WebNestFrame nestFrame;
    public int screenWidth;
    public View customView;
    public MyBarView topBarView;
    public GeolocationPermissions.Callback geoCallback;
    public WebZoomView zoomView;
    public MyBarView bottomBarView2;
    public int screenHeight;
    public Handler handler;
    public int keyboardHeight;
    public boolean readMode;
    public MyAddrView addrView3;
    public WebManaView managerView;

    @Override
    public final void onStart() {
        super.onStart();
        fullscreenMode = true;
    }

    @Override
    public final void onUserLeaveHint() {
        super.onUserLeaveHint();
        // A share started from the menu sets this flag. Leaving for the share target then skips
        // the picture-in-picture switch once and clears the flag.
        if (externalIntentSent) {
            externalIntentSent = false;
            return;
        }

        // A fullscreen video is only taken out of fullscreen, and picture-in-picture is not
        // entered on this call.
        if (videoFrame != null) {
            videoFrame.exitFull(false);
            return;
        }

        // The guide overlay is removed on leave, and its flag is cleared both in memory and in the
        // stored preferences.
        if (fadeFrame3 != null && brightView2 != null) {
            brightView2.removeView(fadeFrame3);
            fadeFrame3.release();
            fadeFrame3 = null;
            if (PrefZone.mGuideYoutube) {
                PrefZone.mGuideYoutube = false;
                PrefSet.putBoolean(appContext, 15, "mGuideYoutube", false);
            }
        }

        // Picture-in-picture needs the option on, no dialog showing, a web view and a YouTube URL
        // loaded.
        if (!PrefWeb.mYoutubePip || isDialogShowing || webView == null
                || !MainUtil.isYoutubeUrl(webView.getUrl())) {
            return;
        }

        MainApp app = MainApp.getInstance(getApplicationContext());
        boolean noPip;
        // noPip is true when the app already holds a pipView or a pipWeb, and in that case
        // everything below is skipped.
        if (app == null || (app.pipView == null && app.pipWeb == null)) {
            noPip = false;
        } else {
            noPip = true;
        }

        if (!noPip) {
            // Below API 26 the web view is rebuilt and handed to MainApp.startPip. The method
            // returns here even when the feature is locked or the app is null.
            if (Build.VERSION.SDK_INT < 26) {
                if (!MainUtil.isFeatureLocked(appContext, 5)) {
                    if (app != null) {
                        app.startPip(recreateWebView(null, true));
                    }
                }
                return;
            }

            if (MainUtil.isFeatureLocked(appContext, 6)) {
                return;
            }

            // The coordinator margin is reset while speech is still running, before disableTtsMode
            // turns speech off.
            if (PrefTts.mPlayMode != 0 || PrefTts.mRepeatMode != 0) {
                if (MainUtil.isTtsRunning(appContext)) {
                    setCoordMargin(false);
                }
            }

            disableTtsMode();
            if (handView != null) {
                handView.setVisibility(View.GONE);
            }
            if (zoomView != null) {
                zoomView.setVisibility(View.GONE);
            }
            if (managerView != null) {
                managerView.setVisibility(View.GONE);
            }
            // Floating views, popups, the find bar and quick edit are cleared, and the page is
            // scrolled to the top with zero margins, so only web content remains on screen.
            updateFloatViews(false, false);
            stopTts();
            resetAllState();
            closeAllPopups();
            hideFindBar();
            showQuickEdit(false, -1);
            applyWebCoord(webCoord, true);
            webView.scrollTo(0, 0);
            setWebLayoutMargins(true, 0, 0, false);
            injectPlayerScript(true, false);

            appBar.setVisibility(View.GONE);
            topBarFrame.setVisibility(View.GONE);
            barFrame.setVisibility(View.GONE);
            scrollBar.setVisibility(View.GONE);
            webView.setVerticalScrollBarEnabled(false);

            // Background playback is switched on either through the web settings or as a site
            // option for youtube.com, depending on MainApp.isBackPlaySetting.
            if (!MainApp.isBackPlayReady) {
                if (MainApp.isBackPlaySetting) {
                    MainUtil.setPlayBackground(webView.getSettings(), true);
                } else {
                    MainUtil.setSiteOption(webView, "youtube.com", "youtube.com", true);
                }
            }
            new Thread() {
                @Override
                public final void run() {
                    // Lays the page out again once the bars are hidden
                    Handler handler = WebViewActivity.this.handler;
                    // The handler field is read when the thread runs. If it has been cleared by
                    // then, no layout pass is posted.
                    if (handler == null) {
                        return;
                    }
                    handler.post(() -> {
                        WebNestView view = webView;
                        if (view != null) {
                            view.requestLayout();
                        }
                    });
                }
            }.start();
            // This is called last, after the views are hidden and the relayout is queued.
            updatePipParams(true);
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus) {
            // Losing focus resets the navigation state before the system bars are handled.
            resetNaviState(false, false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On API 30 and above, the system bars are left unchanged while the quick-sub or
            // capture dialog exists.
            if (quickSubDialog != null) {
                return;
            }
            if (captureDialog != null) {
                return;
            }
            MainUtil.setSystemBars(getWindow(), hideBarsTop, bottomVisible, false, true);
            updateSystemBars(getPendingViewState());
        } else {
            updateWindowBars(false);
        }
    }

    public final void applyPreferences(int width, int height) {
        if (webCoord == null) {
            return;
        }

        boolean moveReset = false;
        if (lastThemeMode != PrefZtwo.mThemeMode) {
            lastThemeMode = PrefZtwo.mThemeMode;
            // trimTabWindow reports whether tabs were moved. If so, the tab bar is rebuilt with
            // updateTabBar later in this method, on the early-return path as well.
            moveReset = trimTabWindow();
            if (moveReset) {
                updateTabCounter();
                updateFrameVisibility();
            }
        }

        boolean topChanged = !MainUtil.isEqualString(pendingTitle, PrefMain.mBarTop);
        boolean bottomReset = !MainUtil.isEqualString(pendingUrl5, PrefMain.mBarBottom)
                || !MainUtil.isEqualString(currentUrl, PrefMain.mBarExtra);
        boolean topReset = false;
        // The cached bar keys are cleared first. The cast view is then taken off its current
        // parent before the bars are rebuilt, and it is re-added afterwards only if it was found
        // there.
        if (topChanged || bottomReset) {
            pendingTitle = null;
            pendingUrl5 = null;
            currentUrl = null;

            boolean castExist = false;
            if (PrefMain.useCast) {
                if (MainUtil.isCastInFrame()) {
                    if (brightView2 != null && brightView2.indexOfChild(castView) != -1) {
                        castExist = true;
                        brightView2.removeView(castView);
                    }
                } else {
                    if (topBarView != null) {
                        WebCastView castView = topBarView.getCastView();
                        if (castView != null) {
                            castExist = true;
                            topBarView.removeView(castView);
                        }
                    }
                }
            }

            String url = getLoadUrl();
            String title = getUrlPath();
            int urlType = getUrlSecureType(url);
            // A null tab list counts as zero tabs.
            int count = tabItems != null ? tabItems.size() : 0;
            int iconWidth = getContentWidth();
            if (topChanged) {
                showBar2(url, title, urlType, count, iconWidth);
            }
            if (bottomReset) {
                showBar(url, title, urlType, count, iconWidth);
            }

            setBarNightMode(bookmarked);
            updateNavButtons();
            castInFrame = false;

            if (castExist) {
                ViewGroup container = null;
                if (MainUtil.isCastInFrame()) {
                    container = topBarView;
                } else {
                    container = brightView2;
                    castInFrame = true;
                }

                if (container != null) {
                    addCastView(container);
                }
            }
            topReset = true;
        }

        // A changed icon setting clears the cached key and parses the icon list straight into the
        // bottom bar.
        if (!MainUtil.isEqualString(lastIconKey, PrefMain.mBarIcons)) {
            lastIconKey = null;
            if (bottomBarView2 != null) {
                bottomBarView2.itemTypes = MainUtil.parseIntArray(PrefMain.mBarIcons);
            }
        }

        if (!MainUtil.isEqualString(lastFontKey, PrefMain.mAddrIcons)) {
            lastFontKey = null;
            if (addrView3 != null) {
                boolean isSingleTab = isSingleTab();
                int marginStart = MainUtil.getBarColor(darkMode, isSingleTab ? width : 0);
                int marginEnd = MainUtil.getPressColor(marginStart, height);
                addrView3.setIconList(MainUtil.parseIntArray(PrefMain.mAddrIcons));
                addrView3.setBarColor(marginStart, marginEnd, false, false);
            }
        }

        int zoomBottom = MainUtil.getTopBarHeight();
        int barFont = MainUtil.getTopIconSize();
        int pdfBgColor = MainUtil.getBottomBarHeight();
        int pdfFont = MainUtil.getBottomIconSize();
        int editorColor;
        // With tab colour off the value is 0, so turning the option off counts as a change only if
        // a colour was applied before.
        if (PrefWeb.mTabColorOn) {
            editorColor = PrefEditor.mTabColor;
        } else {
            editorColor = 0;
        }

        // The ten cached fields hold the values applied on the last run. When all of them match,
        // only the pending tab and address work runs. The early return leaves the cache untouched
        // because it already equals the preferences.
        boolean hasChanged =
            isCookieAllowed != PrefWeb.mCookieAllow
                || isLongPressed != PrefWeb.mLongPress
                || barHeight3 != zoomBottom
                || currentMode != barFont
                || lastFontMode != PrefWeb.mTabBarMode
                || tabCount != editorColor
                || isMenuOpen2 != PrefPdf.mTabIcon
                || downloadCount != PrefPdf.mTabText
                || bgColor != pdfBgColor
                || dragStartIndex2 != pdfFont;

        if (!hasChanged) {
            if (moveReset) {
                hideFindBar();
                updateTabBar(2, true);
            }
            if (topReset) {
                updateAddrLayout();
                updateQuickSearchLayout();
            }
            return;
        }

        hideFindBar();

        boolean modeReset = false;
        // Switching the tab-bar mode removes the old bottom frame from its parent and releases its
        // menu button, adapter and drag helper. Mode 0 leaves no tab bar, and any other mode
        // builds a new one.
        if (lastFontMode != PrefWeb.mTabBarMode) {
            if (bottomFrame != null) {
                ViewParent parent = bottomFrame.getParent();
                if (parent != null && parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(bottomFrame);
                }
                bottomFrame = null;
                recyclerView = null;
                itemTouchHelper = null;

                if (menuButton != null) {
                    menuButton.release();
                    menuButton = null;
                }

                if (tabBarAdapter != null) {
                    tabBarAdapter.release();
                    tabBarAdapter = null;
                }

                if (tabDragHelper != null) {
                    tabDragHelper.release();
                    tabDragHelper = null;
                }
            }

            // modeReset marks a freshly built bar, so the height check and the plain data refresh
            // below are skipped for it.
            if (PrefWeb.mTabBarMode != 0) {
                createTabBar(width, height);
                modeReset = true;
            }
        }

        if (barHeight3 != zoomBottom
                || currentMode != barFont
                || bgColor != pdfBgColor
                || dragStartIndex2 != pdfFont) {
            // Bars already rebuilt by showBar2 or showBar above are not refreshed a second time.
            if (!topChanged && topBarView != null) {
                topBarView.refreshBar();
            }
            if (!bottomReset && bottomBarView2 != null) {
                bottomBarView2.refreshBar();
            }
            if (!modeReset && bottomFrame != null) {
                ViewGroup.LayoutParams params = bottomFrame.getLayoutParams();
                // A layout pass is requested only when the stored tab height differs from the
                // current one.
                if (params != null && params.height != PrefPdf.tabBarHeight) {
                    params.height = PrefPdf.tabBarHeight;
                    bottomFrame.requestLayout();
                }
            }

            updatePageState(width, height, getVideoOffset());
            topReset = true;
        }

        if (topReset) {
            updateAddrLayout();
            updateQuickSearchLayout();
        }

        updateWebLayout();
        syncBehaviorState();

        // A tab move or a new tab bar needs a full rebuild, while appearance-only changes just
        // rebind the existing items.
        if (moveReset || modeReset) {
            updateTabBar(2, true);
        } else if (tabCount != editorColor
                || isMenuOpen2 != PrefPdf.mTabIcon
                || downloadCount != PrefPdf.mTabText
                || bgColor != pdfBgColor
                || dragStartIndex2 != pdfFont) {
            if (tabBarAdapter != null) {
                tabBarAdapter.notifyDataSetChanged();
            }
        }

        // The web margin is reapplied only for cookie, long-press and bar size or icon changes.
        if (isCookieAllowed != PrefWeb.mCookieAllow
                || isLongPressed != PrefWeb.mLongPress
                || barHeight3 != zoomBottom
                || currentMode != barFont
                || bgColor != pdfBgColor
                || dragStartIndex2 != pdfFont) {
            MainUtil.applyWebMargin(appContext, webView, currentUrl3);
        }

        // These cached copies must be written only here, after every comparison above. Each block
        // above decides what to rebuild by comparing the old cache with the current preference, so
        // moving a write earlier would make later checks miss the change.
        isCookieAllowed = PrefWeb.mCookieAllow;
        isLongPressed = PrefWeb.mLongPress;
        barHeight3 = zoomBottom;
        currentMode = barFont;
        lastFontMode = PrefWeb.mTabBarMode;
        tabCount = editorColor;
        isMenuOpen2 = PrefPdf.mTabIcon;
        downloadCount = PrefPdf.mTabText;
        bgColor = pdfBgColor;
        dragStartIndex2 = pdfFont;
    }

    public final void dismissPopupMenu() {
        if (popupMenu != null) {
            popupMenu.dismiss();
            popupMenu = null;
        }
    }

    public final void dismissTabDialog() {
        // isDialogShowing is cleared and the reference is dropped even when the dialog was not
        // showing.
        isDialogShowing = false;
        if (tabMainDialog != null && tabMainDialog.isShowing()) {
            tabMainDialog.dismiss();
        }
        tabMainDialog = null;
    }

    public final void runMenuAction(int action, String url, String title) {
        // Every action except 9, and except 8 with an empty title, closes the link dialog first.
        // Unknown action values do nothing.
        switch (action) {
            case 1: {
                dismissUrlLinkDialog();
                showWebViewDialog(url, 0);
                break;
            }

            case 2: {
                dismissUrlLinkDialog();
                loadUrl(url, currentUrl3);
                break;
            }

            case 3: {
                dismissUrlLinkDialog();
                switchToFrame(null, url, true, PrefTts.tabBackground);
                break;
            }

            case 4: {
                dismissUrlLinkDialog();
                addNewTab(url);
                break;
            }

            case 5: {
                dismissUrlLinkDialog();
                pendingIcon = url;
                new Thread() {
                    @Override
                    public final void run() {
                        // The URL reaches the thread through pendingIcon, which is cleared at once
                        // so a later action does not reuse it.
                        String url = pendingIcon;
                        Cursor cursor = null;
                        pendingIcon = null;
                        // The new tab goes into the opposite mode. The query argument "1" selects
                        // secret rows when the current mode is normal, and "0" selects normal rows
                        // when it is secret.
                        boolean secret = !PrefSync.secretMode;
                        Context context = appContext;
                        // Number of saved tabs in the target mode
                        int tabSize;
                        if (context == null) {
                            tabSize = 0;
                        } else {
                            String[] args = {secret ? "1" : "0"};
                            try {
                                cursor = DbUtil.query(DbBookTab.getInstance(context).getWritableDatabase(),
                                        "DbBookTab2_table", null, "_secret=?", args, null);
                                if (cursor != null) {
                                    tabSize = cursor.getCount();
                                } else {
                                    tabSize = 0;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                tabSize = 0;
                            }
                            // The cursor is closed after the try, so it is released both on
                            // success and when counting throws.
                            if (cursor != null) {
                                cursor.close();
                            }
                        }

                        WebTabAdapter.WebTabItem tabItem = new WebTabAdapter.WebTabItem();
                        tabItem.tabId = DbBookTab.newTabId(tabItems);
                        // Using the row count as the index places the tab after the existing ones.
                        // A null context, a null cursor or a failed query gives 0, which places it
                        // first.
                        tabItem.position = tabSize;
                        tabItem.url = url;
                        tabItem.title = getTabTitle(appContext, tabItem);
                        tabItem.tabMode = PrefWeb.mTabType;
                        DbBookTab.insertTab(appContext, tabItem, secret);

                        // When leaving secret mode, the normal tab index points at the new tab and
                        // the mode is flipped and saved. The page is then reloaded through the
                        // handler, and no reload happens if the handler is null.
                        if (PrefSync.secretMode) {
                            PrefSync.normalIndex = tabSize;
                            PrefSync.secretMode = secret;
                            PrefSync.save(appContext, PrefSync.mSyncAll);

                            Handler postHandler = handler;
                            if (postHandler == null) {
                                return;
                            }
                            postHandler.post(() -> {
                                showWebPage(currentUrl3, true, false);
                            });
                        } else {
                            PrefSync.secretIndex = tabSize;
                            // When mLockType is non-zero and mLockOpen is set, the mode is not
                            // flipped here. Only the secret index is saved, and the secret
                            // settings are opened instead.
                            if (PrefSecret.lockType != 0
                                    && PrefSecret.mLockOpen) {
                                PrefSync.saveSecretPref(appContext, false);
                                openSecretSettings();
                            } else {
                                PrefSync.secretMode = secret;
                                PrefSync.save(appContext, PrefSync.mSyncAll);

                                Handler postHandler = handler;
                                if (postHandler == null) {
                                    return;
                                }
                                postHandler.post(() -> {
                                    showWebPage(currentUrl3, true, false);
                                });
                            }
                        }
                    }
                }.start();
                break;
            }

            case 6: {
                dismissUrlLinkDialog();
                MainUtil.copyText(appContext, "Copied URL", url);
                break;
            }

            case 7: {
                dismissUrlLinkDialog();
                // The share result is kept so that onUserLeaveHint does not enter
                // picture-in-picture when the share target opens.
                externalIntentSent = MainUtil.shareUrl(WebViewActivity.this, url, title);
                break;
            }

            case 8: {
                // An empty title shows a toast and leaves the link dialog open.
                if (TextUtils.isEmpty(title)) {
                    MainUtil.showToast(appContext, R.string.save_empty);
                } else {
                    dismissUrlLinkDialog();
                    MainUtil.copyText(appContext, "Copied Title", title);
                }
                break;
            }

            case 9: {
                showOpenAppConfirm(url);
                break;
            }
        }
    }

    /**
     * The parameter darkMode is a mode value, while the boolean field of the same name is read
     * through this.
     */
    public final void updateBottomBarColor(int darkMode) {
        if (brightView2 == null) {
            return;
        }
        boolean darkFlag = this.darkMode;
        if (brightView2.dimView != null) {
            brightView2.updateDim(this, darkFlag, darkMode);
        }
        if (brightView2 != null && bottomBarText != null) {
            int realMode = MainUtil.getBarColor(this.darkMode, darkMode);
            int textColor = MyIconView.getIconColor(realMode, false);
            // Mode 0 selects the black arrow, and any other mode selects the dark one.
            if (realMode == 0) {
                brightView2.setBackgroundResource(R.drawable.outline_keyboard_arrow_up_black_24);
            } else {
                brightView2.setBackgroundResource(R.drawable.outline_keyboard_arrow_up_dark_24);
            }
            bottomBarText.setTextColor(textColor);
        }
    }
}
