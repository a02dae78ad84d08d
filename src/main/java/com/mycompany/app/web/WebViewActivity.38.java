package com.mycompany.app.web;
import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.util.Rational;
import android.view.GestureDetector;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.widget.EditText;
import android.widget.PopupMenu;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.RecyclerView;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogCapture;
import com.mycompany.app.dialog.DialogDownPage;
import com.mycompany.app.dialog.DialogEditText;
import com.mycompany.app.dialog.DialogLoadBmg;
import com.mycompany.app.dialog.DialogLoadImg;
import com.mycompany.app.dialog.DialogMenuMain;
import com.mycompany.app.dialog.DialogSetDown;
import com.mycompany.app.dialog.DialogSetUrl;
import com.mycompany.app.dialog.DialogTabMain;
import com.mycompany.app.dialog.DialogTabMini;
import com.mycompany.app.dialog.DialogViewRead;
import com.mycompany.app.dialog.DialogViewSrc;
import com.mycompany.app.dialog.DialogWebBookEdit;
import com.mycompany.app.dialog.DialogWebBookList;
import com.mycompany.app.help.KeyHelper;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.quick.QuickAdapter;
import com.mycompany.app.quick.QuickView;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBehaviorBot;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyTextFast;
import com.mycompany.app.view.MyWebCoord;
import java.util.ArrayList;
import java.util.List;

public class WebViewActivity extends MainActivity {
    // 탭 관련 변수
    public static final int tabLimit = MainApp.maxTabCount;

    public Context appContext;
    public boolean desktopMode;
    public int barState;
    public MyAddrView topAddrView;
    public DialogEditText editDialog;
    public DialogTabMain tabMainDialog;
    public DialogWebBookEdit bookEditDialog;
    public DialogTabMini tabMiniDialog;
    public DialogWebBookList webBookListDialog;
    public boolean backPending;
    public boolean bookSyncPending;
    public DialogLoadImg loadImgDialog;
    public EditText addrEdit;
    public MyTextFast addrText;
    public int bottomHeight;
    public boolean tabsLoaded;
    public DialogLoadBmg loadBmgDialog;
    public MediaRouteButton mediaRouteButton;
    public WebGridDialog gridDialog;
    public int topHeight;
    public WebEmgDialog emgDialog;
    public boolean isDestroyed;
    public DialogSetDown setDownDialog;
    public boolean isDialogShowing;
    public MyProgressBar progressBar;
    public MyDialogBottom bottomDialog;
    public String pendingUrl;
    public int[] barColors;
    public WebNestView fullNestView;
    public WebNestView webView;
    public WebNestView cachedView;
    public List<WebTabAdapter.WebTabItem> tabItems;
    public DialogCapture captureDialog;
    public int currentTabIndex;
    public DialogDownPage downPageDialog;
    public GestureDetector gestureDetector;
    public boolean darkMode;
    public int navColor;
    public String lastUrl;
    public DialogSetUrl urlDialog;
    public DialogViewRead viewReadDialog;
    public RecyclerView recyclerView;
    public DialogViewSrc viewSrcDialog;
    public PictureInPictureParams.Builder pipBuilder;
    public WebTabBarAdapter tabBarAdapter;
    public boolean adLoaded;
    public boolean dragState;
    public boolean fullScreen;
    public MyAdNative adView;
    public boolean barHidden;
    public MyDialogBottom fileChooserDialog;
    public boolean isCapturing;
    public KeyHelper keyHelper;
    public JsResult jsResult;
    public MyCoverView coverView2;
    public MyBrightRelative brightView2;
    public int scrollPos;
    public String currentUrl3;
    public MyWebCoord webCoord;
    public int pageIndex;
    public String pageTitle;
    public WebVideoFrame videoFrame;
    public boolean isCreated;
    public View customView;
    public MyBehaviorBot botBehavior;
    public boolean pageLoaded;
    public boolean readerMode;
    public MyBarView topBarView;
    public int loadProgress;
    public boolean pageStarted;
    public PopupMenu addrPopup;
    public GeolocationPermissions.Callback geoCallback;
    public String downUrl;
    public MyBarView botBarView;
    public WebNestView popupView;
    public boolean zoomChanged;
    public PopupMenu tabPopup;
    public int geoState;
    public String downName;
    public int screenWidth;
    public boolean urlChanged;
    public int webColor;
    public PopupMenu morePopup;
    public MyAddrView botAddrView;
    public String searchText;
    public DialogMenuMain menuDialog;
    public final Object tabLock = new Object();

    /**
     * Removes the tab at index and keeps currentTabIndex aligned with the remaining list. A null
     * item, for example an index out of range, only clears dragState and changes nothing.
     */
    public final void removeTab(int index) {
        WebTabAdapter.WebTabItem tabItem = getTabItem2(index);
        if (tabItem == null) {
            dragState = false;
            return;
        }

        hideFindBar();
        if (!progressBar.isFinished) {
            updateProgress(100);
        }

        WebNestFrame undoFrame = null;
        // tabLock is held from frame removal through the list and database updates, so other
        // holders of the lock never see a tab whose row is deleted but which is still in tabItems.
        synchronized (tabLock) {
            WebNestFrame nestFrame = tabItem.frame;
            if (nestFrame != null) {
                webCoord.removeView(nestFrame);
                // 실행 취소가 있을 경우 웹뷰 유지
                if (PrefWeb.mTabUndo) {
                    // With undo enabled, the frame stays alive and is linked back to its item, so
                    // the undo snackbar can restore the tab without reloading it.
                    undoFrame = tabItem.frame;
                    undoFrame.setBackItem(tabItem);
                }
                // 탭 바로 제거
                else {
                    tabItem.frame.destroyFrame(null);
                }
            }

            // A tab that never had a frame still gets one built from its id, url and popup flag,
            // so undo always has a frame to restore.
            if (PrefWeb.mTabUndo && undoFrame == null) {
                undoFrame = createWebFrame(tabItem.tabId, tabItem.url, tabItem.deskMode);
                undoFrame.setBackItem(tabItem);
            }

            // 설명 : 특정 탭 아이템 제거
            DbBookTab.deleteTab(appContext, tabItem.tabId);
            tabItems.remove(index);
            // Removing a tab before or at the current one shifts the current index down by one.
            // Removing index 1 while on 3 gives 2, and removing the current tab 2 gives 1.
            // Removing a tab after the current one leaves the index as it is.
            if (index <= currentTabIndex) {
                currentTabIndex--;
            }
            saveCurrentTabIndex(true);
            reorderTabs(tabItems);
        }

        // When the last tab is closed, a new frame opens on the start page, so the activity never
        // stays with zero tabs.
        if (tabItems.size() == 0) {
            switchToFrame(null, getStartUrl(currentUrl3), false, false);
        }
        else {
            reloadTabs();
        }

        if (undoFrame != null){
            showUndoSnackbar(undoFrame);
        }
        // dragState stays set until the delayed refresh in updateTabBar clears it.
        dragState = true;
        updateTabBar(index);
    }

    /**
     * Closes every tab except the one at keepIndex and rebuilds the stored tab list so it holds
     * only that tab.
     */
    public final void keepOnlyTab(int keepIndex) {
        if (webView == null || tabItems == null || keepIndex < 0 || keepIndex >= tabItems.size()) {
            return;
        }

        WebTabAdapter.WebTabItem keepTab = tabItems.get(keepIndex);
        if (keepTab == null) return;

        hideFindBar();
        if (!progressBar.isFinished) {
            updateProgress(100);
        }

        synchronized (tabLock) {
            for (WebTabAdapter.WebTabItem tabItem : tabItems) {
                // Tabs are matched by id, not position, so the kept tab is skipped wherever it
                // sits.
                if (tabItem == null || tabItem.tabId == keepTab.tabId) {
                    continue;
                }

                WebNestFrame nestFrame = tabItem.frame;
                if (nestFrame != null) {
                    webCoord.removeView(nestFrame);
                    tabItem.frame.destroyFrame(null);
                }
            }
        }

        // All stored tabs for the current sync mode are deleted before the kept tab is inserted
        // again.
        DbBookTab.deleteAll(appContext, PrefSync.secretMode);
        // The new id is taken while tabItems still holds the old items. The parent and back links
        // are cleared because the tabs they refer to are gone.
        keepTab.tabId = DbBookTab.newTabId(tabItems);
        keepTab.parentId = 0L;
        keepTab.parentUrl = null;
        keepTab.backIndex = 0;
        keepTab.backCount = 0;
        DbBookTab.insertTab(appContext, keepTab, PrefSync.secretMode);

        // A fresh list replaces tabItems rather than clearing it in place, so a reference to the
        // old list held elsewhere keeps its contents.
        tabItems = new ArrayList<>();
        tabItems.add(keepTab);
        currentTabIndex = 0;

        saveCurrentTabIndex(true);
        reloadTabs();
        refreshTabBar(2, true);
    }

    /**
     * Opens the full tab list dialog. Nothing happens before the gesture detector and web view
     * exist, after destroy, or while another dialog is open.
     */
    public final void showTabMainDialog() {
        if (gestureDetector == null || webView == null) {
            return;
        }
        if (isDestroyed || isDialogShowing()) {
            return;
        }
        dismissTabDialog();
        clearUndoState();

        // These snapshot the tab zone preferences at open time. The dismiss listener compares them
        // to tell whether the user switched between the full and mini tab dialogs while this one
        // was open.
        backPending = PrefZone.mTabMini;
        bookSyncPending = PrefZone.mTabMini && PrefZone.mTabMiniType == 0;
        // The page is paused only when the full dialog is used. The mini dialog leaves it running.
        if (!backPending) {
            pauseWebView();
            isDialogShowing = true;
            webView.onPause();
        }
        saveTabThumbnail(true);

        // 다이얼로그 생성
        int initTab = getPendingViewState();
        tabMainDialog = new DialogTabMain(this, tabItems, darkMode, initTab,
                desktopMode, new DialogTabMain.ListTabListener() {
            @Override
            public void onTabClick(int position, boolean isSync) {
                dismissTabDialog();
                // Clicking a tab in the list of the active sync mode just switches to it. A tab in
                // the other list stores its position as that mode's index, flips the mode, saves
                // it and reloads the page in that mode.
                if (PrefSync.secretMode == isSync) {
                    switchTab(position, false);
                    return;
                }

                if (isSync) {
                    PrefSync.secretIndex = position;
                } else {
                    PrefSync.normalIndex = position;
                }
                PrefSync.secretMode = isSync;
                PrefSync.save(appContext, PrefSync.mPrefMode);
                showWebPage(null, true, false);
            }

            @Override
            public void onTabAdd(boolean isSync) {
                dismissTabDialog();
                // Adding a tab in the active mode opens the start page in a new frame. Adding one
                // in the other mode only switches the mode and reloads.
                if (PrefSync.secretMode == isSync) {
                    boolean switched = switchToFrame(null, getStartUrl(currentUrl3), true, false);
                    updateInitialTabState(switched);
                    return;
                }

                PrefSync.secretMode = isSync;
                PrefSync.save(appContext, PrefSync.mPrefMode);
                showWebPage(null, true, false);
            }

            @Override
            public void onTabChanged(List<WebTabAdapter.WebTabItem> itemList, int position) {
                // An empty or null list from the dialog means every tab was closed, so the tabs
                // are reset instead of adopting the list.
                if (itemList == null || itemList.isEmpty()) {
                    resetWebTabs(false);
                    return;
                }

                tabItems = itemList;
                currentTabIndex = position;
                reloadTabs();
                refreshTabBar(2, true);
            }

            @Override
            public void onTabUpdate() {
                if (tabBarAdapter != null) {
                    tabBarAdapter.notifyDataSetChanged();
                }
            }
        });
        tabMainDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (webView != null) {
                    webView.onResume();
                }
                dismissTabDialog();
                boolean isZoneEnabled = PrefZone.mTabMini;
                boolean isSync = isZoneEnabled && PrefZone.mTabMiniType == 0;
                // If the zone preferences are unchanged, bar colours are applied again after
                // layout via post. If they changed, the dialog of the other style opens in place
                // of this one.
                if (isZoneEnabled == backPending && isSync == bookSyncPending) {
                    if (brightView2 != null) {
                        brightView2.post(new Runnable() {
                            @Override
                            public void run() {
                                applyBarColor(getPendingViewState(), getVideoOffset());
                            }
                        });
                    }
                } else {
                    if (isZoneEnabled) {
                        showTabMiniDialog();
                    } else {
                        showTabMainDialog();
                    }
                }
                if (mediaRouteButton != null) {
                    showCastControl();
                }
            }
        });

        if (mediaRouteButton != null) {
            showCastControl();
        }
        tabMainDialog.show();
    }

    /**
     * Same flow as showTabMainDialog, but with the mini tab dialog.
     */
    public final void showTabMiniDialog() {
        if (gestureDetector == null || webView == null) {
            return;
        }
        if (isDestroyed || isDialogShowing()) {
            return;
        }
        dismissTabMiniDialog();
        clearUndoState();

        backPending = PrefZone.mTabMini;
        bookSyncPending = PrefZone.mTabMini && PrefZone.mTabMiniType == 0;
        if (!backPending) {
            pauseWebView();
            isDialogShowing = true;
            webView.onPause();
        }
        saveTabThumbnail(true);

        // 다이얼로그 생성
        int theme = 0;
        boolean isNightMode = MainUtil.isNightMode(appContext);
        if (!isNightMode) {
            theme = R.style.DialogExpandTheme;
        }
        int initTab = getPendingViewState();
        tabMiniDialog = new DialogTabMini(this, theme, tabItems, darkMode, initTab,
                isNightMode, desktopMode, new DialogTabMain.ListTabListener() {
            @Override
            public void onTabClick(int position, boolean isSync) {
                dismissTabMiniDialog();
                if (PrefSync.secretMode == isSync) {
                    switchTab(position, false);
                    return;
                }

                if (isSync) {
                    PrefSync.secretIndex = position;
                } else {
                    PrefSync.normalIndex = position;
                }
                PrefSync.secretMode = isSync;
                PrefSync.save(appContext, PrefSync.mPrefMode);
                showWebPage(null, true, false);
            }

            @Override
            public void onTabAdd(boolean isSync) {
                dismissTabMiniDialog();
                if (PrefSync.secretMode == isSync) {
                    boolean switched = switchToFrame(null, getStartUrl(currentUrl3), true, false);
                    updateInitialTabState(switched);
                    return;
                }

                PrefSync.secretMode = isSync;
                PrefSync.save(appContext, PrefSync.mPrefMode);
                showWebPage(null, true, false);
            }

            @Override
            public void onTabChanged(List<WebTabAdapter.WebTabItem> itemList, int position) {
                if (itemList == null || itemList.isEmpty()) {
                    resetWebTabs(false);
                    return;
                }

                tabItems = itemList;
                currentTabIndex = position;
                reloadTabs();
                refreshTabBar(2, true);
            }

            @Override
            public void onTabUpdate() {
                if (tabBarAdapter != null) {
                    tabBarAdapter.notifyDataSetChanged();
                }
            }
        });
        tabMiniDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (webView != null) {
                    webView.onResume();
                }
                dismissTabMiniDialog();
                boolean isZoneEnabled = PrefZone.mTabMini;
                boolean isSync = isZoneEnabled && PrefZone.mTabMiniType == 0;
                if (isZoneEnabled == backPending && isSync == bookSyncPending) {
                    if (brightView2 != null) {
                        brightView2.post(new Runnable() {
                            @Override
                            public void run() {
                                applyBarColor(getPendingViewState(), getVideoOffset());
                            }
                        });
                    }
                } else {
                    if (isZoneEnabled) {
                        showTabMiniDialog();
                    } else {
                        showTabMainDialog();
                    }
                }
                if (mediaRouteButton != null) {
                    showCastControl();
                }
            }
        });

        if (mediaRouteButton != null) {
            showCastControl();
        }
        // System bar styling, and hiding the status bar when it is turned off, are applied only to
        // the themed dialog and before show.
        if (theme != 0) {
            applySystemBars(tabMiniDialog.getWindow());
            if (!PrefWeb.showStatus) {
                MainUtil.hideStatusBar(tabMiniDialog.getWindow());
            }
        }
        tabMiniDialog.show();
    }

    /**
     * Hands the current list and index to the tab bar adapter. After 300 ms the bar is refreshed
     * and dragState is cleared, so drag handling stays blocked until the bar settles.
     */
    public final void updateTabBar(int reset) {
        if (recyclerView == null || tabBarAdapter == null || tabItems == null) {
            dragState = false;
            return;
        }

        tabBarAdapter.setTabList(tabItems, currentTabIndex, reset);
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshTabBar(0, true);
                dragState = false;
            }
        }, 300);
    }

    /**
     * Builds picture-in-picture parameters with rewind, play/pause and forward actions. set enters
     * PiP, otherwise the parameters of the current PiP window are only updated.
     */
    @TargetApi(26)
    public final void updatePipParams(boolean set) {
        if (appContext == null) {
            return;
        }

        boolean isPlay = isCapturing;
        String packageName = appContext.getPackageName();

        Intent frwdIntent = new Intent("com.mycompany.app.soulbrowser.ACTION_PIP_FRWD");
        // Each intent is limited to this package, so only this app's receiver gets the broadcasts.
        frwdIntent.setPackage(packageName);
        // Request codes 0, 1 and 2 keep the three pending intents apart.
        PendingIntent frwdPending = PendingIntent.getBroadcast(appContext, 0, frwdIntent, MainUtil.getPendingFlags());

        Intent playIntent = new Intent("com.mycompany.app.soulbrowser.ACTION_PIP_PLAY");
        playIntent.setPackage(packageName);
        PendingIntent playPending = PendingIntent.getBroadcast(appContext, 1, playIntent, MainUtil.getPendingFlags());

        Intent ffwdIntent = new Intent("com.mycompany.app.soulbrowser.ACTION_PIP_FFWD");
        ffwdIntent.setPackage(packageName);
        PendingIntent ffwdPending = PendingIntent.getBroadcast(appContext, 2, ffwdIntent, MainUtil.getPendingFlags());

        int playIcon;
        String playTitle;
        // When isCapturing is set the middle button shows play, otherwise pause.
        if (isPlay) {
            playIcon = R.drawable.baseline_play_arrow_white_24;
            playTitle = "play";
        } else {
            playIcon = R.drawable.baseline_pause_white_24;
            playTitle = "pause";
        }

        int frwdIcon = R.drawable.baseline_fast_forward_white_24;
        int ffwdIcon = R.drawable.baseline_fast_rewind_white_24;
        // Outside desktop mode the first action shows rewind and the last shows forward. Desktop
        // mode swaps the two icons.
        if (!desktopMode) {
            frwdIcon = R.drawable.baseline_fast_rewind_white_24;
            ffwdIcon = R.drawable.baseline_fast_forward_white_24;
        }

        Icon frwdTab = Icon.createWithResource(appContext, frwdIcon);
        Icon playTab = Icon.createWithResource(appContext, playIcon);
        Icon ffwdTab = Icon.createWithResource(appContext, ffwdIcon);

        ArrayList<RemoteAction> arrayList = new ArrayList<>();
        arrayList.add(new RemoteAction(frwdTab, "frwd", "frwd", frwdPending));
        arrayList.add(new RemoteAction(playTab, playTitle, playTitle, playPending));
        arrayList.add(new RemoteAction(ffwdTab, "ffwd", "ffwd", ffwdPending));
        pipBuilder = new PictureInPictureParams.Builder();
        pipBuilder.setActions(arrayList);
        // 1000:700 gives a 10:7 window, about 1.43 wide for each unit of height.
        pipBuilder.setAspectRatio(new Rational(1000, 700));

        // A failure to enter or update picture-in-picture is printed and ignored.
        try {
            if (set) {
                enterPictureInPictureMode(pipBuilder.build());
            } else {
                setPictureInPictureParams(pipBuilder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the reader dialog for url, or for quickItem when one is given, in which case its url
     * and title replace the argument.
     */
    public final void showReadDialog(String url, QuickAdapter.QuickItem quickItem, boolean isList) {
        if (webView == null) {
            return;
        }
        if (isDestroyed || isDialogShowing()) {
            return;
        }
        dismissViewReadDialog();
        stopTts();
        MyAdNative loadView = null;
        // The first 50 opens only count up and persist the counter. From then on a native ad is
        // loaded and passed to the dialog. A count of 49 becomes 50 with no ad, and the next open
        // shows one.
        if (PrefMain.showAdsCnt < 50) {
            PrefMain.showAdsCnt += 1;
            PrefSet.putInt(appContext, 5, "mShowAdsCnt", PrefMain.showAdsCnt);
        } else {
            loadNativeAd();
            loadView = adView;
        }

        String title;
        if (quickItem != null) {
            url = quickItem.url;
            title = quickItem.title;
        } else {
            title = getDisplayTitle(webView, url);
        }
        viewReadDialog = new DialogViewRead(this, webView, url, title, quickItem, isList, loadView,
                new DialogViewRead.DialogReadListener() {
                    @Override
                    public void onQuickChanged() {
                        if (webView == null) {
                            return;
                        }
                        QuickView quickView = webView.quickView;
                        if (quickView == null) {
                            return;
                        }
                        RecyclerView.Adapter adapter = quickView.listAdapter;
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onOpenUrl(String url) {
                        dismissViewReadDialog();
                        switchToFrame(null, url, true, PrefTts.mReadNewTab);
                    }
                });
        viewReadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (webView != null) {
                    webView.onResume();
                }
                dismissViewReadDialog();
                if (mediaRouteButton != null) {
                    showCastControl();
                }
                releaseAdIfIdle();
            }
        });
        if (mediaRouteButton != null) {
            showCastControl();
        }
        // The page is paused right before the dialog shows and resumed in the dismiss listener.
        pauseWebView();
        isDialogShowing = true;
        webView.onPause();
        viewReadDialog.show();
    }

    /**
     * Cancels a pending JavaScript dialog result so the page's call returns. The reference is
     * cleared so it is not cancelled twice, and any open file chooser is dismissed too.
     */
    public final void cancelJsDialog() {
        if (jsResult != null) {
            jsResult.cancel();
            jsResult = null;
        }
        if (fileChooserDialog != null && fileChooserDialog.isShowing()) {
            fileChooserDialog.dismiss();
        }
        fileChooserDialog = null;
    }

    public final void dismissDownPageDialog() {
        if (downPageDialog != null && downPageDialog.isShowing()) {
            downPageDialog.dismiss();
        }
        downPageDialog = null;
    }

    /**
     * isFull hides the element with id header-bar and moves the player container to the top.
     * Otherwise the header is shown again and the container moves back down to 48px. darkMode only
     * adds a black background style in the full case.
     */
    public final void injectPlayerScript(boolean isFull, boolean darkMode) {
        if (isFull) {
            StringBuilder sb = new StringBuilder();
            sb.append("var ele=document.getElementById('header-bar');");
            sb.append("if(ele){ele.style.display='none';}");
            sb.append("ele=document.querySelector(\"div[class*='player-container']\");");
            sb.append("if(ele){ele.style.top='0';}");
            if (darkMode) {
                sb.append("if(document.head){var ele=document.createElement('style');");
                sb.append("ele.innerText='html,body{background:black;color:black;}';");
                sb.append("document.head.appendChild(ele);}");
            }
            MainUtil.runJavascript(webView, sb.toString(), false);
        } else {
            MainUtil.runJavascript(webView, "var ele=document.getElementById('header-bar');" + "if(ele){ele.style.display='';}" + "ele=document.querySelector(\"div[class*='player-container']\");" + "if(ele){ele.style.top='48px';}", false);
        }
    }

    public final void dismissWebBookEditDialog() {
        if (bookEditDialog != null && bookEditDialog.isShowing()) {
            bookEditDialog.dismiss();
        }
        bookEditDialog = null;
    }

    public final void dismissBookListDialog() {
        isDialogShowing = false;
        if (webBookListDialog != null && webBookListDialog.isShowing()) {
            webBookListDialog.dismiss();
        }
        webBookListDialog = null;
    }

    public final void dismissCaptureDialog() {
        isDialogShowing = false;
        if (captureDialog != null && captureDialog.isShowing()) {
            captureDialog.dismiss();
        }
        captureDialog = null;
    }

    /**
     * The cached view is detached and its clients and listener are cleared before destroy, so no
     * callback reaches the activity from a destroyed view.
     */
    public final void destroyTempNestView() {
        if (cachedView == null) {
            return;
        }

        if (brightView2 != null) {
            brightView2.removeView(cachedView);
        }
        cachedView.setWebViewClient(null);
        cachedView.setWebChromeClient(null);
        cachedView.setDownloadListener(null);
        cachedView.destroy();
        cachedView = null;
    }

    public final void destroyFullNestView() {
        if (fullNestView == null) {
            return;
        }

        // Any running progress is finished first, so the bar does not stay partly filled after the
        // full view goes away.
        if (!progressBar.isFinished) {
            updateProgress(100);
        }
        if (brightView2 != null) {
            brightView2.removeView(fullNestView);
        }
        fullNestView.setWebViewClient(null);
        fullNestView.setWebChromeClient(null);
        fullNestView.setDownloadListener(null);
        fullNestView.destroy();
        fullNestView = null;
    }

    public final void removeCoverView() {
        // Both views are required, because the cover view is removed from brightView2 before
        // release.
        if (coverView2 == null || brightView2 == null) {
            return;
        }

        brightView2.removeView(coverView2);
        coverView2.release();
        coverView2 = null;
    }

    public final void dismissViewSrcDialog() {
        isDialogShowing = false;
        if (viewSrcDialog != null && viewSrcDialog.isShowing()) {
            viewSrcDialog.dismiss();
        }
        viewSrcDialog = null;
    }
}
