package com.mycompany.app.web;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.PopupMenu;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.mycompany.app.barcode.BarcodeActivity;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogDownPage;
import com.mycompany.app.dialog.DialogListBook;
import com.mycompany.app.dialog.DialogMenuMain;
import com.mycompany.app.dialog.DialogPopupMenu;
import com.mycompany.app.dialog.DialogPrintPage;
import com.mycompany.app.dialog.DialogSeekBright;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.dialog.DialogSetAdblock;
import com.mycompany.app.dialog.DialogSetCookie;
import com.mycompany.app.dialog.DialogSetDark;
import com.mycompany.app.dialog.DialogSetDesk;
import com.mycompany.app.dialog.DialogSetFull;
import com.mycompany.app.dialog.DialogSetGesture;
import com.mycompany.app.dialog.DialogSetJava;
import com.mycompany.app.dialog.DialogSetPrivacy;
import com.mycompany.app.dialog.DialogSetScrFil;
import com.mycompany.app.dialog.DialogSetTrans;
import com.mycompany.app.dialog.DialogSetUseTts;
import com.mycompany.app.dialog.DialogSetVpn;
import com.mycompany.app.dialog.DialogUrlLink;
import com.mycompany.app.dialog.DialogViewSrc;
import com.mycompany.app.dialog.DialogWebBookEdit;
import com.mycompany.app.dialog.DialogWebBookList;
import com.mycompany.app.dialog.DialogWebCerti;
import com.mycompany.app.dialog.DialogWebSelect;
import com.mycompany.app.editor.EditorActivity;
import com.mycompany.app.help.KeyHelper;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainTxtView;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.main.list.MainListAgent;
import com.mycompany.app.main.list.MainListAlbum;
import com.mycompany.app.main.list.MainListCast;
import com.mycompany.app.main.list.MainListMemo;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefCore;
import com.mycompany.app.pref.PrefList;
import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.QuickControl;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.setting.SettingMain;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBehaviorBot;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyGesNoti;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyScrollNavi;
import com.mycompany.app.view.MyTextFast;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.vpn.VpnTrans;
import com.mycompany.app.wview.WebZoomView;
import java.util.ArrayList;
import java.util.List;

public class WebViewActivity extends MainActivity {
    public Context appContext;
    public MyAddrView addrView;
    public DialogWebBookEdit webBookEditDialog;
    public DialogWebBookList webBookListDialog;
    public DialogListBook listBookDialog;
    public QuickControl quickControl;
    public DialogUrlLink urlLinkDialog;
    public MyTextFast fastTextView;
    public int pageState;
    public MediaRouteButton mediaRouteButton;
    public WebGridDialog gridDialog;
    public boolean ttsActive;
    public String ttsText;
    public boolean isBusy;
    public boolean isDestroyed;
    public WebHmgDialog hmgDialog;
    public String pendingHost;
    public boolean isDialogShowing;
    public MyProgressBar progressBar;
    public MyDialogBottom bottomDialog5;
    public String readUrl;
    public int[] viewLocation;
    public WebNestFrame nestFrame;
    public boolean isScrolling;
    public boolean isFinding;
    public SettingListAdapter settingAdapter;
    public WebNestView webView;
    public int barTop;
    public int barHeight;
    public DialogSeekBright seekBrightDialog;
    public List<WebTabAdapter.WebTabItem> tabItems;
    public DialogSeekWebText seekTextDialog;
    public int currentTabIndex;
    public MyScrollNavi scrollNavi;
    public DialogDownPage downPageDialog;
    public DialogSetFull fullDialog;
    public boolean isMoved;
    public WebNestFrame tabFrame;
    public MyGesNoti gestureNotice;
    public DialogPrintPage printDialog;
    public DialogSetDark darkDialog;
    public int gestureMode;
    public DialogSetTrans setTransDialog;
    public DialogSetUseTts ttsDialog;
    public boolean quickMode;
    public int activeTabIndex;
    public String pageTitle;
    public boolean fullscreenMode2;
    public DialogSetAdblock adblockDialog;
    public String pageUrl;
    public DialogSetGesture gestureDialog;
    public boolean prevFullStatus;
    public boolean hasTabBar;
    public String linkUrl;
    public String linkText;
    public DialogSetDesk deskDialog;
    public DialogSetJava javaDialog;
    public boolean prevFullNavi;
    public boolean prevFullAddr;
    public RecyclerView recyclerView;
    public boolean prevFullTab;
    public boolean portraitMode;
    public WebReadTask readTask;
    public boolean dataChanged;
    public int lastScrollY;
    public DialogPopupMenu popupMenuDialog;
    public DialogViewSrc viewSrcDialog;
    public int tabMode;
    public int startX;
    public String searchText;
    public DialogSetPrivacy privacyDialog;
    public int startY;
    public DialogSetVpn vpnDialog;
    public boolean externalIntentSent;
    public boolean isPaused;
    public boolean isFullScreen;
    public int moveX;
    public DialogSetCookie cookieDialog;
    public WebTabBarSubView tabBarSubView;
    public boolean isTouching;
    public DialogSetScrFil scrFilDialog;
    public boolean isLoaded;
    public boolean isReloading;
    public MyDialogBottom bottomDialog;
    public int moveY;
    public DialogWebCerti certiDialog;
    public ItemTouchHelper itemTouchHelper;
    public int touchSlop;
    public KeyHelper keyHelper;
    public Uri pendingUri;
    public boolean bookmarked;
    public int scrollOffset;
    public String currentUrl3;
    public MyWebCoord webCoord;
    public String titleText;
    public MyBarFrame barFrame;
    public PopupMenu urlPopupMenu;
    public String hostText;
    public View menuAnchorView;
    public PermissionRequest permissionRequest;
    public MyBehaviorBot behaviorBot;
    public WebNestView subWebView;
    public String searchUrl;
    public boolean isDraggable;
    public MyBarView barView;
    public int dragState2;
    public boolean isDragging;
    public String mimeType;
    public WebZoomView zoomView;
    public String popupLinkUrl;
    public boolean isScrolled;
    public int tabWidth;
    public boolean isSwiping;
    public DialogWebSelect webSelectDialog;
    public MyAddrView subAddrView;
    public DialogMenuMain mainMenuDialog;

    // Runs the menu action with the given number; view is the item that was pressed.
    public final void handleMenuAction(int id, View view) {
        // Most dialog cases follow one order. The main menu is dismissed first. The action stops
        // when the activity is destroyed or another dialog is open. Any older instance of the same
        // dialog is dismissed. The new dialog's dismiss listener clears its field. Ids with no
        // case do nothing.
        switch (id) {
            case 1:
                dismissMenuDialog2();
                if (webView == null) {
                    return;
                }
                // A tap that ends a move is consumed here. It clears isMoved and does not expand
                // the toolbar, so only the next tap expands it.
                if (isMoved) {
                    isMoved = false;
                    return;
                }
                setToolbarExpanded(true);
                break;
            case 2:
                showMainMenu(view);
                break;
            case 3:
                dismissMenuDialog2();
                showHistory();
                break;
            case 4:
                dismissMenuDialog2();
                startSubActivity(MainUtil.getSettingIntent(appContext), 8);
                break;
            case 5:
                dismissMenuDialog2();
                // The new tab's start URL comes from the current URL. Its result sets the initial
                // tab state.
                updateInitialTabState(switchToFrame(null, getStartUrl(currentUrl3), true, false));
                break;
            case 6:
                {
                    if (webView == null) {
                        break;
                    }
                    dismissMenuDialog2();
                    // The toggle flips the static flag and saves the new value under "mShowImage".
                    // The page is then reloaded, because the change applies to the next load, not
                    // the current one.
                    boolean showImage = PrefZone.showImage ^= true;
                    PrefSet.putBoolean(appContext, 15, "mShowImage", showImage);
                    updateBarProgress(id);
                    webView.setShowImage(PrefZone.showImage);
                    webView.reloadPage();
                    break;
                }
            case 7:
                {
                    WebView page = webView;
                    if (page == null) {
                        break;
                    }
                    String url = page.getUrl();
                    // Bookmarks need a real page. Empty URLs, the bundled shortcut page and
                    // about:blank get the unsupported toast.
                    if (!TextUtils.isEmpty(url) && !"file:///android_asset/shortcut.html".equals(url)
                            && !"about:blank".equals(url)) {
                        dismissMenuDialog2();
                        // The menu closes, but the bookmark is skipped while the frame is moving,
                        // another tab index is active or a drag is in progress.
                        if (!nestFrame.isAnimating() && activeTabIndex == 0 && dragState2 == 0) {
                            addBookmark(url, false);
                        }
                        break;
                    }
                    MainUtil.showToast(appContext, com.mycompany.app.soulbrowses.R.string.not_supported_page);
                    break;
                }
            case 8:
                {
                    WebView page = webView;
                    if (page == null) {
                        break;
                    }
                    String url = page.getUrl();
                    if (!TextUtils.isEmpty(url) && !"file:///android_asset/shortcut.html".equals(url)
                            && !"about:blank".equals(url)) {
                        dismissMenuDialog2();
                        // The same guard as bookmarking keeps the URL dialog from opening during a
                        // tab move or drag.
                        if (!nestFrame.isAnimating() && activeTabIndex == 0 && dragState2 == 0) {
                            showUrlDialog(url, false);
                        }
                        break;
                    }
                    MainUtil.showToast(appContext, com.mycompany.app.soulbrowses.R.string.not_supported_page);
                    break;
                }
            case 9:
                {
                    dismissMenuDialog2();
                    if (isDestroyed || isDialogShowing()) {
                        break;
                    }
                    // Any older list dialog is dismissed before a new one is built, so only one is
                    // open at a time.
                    dismissSettingDialog();
                    View dialogView = View.inflate(this, com.mycompany.app.soulbrowses.R.layout.dialog_set_list, null);
                    ArrayList<SettingListAdapter.SettingItem> list = new ArrayList<>();
                    list.add(new SettingListAdapter.SettingItem(0, com.mycompany.app.soulbrowses.R.string.normal_mode,
                            null, 0));
                    list.add(new SettingListAdapter.SettingItem(1, com.mycompany.app.soulbrowses.R.string.scroll_mode,
                            null, 0));
                    LinearLayoutManager manager = new LinearLayoutManager(this);
                    // Item 0 takes a screenshot, item 1 a scroll capture; either closes the dialog.
                    settingAdapter = new SettingListAdapter(list, true, manager, new PageCoverSettingListener(this));
                    RecyclerView listView = (RecyclerView) dialogView.findViewById(com.mycompany.app.soulbrowses.R.id.list_view);
                    listView.setLayoutManager(manager);
                    listView.setAdapter(settingAdapter);
                    (bottomDialog5 = new MyDialogBottom(this)).setContentView(dialogView);
                    bottomDialog5.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            dismissSettingDialog();
                        }
                    });
                    bottomDialog5.show();
                    break;
                }
            case 10:
                dismissMenuDialog2();
                startSubActivity(new Intent(appContext, EditorActivity.class), 11);
                break;
            case 11:
                dismissMenuDialog2();
                if (webView == null || isDestroyed || isDialogShowing()) {
                    break;
                }
                dismissSetTransDialog();
                // The fullscreenMode2 flag is cleared before the translation dialog is shown.
                fullscreenMode2 = false;
                (setTransDialog = new DialogSetTrans(this, getCurrentUrl(false), new DialogSetTrans.TransDialogListener() {
                    @Override
                    public void onApply(String sl, String tl) {
                        new TranslateApplyListener(WebViewActivity.this).onApply();
                    }
                }))
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                dismissSetTransDialog();
                            }
                        });
                setTransDialog.show();
                break;
            case 12:
                {
                    WebView page = webView;
                    if (page == null) {
                        break;
                    }
                    String url = page.getUrl();
                    if (!TextUtils.isEmpty(url) && url.startsWith("file:///") && !TextUtils.isEmpty(webView.getFileUrl())) {
                        url = webView.getFileUrl();
                    }
                    if (!TextUtils.isEmpty(url) && !"about:blank".equals(url)) {
                        dismissMenuDialog2();
                        externalIntentSent = MainUtil.openInOtherApp(this, url, webView.getTitle());
                        break;
                    }
                    MainUtil.showToast(appContext, com.mycompany.app.soulbrowses.R.string.blank_page);
                    break;
                }
            case 13:
                dismissMenuDialog2();
                showEditShortDialog();
                break;
            case 14:
                {
                    WebView page = webView;
                    if (page == null) {
                        break;
                    }
                    // Find in page is refused on the bundled shortcut page.
                    if ("file:///android_asset/shortcut.html".equals(page.getUrl())) {
                        MainUtil.showToast(appContext, com.mycompany.app.soulbrowses.R.string.not_supported_page);
                        break;
                    }
                    dismissMenuDialog2();
                    setupFindBar();
                    break;
                }
            case 15:
                {
                    dismissMenuDialog2();
                    if (webView == null || isDestroyed || isDialogShowing()) {
                        break;
                    }
                    dismissDownPageDialog();
                    String url = webView.getUrl();
                    if (TextUtils.isEmpty(url)) {
                        MainUtil.showToast(appContext, com.mycompany.app.soulbrowses.R.string.invalid_url);
                        break;
                    }
                    // The download gets the same file URL substitution as sharing, so a local page
                    // keeps its file URL.
                    String pageUrl = url.startsWith("file:///") && !TextUtils.isEmpty(webView.getFileUrl()) ? webView.getFileUrl() : url;
                    (downPageDialog = new DialogDownPage(this, pageUrl, getDisplayTitle(webView, pageUrl), webView.getFavicon(),
                            new DialogDownPage.DownPageListener() {
                                @Override
                                public void onComplete() {
                                    dismissDownPageDialog();
                                }
                            }))
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    dismissDownPageDialog();
                                }
                            });
                    downPageDialog.show();
                    break;
                }
            case 16:
                {
                    WebView page = webView;
                    if (page == null) {
                        break;
                    }
                    // Printing is refused on the bundled shortcut page before the menu closes.
                    if ("file:///android_asset/shortcut.html".equals(page.getUrl())) {
                        MainUtil.showToast(appContext, com.mycompany.app.soulbrowses.R.string.not_supported_page);
                        break;
                    }
                    dismissMenuDialog2();
                    if (webView == null || isDestroyed || isDialogShowing()) {
                        break;
                    }
                    dismissPrintDialog();
                    (printDialog = new DialogPrintPage(this, getDisplayTitle(webView, currentUrl3), webView.getFavicon(),
                            new PrintPathListener(this)))
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    dismissPrintDialog();
                                }
                            });
                    printDialog.show();
                    break;
                }
            case 17:
                if (webView == null) {
                    break;
                }
                dismissMenuDialog2();
                if (webView == null || isDestroyed || isDialogShowing()) {
                    break;
                }
                dismissSetDesk();
                (deskDialog = new DialogSetDesk(this, webView.deskMode, new DialogSetDesk.DeskDialogListener() {
                    @Override
                    public void onApply(boolean bottomBar, boolean deskMode) {
                        new DeskModeListener(WebViewActivity.this).onSetDesk(deskMode);
                    }
                }))
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                dismissSetDesk();
                            }
                        });
                deskDialog.show();
                break;
            case 18:
                dismissMenuDialog2();
                if (isDestroyed || isDialogShowing()) {
                    break;
                }
                dismissSeekBrightDialog();
                (seekBrightDialog = new DialogSeekBright(this, getWindow(), 0, null))
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                dismissSeekBrightDialog();
                            }
                        });
                seekBrightDialog.show();
                break;
            case 19:
                {
                    dismissMenuDialog2();
                    if (isDestroyed || isDialogShowing()) {
                        break;
                    }
                    dismissSeekTextDialog();
                    WebZoomView zoomView = this.zoomView;
                    if (zoomView != null) {
                        // The zoom view is hidden (GONE) while the text size dialog is open. The
                        // page reloads only when the dialog reports a change.
                        zoomView.setVisibility(8);
                    }
                    (seekTextDialog = new DialogSeekWebText(this, webView, new DialogSeekWebText.SeekTextListener() {
                        @Override
                        public void onApply(boolean change) {
                            if (change && webView != null) {
                                webView.reloadPage();
                            }
                        }
                    }))
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    dismissSeekTextDialog();
                                }
                            });
                    seekTextDialog.show();
                    break;
                }
            case 20:
                dismissMenuDialog2();
                if (isDestroyed || isDialogShowing()) {
                    break;
                }
                dismissFullDialog();
                // The four full-screen prefs are saved before the dialog can change them, so they
                // can be compared once it closes.
                prevFullStatus = PrefWeb.mFullStatus;
                prevFullNavi = PrefWeb.mFullNavi;
                prevFullAddr = PrefWeb.fullAddr;
                prevFullTab = PrefWeb.fullTab;
                (fullDialog = new DialogSetFull(this, new DialogSetFull.FullDialogListener() {
                    @Override
                    public void onApply() {
                    }
                }))
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                dismissFullDialog();
                            }
                        });
                fullDialog.show();
                break;
            case 21:
                dismissMenuDialog2();
                // Leaving secret mode never asks for the lock. Entering it opens the secret
                // settings instead when a lock type is set and lockSecret is on.
                if (PrefSync.secretMode) {
                    // While the tab database is busy the switch is refused with a retry toast.
                    // Flipping secretMode mid-write would mix the normal and secret tab sets.
                    if (DbBookTab.isWorking()) {
                        MainUtil.showToast(appContext, com.mycompany.app.soulbrowses.R.string.wait_retry);
                        break;
                    }
                    // The tab store is marked changed before the mode flips and is saved, so
                    // showWebPage reloads the tabs for the new mode.
                    DbBookTab.changed = true;
                    PrefSync.secretMode = false;
                    PrefSync.save(appContext, PrefSync.saveAll);
                    showWebPage(null, true, false);
                    break;
                }
                if (PrefSecret.lockType != 0 && PrefSecret.mLockOpen) {
                    openSecretSettings();
                    break;
                }
                if (DbBookTab.isWorking()) {
                    MainUtil.showToast(appContext, com.mycompany.app.soulbrowses.R.string.wait_retry);
                    break;
                }
                DbBookTab.changed = true;
                PrefSync.secretMode = true;
                PrefSync.save(appContext, PrefSync.saveAll);
                showWebPage(null, true, false);
                break;
            case 22:
                {
                    if (webView == null) {
                        break;
                    }
                    dismissMenuDialog2();
                    // The previous theme values and the video offset are taken before anything
                    // changes, because applyDarkTheme needs the old state to work out what to
                    // redraw.
                    int prevThemeUi = PrefWeb.themeUi;
                    int prevThemeWeb = PrefWeb.themeWeb;
                    boolean prevDarkUi = MainApp.isDarkTheme;
                    boolean prevDarkWeb = MainApp.isDarkWeb;
                    int videoOffset = getVideoOffset();
                    // Dark mode turns off only when both the UI and the web theme are already
                    // dark. Any mixed state turns both on: darkUi true and darkWeb false gives
                    // themeUi 1 and themeWeb 1.
                    if (MainApp.isDarkTheme && MainApp.isDarkWeb) {
                        PrefWeb.themeUi = 0;
                        PrefWeb.themeWeb = 0;
                        MainApp.isDarkTheme = false;
                        MainApp.isDarkWeb = false;
                    } else {
                        PrefWeb.themeUi = 1;
                        PrefWeb.themeWeb = 1;
                        MainApp.isDarkTheme = true;
                        MainApp.isDarkWeb = true;
                    }
                    // Preferences are written only when a stored theme number actually changed.
                    // When the stored ints already matched the new state, only the runtime flags
                    // are updated.
                    if (prevThemeUi != PrefWeb.themeUi || prevThemeWeb != PrefWeb.themeWeb) {
                        Context context = appContext;
                        if (context != null) {
                            PrefCore core = PrefWeb.getPrefCore(context, false);
                            core.putInt("mThemeUi", PrefWeb.themeUi);
                            core.putInt("mThemeWeb", PrefWeb.themeWeb);
                            core.apply();
                        }
                    }
                    applyDarkTheme(prevDarkUi, prevDarkWeb, videoOffset);
                    break;
                }
            case 23:
                {
                    dismissMenuDialog2();
                    Intent intent = new Intent(appContext, MainListAlbum.class);
                    intent.putExtra("EXTRA_TYPE", PrefList.albumType);
                    startActivity(intent);
                    // dataChanged is set as the album list opens, because that screen may change
                    // data this activity shows.
                    dataChanged = true;
                    break;
                }
            case 24:
                dismissMenuDialog2();
                startActivity(new Intent(appContext, MainListCast.class));
                break;
            case 25:
                dismissMenuDialog2();
                finish();
                break;
            case 26:
                if (nestFrame == null) {
                    break;
                }
                dismissMenuDialog2();
                if (!nestFrame.isAnimating() && activeTabIndex == 0 && dragState2 == 0) {
                    handleBackPress();
                }
                break;
            case 27:
                if (nestFrame == null) {
                    break;
                }
                dismissMenuDialog2();
                if (!nestFrame.isAnimating() && activeTabIndex == 0 && dragState2 == 0) {
                    goForwardOrNext();
                }
                break;
            case 28:
                dismissMenuDialog2();
                // With homeReset on, the home action resets the tabs instead of loading the home
                // page into the current tab.
                if (PrefZone.homeReset) {
                    resetWebTabs(true);
                    break;
                }
                loadUrl(MainUtil.getValidUrl(PrefWeb.homePage), null);
                break;
            case 29:
                {
                    dismissMenuDialog2();
                    if (webView == null || isDestroyed || isDialogShowing()) {
                        break;
                    }
                    dismissBookListDialog();
                    String bookId = PrefSync.secretMode ? PrefAlbum.secretBookId : PrefAlbum.bookId;
                    DialogWebBookList bookList = new DialogWebBookList(this, bookId, null, 0,
                            new DialogWebBookList.WebBookSelectListener() {
                                @Override
                                public void onUrlLoad(String url) {
                                    loadUrl(url, null);
                                }
                            });
                    webBookListDialog = bookList;
                    bookList.urlListener = new DialogWebBookList.WebBookUrlListener() {
                        @Override
                        public String onUrlGet() {
                            return getCurrentUrl(false);
                        }
                    };
                    bookList.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            dismissBookListDialog();
                        }
                    });
                    if (mediaRouteButton != null) {
                        showCastControl();
                    }
                    // The dialog covers the page, so dialog state is prepared and the web view is
                    // paused before it is shown.
                    prepareDialogState();
                    isDialogShowing = true;
                    webView.onPause();
                    webBookListDialog.show();
                    break;
                }
            case 30:
                if (nestFrame == null) {
                    break;
                }
                dismissMenuDialog2();
                // Tab dialogs need a tab bar and an idle frame. tabMini picks the small dialog
                // over the full one.
                if (!hasTabBar || nestFrame.isAnimating() || activeTabIndex != 0 || dragState2 != 0) {
                    break;
                }
                if (PrefZone.mTabMini) {
                    showTabMiniDialog();
                    break;
                }
                showTabMainDialog();
                break;
            case 31:
                {
                    String url = getCurrentUrl(false);
                    if (!TextUtils.isEmpty(url) && !"file:///android_asset/shortcut.html".equals(url)) {
                        dismissMenuDialog2();
                        if (PrefZtwo.readInApp) {
                            if (webView == null) {
                                break;
                            }
                            // Only one read task runs at a time. A second request while one is
                            // pending only shows the loading toast.
                            if (readTask != null) {
                                MainUtil.showToast(appContext, com.mycompany.app.soulbrowses.R.string.loading);
                                break;
                            }
                            // In-app reading accepts only network URLs. URLUtil.isNetworkUrl is
                            // true for http and https, so file and data pages are refused.
                            if (!URLUtil.isNetworkUrl(url)) {
                                MainUtil.showToast(appContext, com.mycompany.app.soulbrowses.R.string.not_supported_page);
                                break;
                            }
                            WebReadTask task = new WebReadTask(appContext, false, false, new WebReadTask.ReadTaskListener() {
                                @Override
                                public void onTaskDone() {
                                    readTask = null;
                                }
                            });
                            task.readListener = new WebViewActivity$298(this);
                            readTask = task;
                            String title = getDisplayTitle(webView, url);
                            task.url = url;
                            task.title = title;
                            task.content = null;
                            // Speech is stopped and a visible progress bar is reset to 0 before
                            // the new read starts.
                            stopTts();
                            if (progressBar.isShowing) {
                                updateProgress(0);
                            }
                            // The task is started on a later pass of the view's message queue, not
                            // inline. readTask is checked again because onTaskDone may have
                            // cleared it before the posted runnable runs.
                            webView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (readTask != null) {
                                        readTask.startTask();
                                    }
                                }
                            });
                            break;
                        }
                        showReadDialog(url, null, false);
                        break;
                    }
                    MainUtil.showToast(appContext, com.mycompany.app.soulbrowses.R.string.not_supported_page);
                    break;
                }
            case 32:
                {
                    String url = getCurrentUrl(false);
                    if (!TextUtils.isEmpty(url) && !"file:///android_asset/shortcut.html".equals(url)) {
                        dismissMenuDialog2();
                        if (webView == null || isDestroyed || isDialogShowing()) {
                            break;
                        }
                        dismissViewSrcDialog();
                        WebNestView page;
                        (viewSrcDialog = new DialogViewSrc(this, page = webView, url, getDisplayTitle(page, url)))
                                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        dismissViewSrcDialog();
                                    }
                                });
                        if (mediaRouteButton != null) {
                            showCastControl();
                        }
                        // The same pause order as the book list: cast control, dialog state, flag,
                        // then pausing the web view.
                        prepareDialogState();
                        isDialogShowing = true;
                        webView.onPause();
                        viewSrcDialog.show();
                        break;
                    }
                    MainUtil.showToast(appContext, com.mycompany.app.soulbrowses.R.string.not_supported_page);
                    break;
                }
            case 33:
                dismissMenuDialog2();
                startActivity(new Intent(appContext, MainListMemo.class));
                break;
            case 34:
                dismissMenuDialog2();
                startSubActivity(new Intent(appContext, BarcodeActivity.class), 15);
                break;
            case 35:
                {
                    dismissMenuDialog2();
                    WebNestView page = webView;
                    if (page != null) {
                        // Speech stops on reload even when no web view exists.
                        page.reloadPage();
                    }
                    stopTts();
                    break;
                }
            case 36:
                {
                    if (activeTabIndex != 0 || webCoord == null) {
                        break;
                    }
                    List<WebTabAdapter.WebTabItem> list = tabItems;
                    // Switching needs at least two tabs. Without tab looping it also needs a tab
                    // to the left, so it does nothing at index 0.
                    if (list != null && list.size() >= 2 && (PrefZtwo.tabLoop || currentTabIndex > 0)) {
                        dismissMenuDialog2();
                        // Two calls make one swipe. The first places it half a pixel from the left
                        // edge without the final flag, and the second ends it at 0 with the flag
                        // set.
                        scrollToTab(0.5F, 4, false);
                        scrollToTab(0.0F, 4, true);
                    }
                    break;
                }
            case 37:
                {
                    if (activeTabIndex != 0 || webCoord == null) {
                        break;
                    }
                    List<WebTabAdapter.WebTabItem> list = tabItems;
                    // Without tab looping the last tab has no next tab. With 3 tabs, index 2 stops
                    // here.
                    if (list != null && list.size() >= 2 && (PrefZtwo.tabLoop || currentTabIndex < tabItems.size() - 1)) {
                        dismissMenuDialog2();
                        // This mirrors the previous-tab swipe from the right edge. A content width
                        // of 1080 starts it at 1079.5.
                        swipeTabNext(getContentWidth() - 0.5F, false);
                        swipeTabNext(0.0F, true);
                    }
                    break;
                }
            case 38:
                // Runs only when no tab frame exists yet. The first call may create tabFrame, and
                // the second call finishes the swipe at that frame's tab Y.
                if (webView != null && tabFrame == null) {
                    List<WebTabAdapter.WebTabItem> list = tabItems;
                    if (list != null && list.size() != 0) {
                        dismissMenuDialog2();
                        swipeTabPrev(0.0F, false);
                        WebNestFrame frame = tabFrame;
                        if (frame != null) {
                            swipeTabPrev(frame.getTabY(), true);
                        }
                    }
                }
                break;
            case 39:
                dismissMenuDialog2();
                resetWebTabs(false);
                break;
            case 40:
                dismissMenuDialog2();
                if (isDestroyed || isDialogShowing()) {
                    break;
                }
                dismissPrivacyDialog();
                (privacyDialog = new DialogSetPrivacy(this, false, true, new DialogSetPrivacy.PrivacyDialogListener() {
                    @Override
                    public void onApply() {
                    }
                }))
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                dismissPrivacyDialog();
                            }
                        });
                privacyDialog.tabDeletedListener = new WebViewActivity$301(this);
                privacyDialog.show();
                break;
            case 41:
                dismissMenuDialog2();
                // When a VPN activity is used, it gets the quick mode, pending view state and
                // video offset. The dialog route below is used otherwise.
                if (MainApp.useVpnActivity) {
                    if (webView == null) {
                        break;
                    }
                    Intent intent = new Intent(appContext, VpnTrans.class);
                    intent.putExtra("quick", quickMode);
                    intent.putExtra("theme", getPendingViewState());
                    intent.putExtra("filter", getVideoOffset());
                    startSubActivity(intent, 34);
                    break;
                }
                if (isDestroyed || isDialogShowing()) {
                    break;
                }
                dismissVpnDialog();
                (vpnDialog = new DialogSetVpn(this, new DialogSetVpn.VpnDialogListener() {
                    @Override
                    public void onApply() {
                    }
                }))
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                dismissVpnDialog();
                            }
                        });
                vpnDialog.show();
                break;
            case 42:
                dismissMenuDialog2();
                startActivity(new Intent(appContext, MainListAgent.class));
                break;
            case 43:
                {
                    WebView page = webView;
                    if (page == null) {
                        break;
                    }
                    String url = page.getUrl();
                    if (!TextUtils.isEmpty(url) && url.startsWith("file:///") && !TextUtils.isEmpty(webView.getFileUrl())) {
                        url = webView.getFileUrl();
                    }
                    if (TextUtils.isEmpty(url)) {
                        MainUtil.showToast(appContext, com.mycompany.app.soulbrowses.R.string.blank_page);
                        break;
                    }
                    dismissMenuDialog2();
                    MainUtil.copyText(appContext, "Copied URL", url);
                    break;
                }
            case 44:
                if (webView == null) {
                    break;
                }
                // This matches case 1, except the menu stays open when the tap is consumed.
                if (isMoved) {
                    isMoved = false;
                    break;
                }
                dismissMenuDialog2();
                setToolbarExpanded(true);
                break;
            case 45:
                dismissMenuDialog2();
                showSetUrlDialog(true);
                break;
            case 46:
                // The TTS bar is only offered in portrait. In landscape the menu stays open and a
                // toast explains why.
                if (!isPortraitScreen()) {
                    MainUtil.showToast(appContext, com.mycompany.app.soulbrowses.R.string.not_support_land);
                    break;
                }
                dismissMenuDialog2();
                if (PrefTts.mTtsBar) {
                    hideTtsBar();
                    break;
                }
                showTtsBar();
                break;
            case 47:
                {
                    String url = getCurrentUrl(false);
                    if (!TextUtils.isEmpty(url) && !"file:///android_asset/shortcut.html".equals(url)) {
                        dismissMenuDialog2();
                        showHmgDialog();
                        break;
                    }
                    MainUtil.showToast(appContext, com.mycompany.app.soulbrowses.R.string.not_supported_page);
                    break;
                }
            case 48:
                dismissMenuDialog2();
                if (isDestroyed || isDialogShowing()) {
                    break;
                }
                dismissCookieDialog();
                (cookieDialog = new DialogSetCookie(this, new DialogSetCookie.CookieDialogListener() {
                    @Override
                    public void onApply(boolean delete) {
                    }
                }))
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                dismissCookieDialog();
                            }
                        });
                cookieDialog.show();
                break;
            case 49:
                dismissMenuDialog2();
                if (isDestroyed || isDialogShowing()) {
                    break;
                }
                dismissJavaDialog();
                (javaDialog = new DialogSetJava(this, getCurrentUrl(false), new DialogSetJava.JavaDialogListener() {
                    @Override
                    public void onApply() {
                    }
                }))
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                dismissJavaDialog();
                            }
                        });
                javaDialog.show();
                break;
            case 50:
                dismissMenuDialog2();
                startActivity(new Intent(appContext, MainTxtView.class));
                break;
            case 51:
                {
                    dismissMenuDialog2();
                    // With an anchor view the URL actions open as a popup attached to it. Without
                    // one they open as the URL dialog instead.
                    View menuAnchorView = this.menuAnchorView;
                    if (menuAnchorView != null) {
                        // A popup that is already open is not rebuilt, so two URL menus never
                        // stack.
                        if (urlPopupMenu == null) {
                            dismissTabPopupMenu();
                            popupLinkUrl = null;
                            if (MainApp.isDarkTheme) {
                                urlPopupMenu = new PopupMenu(new ContextThemeWrapper(this,
                                        com.mycompany.app.soulbrowses.R.style.MenuThemeDark), menuAnchorView);
                            } else {
                                urlPopupMenu = new PopupMenu(this, menuAnchorView);
                            }
                            Menu menu = urlPopupMenu.getMenu();
                            menu.add(0, 0, 0, com.mycompany.app.soulbrowses.R.string.copy_url);
                            menu.add(0, 1, 0, com.mycompany.app.soulbrowses.R.string.share_url);
                            menu.add(0, 2, 0, com.mycompany.app.soulbrowses.R.string.paste_url);
                            menu.add(0, 3, 0, com.mycompany.app.soulbrowses.R.string.open_copied_url);
                            menu.add(0, 4, 0, com.mycompany.app.soulbrowses.R.string.open_with);
                            // The certificate item is added only on API 29 and above, and only for
                            // pages loaded over https.
                            if (Build.VERSION.SDK_INT >= 29) {
                                WebView page = webView;
                                if (page != null) {
                                    String url = page.getUrl();
                                    if (!TextUtils.isEmpty(url) && url.startsWith("https://")) {
                                        menu.add(0, 5, 0, com.mycompany.app.soulbrowses.R.string.view_certi);
                                    }
                                }
                            }
                            urlPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    // Item ids here must match the ids given to menu.add above.
                                    switch (item.getItemId()) {
                                        case 0:
                                            {
                                                String url = getCurrentUrl(false);
                                                if (!TextUtils.isEmpty(url)) {
                                                    MainUtil.copyText(appContext, "Copied URL", url);
                                                }
                                                break;
                                            }
                                        case 3:
                                            {
                                                String text = MainUtil.getClipText(appContext);
                                                if (!TextUtils.isEmpty(text)) {
                                                    loadUrl(text, null);
                                                }
                                                break;
                                            }
                                        default:
                                            break;
                                    }
                                    return true;
                                }
                            });
                            urlPopupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
                                @Override
                                public void onDismiss(PopupMenu menu) {
                                    dismissTabPopupMenu();
                                }
                            });
                            urlPopupMenu.show();
                        }
                        // The anchor is used once. The next call without a new anchor falls back
                        // to the URL dialog.
                        this.menuAnchorView = null;
                        break;
                    }
                    showSetUrlDialog(false);
                    break;
                }
            case 52:
                {
                    String text = MainUtil.getClipText(appContext);
                    // An empty clipboard leaves the menu open and shows a toast. Nothing is
                    // loaded.
                    if (TextUtils.isEmpty(text)) {
                        MainUtil.showToast(appContext, com.mycompany.app.soulbrowses.R.string.empty);
                        break;
                    }
                    dismissMenuDialog2();
                    loadUrl(text, null);
                    break;
                }
            case 53:
                dismissMenuDialog2();
                startVoiceSearch();
                break;
            case 54:
                dismissMenuDialog2();
                if (isDestroyed || isDialogShowing()) {
                    break;
                }
                dismissScrFilDialog();
                (scrFilDialog = new DialogSetScrFil(this, new DialogSetScrFil.ScrFilDialogListener() {
                    @Override
                    public void onApply(String filter) {
                    }
                }))
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                dismissScrFilDialog();
                            }
                        });
                scrFilDialog.show();
                break;
            case 55:
                {
                    dismissMenuDialog2();
                    scrollPage(true, true);
                    break;
                }
            case 56:
                {
                    dismissMenuDialog2();
                    scrollPage(false, true);
                    break;
                }
            case 57:
                {
                    dismissMenuDialog2();
                    scrollPage(true, false);
                    break;
                }
            case 58:
                {
                    dismissMenuDialog2();
                    scrollPage(false, false);
                    break;
                }
            case 59:
                dismissMenuDialog2();
                // Every tab except the current one is closed.
                keepOnlyTab(currentTabIndex);
                break;
            case 60:
                dismissMenuDialog2();
                if (isDestroyed || isDialogShowing()) {
                    break;
                }
                dismissTtsDialog();
                (ttsDialog = new DialogSetUseTts(this, new DialogSetUseTts.UseTtsDialogListener() {
                    @Override
                    public void onApply(int size) {
                        new WebViewActivity$286(WebViewActivity.this).onApply();
                    }
                }))
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                dismissTtsDialog();
                            }
                        });
                ttsDialog.show();
                break;
            case 61:
                dismissMenuDialog2();
                if (isDestroyed || isDialogShowing()) {
                    break;
                }
                dismissGestureDialog();
                (gestureDialog = new DialogSetGesture(this, getCurrentUrl(false), new DialogSetGesture.GestureDialogListener() {
                    @Override
                    public void onApply() {
                    }
                }))
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                dismissGestureDialog();
                            }
                        });
                gestureDialog.show();
                break;
            case 62:
                if (webView == null) {
                    break;
                }
                dismissMenuDialog2();
                if (isDestroyed || isDialogShowing()) {
                    break;
                }
                dismissAdblockDialog();
                (adblockDialog = new DialogSetAdblock(this, getCurrentUrl(false), new DialogSetAdblock.AdblockDialogListener() {
                    @Override
                    public void onApply() {
                    }
                }))
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                dismissAdblockDialog();
                            }
                        });
                adblockDialog.show();
                break;
            case 63:
                {
                    dismissMenuDialog2();
                    // No web view or a press already in progress ends the action after only
                    // closing the menu.
                    if (webView == null || isBusy) {
                        break;
                    }
                    // isBusy is set before any branch and cleared on every path below, which keeps
                    // this action from running twice at once. pendingHost is nulled so a value
                    // from an earlier press is never reused.
                    isBusy = true;
                    pendingHost = null;
                    // A page that is not bookmarked opens the edit dialog and clears the busy flag
                    // at once.
                    if (!bookmarked) {
                        showBookEditDialog();
                        isBusy = false;
                        break;
                    }
                    String url = getCurrentUrl(false);
                    if (TextUtils.isEmpty(url)) {
                        // An empty URL resets the bar, clears the busy flag and reports a bookmark
                        // result of false.
                        setBarNightMode(false);
                        isBusy = false;
                        MainUtil.notifyBookChanged(appContext, false);
                        break;
                    }
                    pendingHost = url;
                    // isBusy stays true until this thread runs, so a second press in the meantime
                    // is ignored by the check above. pendingHost keeps the URL for whoever reads
                    // it after the flag clears. Every earlier exit in this case resets isBusy
                    // itself, so the flag is never left set.
                    new Thread() {
                        @Override
                        public void run() {
                            isBusy = false;
                        }
                    }.start();
                    break;
                }
            case 64:
                dismissMenuDialog2();
                // While the notice preference is on, the notice dialog is shown instead of
                // starting the download.
                if (PrefRead.guideDown) {
                    showCopyrightDialog();
                    break;
                }
                downloadVideo();
                break;
            case 65:
                {
                    dismissMenuDialog2();
                    Intent intent = new Intent(appContext, SettingMain.class);
                    // The settings screen gets the current URL as EXTRA_PATH.
                    intent.putExtra("EXTRA_PATH", getCurrentUrl(false));
                    startSubActivity(intent, 1);
                    break;
                }
            case 66:
                dismissMenuDialog2();
                if (isDestroyed || isDialogShowing()) {
                    break;
                }
                dismissSetDarkDialog();
                (darkDialog = new DialogSetDark(this, new DialogSetDark.DarkDialogListener() {
                    @Override
                    public void onApply(String filter) {
                    }
                }))
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                dismissSetDarkDialog();
                            }
                        });
                darkDialog.show();
                break;
            case 67:
                {
                    WebView page = webView;
                    if (page == null) {
                        break;
                    }
                    String url = page.getUrl();
                    // Sharing uses the same file URL substitution. Whatever results, even an empty
                    // URL, is passed on.
                    sharePageUrl(!TextUtils.isEmpty(url) && url.startsWith("file:///") && !TextUtils.isEmpty(webView.getFileUrl())
                            ? webView.getFileUrl() : url);
                    break;
                }
            case 69:
                {
                    String url = getCurrentUrl(false);
                    // This opens the read dialog with the final argument true, while case 31 uses
                    // false for the same dialog.
                    if (!TextUtils.isEmpty(url) && !"file:///android_asset/shortcut.html".equals(url)) {
                        dismissMenuDialog2();
                        showReadDialog(url, null, true);
                        break;
                    }
                    MainUtil.showToast(appContext, com.mycompany.app.soulbrowses.R.string.not_supported_page);
                    break;
                }
            default:
                break;
        }
    }
}
