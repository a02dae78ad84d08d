package com.mycompany.app.web;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.PermissionRequest;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.data.DataAlbum;
import com.mycompany.app.data.DataCmp;
import com.mycompany.app.data.DataPdf;
import com.mycompany.app.data.DataUrl;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogAllowPopup;
import com.mycompany.app.dialog.DialogBlockImage;
import com.mycompany.app.dialog.DialogCapture;
import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.dialog.DialogLoadBmg;
import com.mycompany.app.dialog.DialogMenuList;
import com.mycompany.app.dialog.DialogMenuMain;
import com.mycompany.app.dialog.DialogPassInfo;
import com.mycompany.app.dialog.DialogQuickSub;
import com.mycompany.app.dialog.DialogSeekAudio;
import com.mycompany.app.dialog.DialogSetScrFil;
import com.mycompany.app.dialog.DialogSetUrl;
import com.mycompany.app.dialog.DialogUrlLink;
import com.mycompany.app.dialog.DialogVideoList;
import com.mycompany.app.dialog.DialogViewRead;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.QuickControl;
import com.mycompany.app.quick.QuickView;
import com.mycompany.app.quick.TabDragHelper;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBehaviorBot;
import com.mycompany.app.view.MyBehaviorTop;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyDialogLinear;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyPopupMenu;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyRoundImage;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.view.MyTextFast;
import com.mycompany.app.view.MyWebCoord;
import java.util.List;
import java.util.Set;

/**
 * Browser activity that holds the web view, the tab list, the top and bottom bars, and the dialogs
 * it opens. Each dialog field is set back to null when that dialog is dismissed.
 */
public class WebViewActivity extends MainActivity {

    public static final int tabLimit = MainApp.maxTabCount;

    public Context appContext;
    public DialogMenuList menuListDialog;
    public View customView;
    public int barMode;
    public boolean isBarHidden;
    public boolean dialogShowing;
    public boolean keepScreenOn;
    public MyAddrView addrView;
    public MyIconView iconView;
    public MyIconView forwardIconView;
    public boolean blocked;
    public boolean isLoading;
    public MyIconView iconView2;
    public MyIconView closeIcon;
    public QuickControl quickControl;
    public EditText findEdit;
    public DialogUrlLink urlLinkDialog;
    public MyTextFast titleText;
    public int findCount;
    public MyDialogBottom bottomDialog2;
    public boolean findInPageMode;
    public DialogLoadBmg loadBmgDialog;
    public DialogDownUrl downUrlDialog;
    public DialogQuickSub quickSubDialog;
    public boolean isDestroyed;
    public MyDialogBottom bottomDialog4;
    public boolean isDialogShowing;
    public MyProgressBar progressBar;
    public MyDialogBottom bottomDialog5;
    public DialogVideoList videoListDialog;
    public WebNestFrame nestFrame;
    public SettingListAdapter settingAdapter;
    public WebNestView webView;
    public List<WebTabAdapter.WebTabItem> tabItems;
    public DialogCapture captureDialog;
    public int currentTabIndex;
    public WebNestFrame tabFrame;
    public boolean darkMode;
    public int activeTabIndex;
    public boolean hideBarsTop;
    public String lastUrl2;
    public boolean bottomVisible;
    public FrameLayout bottomFrame;
    public DialogSetUrl urlDialog;
    public DialogViewRead viewReadDialog;
    public int albumMode;
    public RecyclerView recyclerView;
    public boolean dataChanged;
    public boolean browsableAllowed;
    public boolean externalIntentSent;
    public boolean isLoadedStarted;
    public boolean dragState;
    public DialogSetScrFil scrFilDialog;
    public int downloadCount;
    public DialogAllowPopup allowPopupDialog;
    public TabDragHelper tabDragHelper;
    public DialogBlockImage blockImageDialog;
    public String findText;
    public String currentUrl3;
    public MyWebCoord webCoord;
    public AppBarLayout appBar;
    public WebVideoFrame videoFrame;
    public int pendingQueryIndex;
    public MyBarFrame topBarFrame;
    public boolean backPending;
    public MyBarFrame barFrame;
    public WebNestFrame nestFrame2;
    public int tabCount;
    public PopupMenu popupMenu2;
    public DialogPassInfo passInfoDialog;
    public String lastIconKey;
    public MyBehaviorTop topBehavior;
    public MySnackbar snackbar;
    public boolean fullscreenLocked;
    public View popupAnchor;
    public PermissionRequest permissionRequest;
    public String lastUrl4;
    public MyBehaviorBot bottomBehavior;
    public WebNestView nestViewAlt;
    public boolean fullscreenRequested;
    public MyPopupMenu popupMenu3;
    public String linkUrl;
    public MyBarView topBarView;
    public boolean isLocked;
    public MyBarView bottomBarView2;
    public Handler handler;
    public boolean castVisible;
    public DialogMenuMain menuDialog;
    /**
     * Held while resetWebTabs walks tabItems and releases each tab's frame.
     */
    public final Object tabLock = new Object();

    /**
     * Reapplies system bar visibility, and only below API 30. An open quick-sub or capture dialog
     * handles its own bars instead. With updateTop the work is deferred 300 ms and needs a
     * non-null handler, otherwise nothing happens.
     */
    public final void updateWindowBars(boolean updateTop) {
        if (Build.VERSION.SDK_INT >= 30) {
            return;
        }

        if (quickSubDialog != null) {
            quickSubDialog.updateBars();
            return;
        }
        if (captureDialog != null) {
            captureDialog.updateBars();
            return;
        }
        if (hideBarsTop && bottomVisible && videoFrame == null) {
            return;
        }
        if (!updateTop) {
            MainUtil.setSystemBars(getWindow(), hideBarsTop, bottomVisible, false, true);
            updateSystemBars(getPendingViewState());
        } else if (handler != null) {
            // The condition is checked again inside the runnable because hideBarsTop,
            // bottomVisible or videoFrame can change during the 300 ms delay.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (hideBarsTop && bottomVisible && videoFrame == null) {
                        return;
                    }
                    MainUtil.setSystemBars(getWindow(), hideBarsTop, bottomVisible, false, true);
                    updateSystemBars(getPendingViewState());
                }
            }, 300);
        }
    }

    /**
     * Can be called when nothing is open. The field always ends up null, so the next show starts
     * fresh.
     */
    public final void dismissAllowPopup() {
        if (allowPopupDialog != null && allowPopupDialog.isShowing()) {
            allowPopupDialog.dismiss();
        }
        allowPopupDialog = null;
    }

    public final void dismissUrlLinkDialog() {
        if (urlLinkDialog != null && urlLinkDialog.isShowing()) {
            urlLinkDialog.dismiss();
        }
        urlLinkDialog = null;
    }

    /**
     * Removes the address/find view from the frame that holds it. That is the top frame in
     * find-in-page mode and the bottom bar frame otherwise. It then restores bar visibility,
     * releases the icon views and expands the app bar. It returns at once when addrView is null,
     * so a second call does nothing.
     */
    public final void closeFindBar() {
        if (addrView == null) {
            return;
        }
        if (webView != null) {
            // The find listener is detached before the matches are cleared, so no more results are
            // reported to the view being removed.
            webView.setFindListener(null);
            webView.clearMatches();
        }

        if (findInPageMode) {
            topBarFrame.removeView(addrView);
            addrView.release();
            addrView = null;
            MyBarView barView = topBarView;
            // The bar view is shown again only when it holds at least one icon.
            if (barView != null && MainUtil.getIconCount(barView.itemTypes) != 0 &&
                    barView.getVisibility() != View.VISIBLE) {
                barView.setVisibility(View.VISIBLE);
            }
            if (MainUtil.isFrameOnTop() && bottomFrame != null) {
                bottomFrame.setVisibility(View.VISIBLE);
            }
            topBarFrame.setVisibility(View.VISIBLE);
            barFrame.setVisibility(View.VISIBLE);
            updateAddrHeight(true);
        } else {
            barFrame.removeView(addrView);
            addrView.release();
            addrView = null;
            MyBarView barView = bottomBarView2;
            if (barView != null && MainUtil.getIconCount(barView.itemTypes) != 0 &&
                    barView.getVisibility() != View.VISIBLE) {
                barView.setVisibility(View.VISIBLE);
            }
            if (MainUtil.isFrameOnBot() && bottomFrame != null) {
                bottomFrame.setVisibility(View.VISIBLE);
            }
            topBarFrame.setVisibility(View.VISIBLE);
            barFrame.setVisibility(View.VISIBLE);
        }
        if (iconView != null) {
            iconView.release();
            iconView = null;
        }
        if (forwardIconView != null) {
            forwardIconView.release();
            forwardIconView = null;
        }
        if (iconView2 != null) {
            iconView2.release();
            iconView2 = null;
        }
        if (closeIcon != null) {
            closeIcon.release();
            closeIcon = null;
        }
        findEdit = null;
        titleText = null;
        if (appBar != null) {
            appBar.setExpanded(true);
        }
    }

    /**
     * Routes touches while the menu list dialog is up. A touch that starts inside the single
     * frame, or inside its top or bottom view, allowing touchMargin slack, goes through normal
     * dispatch. Any other gesture is swallowed and closes the menu dialog when it ends.
     * menuListDialog must be non-null here.
     */
    public final boolean handleTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Remember whether the touch started inside the menu list
                boolean check = false;
                if (menuListDialog.mainFrame != null) {
                    menuListDialog.isDragged = false;
                    if (menuListDialog.isSingle) {
                        check = MainUtil.isTouchInView(menuListDialog.mainFrame, (int) event.getRawX(), (int) event.getRawY(), MainApp.touchMargin);
                    } else {
                        if (MainUtil.isTouchInView(menuListDialog.topView, (int) event.getRawX(), (int) event.getRawY(), MainApp.touchMargin)) {
                            check = true;
                        } else {
                            check = MainUtil.isTouchInView(menuListDialog.bottomView, (int) event.getRawX(), (int) event.getRawY(), MainApp.touchMargin);
                        }
                    }
                }
                // The result is kept in isBarHidden for the rest of the gesture, so UP, CANCEL and
                // MOVE events follow whatever ACTION_DOWN decided.
                isBarHidden = check;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!isBarHidden) {
                    dismissMenuDialog2();
                }
                break;
        }
        if (isBarHidden) {
            return super.dispatchTouchEvent(event);
        }
        // Returning true consumes touches that start outside the menu, so the views below never
        // receive them.
        return true;
    }

    public final void showSetUrlDialog(final boolean home) {
        if (webView == null) {
            return;
        }
        if (isDestroyed) {
            return;
        }
        if (isDialogShowing()) {
            return;
        }
        dismissUrlDialog();
        boolean groupUrl = false;
        // groupUrl is set only on API 29+, outside home mode, and for a non-empty https page URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !home && webView != null) {
            String urlTemp = webView.getUrl();
            if (!TextUtils.isEmpty(urlTemp) && urlTemp.startsWith("https://")) {
                groupUrl = true;
            }
        }
        urlDialog = new DialogSetUrl(this, home, groupUrl, new DialogSeekAudio.DialogSeekListener() {
            @Override
            public void onSeekChanged(int which) {
                dismissUrlDialog();
                if (!home) {
                    handleMenuAction(WebViewActivity.this, which);
                    return;
                }
                if (which == 0) {
                    showBookEditDialog();
                } else if (which == 1) {
                    showQuickEdit(WebViewActivity.this, null);
                } else if (which == 2) {
                    showEditShortDialog();
                } else if (which == 3) {
                    String text = getCurrentUrl(true);
                    // An empty current URL saves nothing and shows no toast.
                    if (TextUtils.isEmpty(text)) {
                        return;
                    }
                    // The preference is written only when the value changes, but the toast appears
                    // either way.
                    if (!text.equals(PrefWeb.homePage)) {
                        PrefWeb.homePage = text;
                        PrefSet.putString(appContext, 14, "mHomePage3", text);
                    }
                    MainUtil.showToast(appContext, R.string.setted);
                }
            }
        });
        // urlDialog is cleared however the dialog closes, not only through a selection.
        urlDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissUrlDialog();
            }
        });
        urlDialog.show();
    }

    @Override
    public final void startActivity(Intent intent) {
        if (intent == null) {
            return;
        }
        // Links meant for other browsers are blocked unless allowed
        if (!browsableAllowed) {
            Set<String> categories = intent.getCategories();
            if (categories != null) {
                for (String category : categories) {
                    if (Intent.CATEGORY_BROWSABLE.equals(category)) {
                        return;
                    }
                }
            }
        }
        // Set only when the launch actually goes ahead. Blocked and null intents leave it
        // untouched.
        externalIntentSent = true;
        if (MainApp.prefMode) {
            intent.putExtra("EXTRA_PREF", true);
        }
        super.startActivity(intent);
    }

    public final boolean handleRawTextLink(String url) {
        String domain = MainUtil.getHost(url, true);
        if (TextUtils.isEmpty(domain)) {
            return false;
        }
        boolean github;
        if (url.startsWith("https://github.com/example-dev/example-app/blob/master/Language/values")) {
            github = true;
        } else if (domain.equals("raw.githubusercontent.com") || domain.contains("easylist")) {
            github = false;
        } else {
            return false;
        }
        String type = MainUtil.getMimeType(url);
        if (!TextUtils.isEmpty(type) && type.startsWith("text")) {
            if (github) {
                // Open the raw file instead of the repository page
                int index = url.indexOf("/master");
                // When "/master" is absent the URL is opened unchanged.
                if (index != -1) {
                    url = "https://raw.githubusercontent.com/example-dev/example-app"
                            + url.substring(index);
                }
            }
            openTextFile(url, getDisplayTitle(webView, url));
            return true;
        }
        return false;
    }

    public final void dismissBlockImageDialog() {
        if (blockImageDialog != null && blockImageDialog.isShowing()) {
            blockImageDialog.dismiss();
        }
        blockImageDialog = null;
    }

    public final void dismissVideoListDialog() {
        if (videoListDialog != null && videoListDialog.isShowing()) {
            videoListDialog.dismiss();
        }
        // This check must run before videoListDialog is set to null below. Screen keep-on is
        // turned off only when a video frame is up, this dialog existed, and no download dialog is
        // open.
        if (videoFrame != null && videoListDialog != null && downUrlDialog == null) {
            keepScreenOn = false;
            MainUtil.setKeepScreenOn(this, false);
        }
        videoListDialog = null;
    }

    public final void hideFindBar() {
        if (addrView == null) {
            return;
        }
        closeFindBar();
        setUrlFocus(false);
    }

    /**
     * With forwardNextPage on and no forward history, this moves to the next nested page if one
     * exists. Otherwise it uses normal forward history. Returns whether anything moved.
     * resetNaviState runs even when webView is null.
     */
    public final boolean goForwardOrNext() {
        resetNaviState(true, false);
        if (webView == null) {
            return false;
        }
        boolean isForward = webView.canGoForward();
        if (PrefZtwo.forwardNextPage && !isForward) {
            if (nestFrame.hasNextPage()) {
                isLoading = false;
                switchNestPage(4, false);
                return true;
            }
            return false;
        }
        if (isForward) {
            isLoading = false;
            webView.goForward();
            return true;
        }
        return false;
    }

    /**
     * Shows no dialog when the activity is destroyed, another dialog is open, the position has no
     * item, or the item id is 0.
     */
    public final void showDeleteBookDialog(final int position) {
        if (isDestroyed) {
            return;
        }
        if (isDialogShowing()) {
            return;
        }
        dismissBottomDialog3();
        final WebTabAdapter.WebTabItem item = getTabItem2(position);
        if (item == null) {
            return;
        }
        final long id = item.tabId;
        if (id == 0) {
            return;
        }
        clearUndoState();
        final View view = View.inflate(this, R.layout.dialog_delete_book, null);
        final MyDialogLinear mainLayout = view.findViewById(R.id.main_layout);
        final MyRoundImage iconView = view.findViewById(R.id.icon_view);
        final TextView nameView = view.findViewById(R.id.name_view);
        final MyLineText applyView = view.findViewById(R.id.apply_view);
        if (MainApp.isDarkTheme) {
            nameView.setTextColor(MainApp.colorTextDark);
            applyView.setBackgroundResource(R.drawable.selector_normal_dark);
            applyView.setTextColor(MainApp.colorAccentDark);
        } else {
            nameView.setTextColor(Color.BLACK);
            applyView.setBackgroundResource(R.drawable.selector_normal);
            applyView.setTextColor(MainApp.colorAccent);
        }
        String title = item.title;
        // An empty title falls back to the group title string.
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.group_title);
        }
        iconView.setImageResource(WebTabBarAdapter.getIconRes(item.iconType, 0));
        nameView.setText(title);
        applyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once so repeated taps act only once.
                applyView.setEnabled(false);
                mainLayout.setVisibility(View.INVISIBLE);
                dismissBottomDialog3();
            }
        });
        bottomDialog4 = new MyDialogBottom(this);
        bottomDialog4.setContentView(view);
        bottomDialog4.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissBottomDialog3();
            }
        });
        bottomDialog4.show();
    }

    /**
     * Releases every tab's frame under tabLock and deletes all stored tabs for the current secret
     * mode. It then opens the home page or the start URL in a new frame. It does nothing when
     * there is no web view or the tab list is empty.
     */
    public final void resetWebTabs(boolean home) {
        if (webView == null || tabItems == null || tabItems.size() == 0) {
            return;
        }
        hideFindBar();
        // The progress bar is completed first so it is not left part-way.
        if (!progressBar.isFinished) {
            updateProgress(100);
        }
        synchronized (tabLock) {
            for (WebTabAdapter.WebTabItem item : tabItems) {
                if (item == null) {
                    continue;
                }
                if (item.frame != null) {
                    webCoord.removeView(item.frame);
                    // When release(webView) returns true, the activity drops its webView reference
                    // so the released view is not used again.
                    if (item.frame.release(webView)) {
                        webView = null;
                    }
                }
            }
        }
        DbBookTab.deleteAll(appContext, PrefSync.secretMode);
        tabItems = null;
        // The index is reset and saved before the new frame is created.
        currentTabIndex = 0;
        saveCurrentTabIndex(true);
        if (home) {
            switchToFrame(null, MainUtil.toHomeUrl(PrefWeb.homePage), false, false);
        } else {
            switchToFrame(null, getStartUrl(currentUrl3), false, false);
        }
    }

    public final void dismissSettingDialog() {
        if (settingAdapter != null) {
            settingAdapter.release();
            settingAdapter = null;
        }
        if (bottomDialog5 != null && bottomDialog5.isShowing()) {
            bottomDialog5.dismiss();
        }
        bottomDialog5 = null;
    }

    public final void dismissViewReadDialog() {
        isDialogShowing = false;
        if (viewReadDialog != null && viewReadDialog.isShowing()) {
            viewReadDialog.dismiss();
        }
        viewReadDialog = null;
    }

    /**
     * Does nothing when albumMode is 0 and nothing changed. Otherwise it clears the DataAlbum,
     * DataPdf and DataCmp singletons and the DataUrl lists.
     */
    public final void clearDataAlbums() {
        if (albumMode == 0 && !dataChanged) {
            return;
        }
        albumMode = 0;
        dataChanged = false;
        DataAlbum.getInstance().clear();
        DataPdf.getInstance().clear();
        DataCmp.getInstance().clear();
        DataUrl dataUrl = DataUrl.getInstance();
        dataUrl.urlList = null;
        dataUrl.titleList = null;
        dataUrl.iconList = null;
    }

    /**
     * up picks the direction. screen jumps to the very top or bottom; otherwise the page moves by
     * about one view height. Returns false when there is no web view, a video frame is shown, or
     * the quick view is up without both scrollQuick and darkMode.
     */
    public final boolean scrollPage(boolean up, boolean screen) {
        if (webView == null || videoFrame != null) {
            return false;
        }
        if (webView.isQuickShown()) {
            if (PrefZtwo.scrollQuick && darkMode) {
                QuickView quickView = webView.quickView;
                if (quickView != null) {
                    RecyclerView.LayoutManager manager = quickView.layoutManager;
                    if (manager != null) {
                        RecyclerView listView = quickView.listView;
                        if (listView != null) {
                            if (screen) {
                                int index;
                                if (up) {
                                    index = 0;
                                } else {
                                    index = manager.getItemCount() - 1;
                                }
                                quickView.layoutManager.scrollToPosition(index);
                            } else {
                                // The step is the list height minus one bar height, negated for
                                // upward scrolling.
                                int move = listView.getHeight() - MainApp.minBarHeight;
                                if (up) {
                                    move = -move;
                                }
                                if (PrefZtwo.smoothScroll) {
                                    quickView.listView.smoothScrollBy(0, move);
                                } else {
                                    quickView.listView.scrollBy(0, move);
                                }
                            }
                        }
                    }
                }
                // Scrolling down collapses the app bar, and scrolling up leaves it as is.
                if (!up && appBar != null) {
                    appBar.setExpanded(false);
                }
                return true;
            }
            return false;
        }
        if (PrefZtwo.smoothScroll) {
            if (up) {
                webView.pageUp(screen);
            } else {
                webView.pageDown(screen);
                if (appBar != null) {
                    appBar.setExpanded(false);
                }
            }
            return true;
        }
        if (screen) {
            if (up) {
                if (webView.getScrollY() > 0) {
                    webView.scrollTo(0, 0);
                }
            } else {
                // The bottom offset is the content range minus the view height. For example, a
                // range of 5000 and a height of 1200 gives 3800.
                int y = webView.computeVerticalScrollRange() - getWebViewHeight();
                if (y > webView.getScrollY()) {
                    webView.scrollTo(0, y);
                }
                if (appBar != null) {
                    appBar.setExpanded(false);
                }
            }
            return true;
        }
        // Keep 15 lines of overlap between pages
        if (up) {
            int scroll = webView.getScrollY();
            int height = getWebViewHeight();
            // Overlap applies only when pendingQueryIndex is 0 and the view is taller than 15
            // lines. For example, with height 1200 and lineHeight 40 the step is 1200 - 600 = 600.
            if (pendingQueryIndex == 0 && height > MainApp.lineHeight * 15) {
                height -= (MainApp.lineHeight * 15);
            }
            scroll -= height;
            if (scroll < 0) {
                scroll = 0;
            }
            // scrollTo is called only when the target is above the current position. At the top it
            // does nothing.
            if (scroll < webView.getScrollY()) {
                webView.scrollTo(0, scroll);
            }
        } else {
            int scroll = webView.getScrollY();
            int height = getWebViewHeight();
            if (pendingQueryIndex == 0 && height > MainApp.lineHeight * 15) {
                height -= (MainApp.lineHeight * 15);
            }
            scroll += height;
            int range = webView.computeVerticalScrollRange() - height;
            // Clamped so the scroll never goes past this limit.
            if (scroll > range) {
                scroll = range;
            }
            if (scroll > webView.getScrollY()) {
                webView.scrollTo(0, scroll);
            }
            if (appBar != null) {
                appBar.setExpanded(false);
            }
        }
        return true;
    }
}
