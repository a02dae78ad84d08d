package com.mycompany.app.web;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.data.DataAds;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogEditShort;
import com.mycompany.app.dialog.DialogLoadEmg;
import com.mycompany.app.dialog.DialogLoadHmg;
import com.mycompany.app.dialog.DialogLoadImg;
import com.mycompany.app.dialog.DialogMenuList;
import com.mycompany.app.dialog.DialogMenuMain;
import com.mycompany.app.dialog.DialogNewsSearch;
import com.mycompany.app.dialog.DialogOpenType;
import com.mycompany.app.dialog.DialogPreview;
import com.mycompany.app.dialog.DialogPrintPage;
import com.mycompany.app.dialog.DialogSetDark;
import com.mycompany.app.dialog.DialogSetGesture;
import com.mycompany.app.dialog.DialogSetUseTts;
import com.mycompany.app.dialog.DialogUrlLink;
import com.mycompany.app.dialog.DialogViewRead;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.QuickControl;
import com.mycompany.app.quick.QuickEdit;
import com.mycompany.app.quick.QuickSearch;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditAuto;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyScrollNavi;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.view.MyTabFrame;
import com.mycompany.app.view.MyTextFast;
import com.mycompany.app.view.MyWebCoord;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WebViewActivity extends MainActivity
{
    public static final int tabLimit = MainApp.maxTabCount;
    public Context appContext;
    public MyIconView addrIcon;
    public DialogNewsSearch newsSearchDialog;
    public DialogMenuList menuListDialog;
    public boolean desktopMode;
    public MyEditAuto addrEdit;
    public boolean menuListShown;
    public int viewMode;
    public int gestureStage;
    public int gestureZone;
    public boolean isLoading;
    public int gestureDelta;
    public QuickSearch quickSearch;
    public boolean isBarsHidden;
    public MyIconView actionIcon;
    public QuickControl quickControl;
    public boolean quickFlag;
    public DialogEditShort editShortDialog;
    public DialogLoadImg loadImgDialog;
    public boolean webFlag;
    public EditText findEdit;
    public QuickEdit quickEdit;
    public int findPosition;
    public DialogUrlLink urlLinkDialog;
    public DialogLoadEmg loadEmgDialog;
    public boolean pageFlag;
    public int edgeSide;
    public MyTextFast findCountView;
    public boolean quickEditFlag;
    public int findCount;
    public MyDialogBottom bottomDialog2;
    public DialogLoadHmg loadHmgDialog;
    public boolean loadFlag;
    public int moveDistance;
    public boolean isFindShown;
    public View barItemView;
    public int barItemType;
    public boolean isDragging;
    public WebNestFrame nestFrame;
    public DialogPreview previewDialog;
    public boolean isEdgeSwipe;
    public WebNestView webView;
    public MyButtonImage closeButton;
    public int edgeHoldCount;
    public int gestureY;
    public int quickMode;
    public boolean isFlickAllowed;
    public List<WebTabAdapter.WebTabItem> tabItems;
    public MyScrollNavi leftNavi;
    public boolean isNaviActive;
    public boolean frameReplaced;
    public int currentTabIndex;
    public MyScrollNavi rightNavi;
    public WebNestFrame tabFrame;
    public DialogPrintPage printPageDialog;
    public DialogSetDark setDarkDialog;
    public boolean fullscreenPending;
    public DialogSetUseTts setTtsDialog;
    public boolean darkMode;
    public int activeTabIndex;
    public WebNestFrame backNestFrame;
    public DialogSetGesture setGestureDialog;
    public boolean addrFocused;
    public FrameLayout bottomFrame;
    public DialogViewRead viewReadDialog;
    public DialogOpenType openTypeDialog;
    public MyButtonImage menuButton;
    public boolean adFlag;
    public String lastUrl3;
    public WebTabBarAdapter tabBarAdapter;
    public boolean pauseFlag;
    public boolean tabBarFlag;
    public int tabBarMode;
    public boolean newsFlag;
    public WebTabBarSubView tabBarSubView;
    public MyAdNative adView2;
    public MyBrightRelative brightView2;
    public MyWebCoord webCoord;
    public AppBarLayout appBar;
    public WebVideoFrame videoFrame;
    public MyBarFrame barFrame;
    public WebNestFrame nestFrame2;
    public int barMode;
    public MySnackbar snackbar2;
    public View customView;
    public WebNestView nestViewAlt;
    public int dragState2;
    public MyBarView bottomBarView2;
    public WebNestView backNestView;
    public PopupMenu popupMenu5;
    public boolean isDeskMode;
    public PopupMenu linkMenu;
    public MyAddrView addrView;
    public DialogMenuMain menuDialog;
    /**
     * Guards tabItems and the tabs' frames while they are renumbered, created or reordered.
     */
    public final Object tabLock = new Object();

    /**
     * Turns quick search on or off for the current web view. Nothing happens without a web view.
     */
    public final void applyQuickSearch(boolean on)
    {
        WebNestView view = this.webView;
        if (view == null) {
            return;
        }
        view.setQuickSearch(on);
        if (!on)
        {
            if (this.quickSearch != null) {
                this.quickSearch.setShown(false, this.darkMode);
            }
            return;
        }
        // In dark mode with quickSearchNow, the panel opens immediately. Otherwise opening is
        // deferred, and skipped if the bars are no longer hidden by then.
        if (this.darkMode && PrefZtri.quickSearchNow)
        {
            showQuickSearch(null);
            if (this.quickSearch != null) {
                this.quickSearch.setShown(true, this.darkMode);
            }
            startSearchTask();
            return;
        }
        // Otherwise show the quick search once the web view has been laid out
        this.webView.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (!isBarsHidden) {
                    return;
                }
                showQuickSearch(null);
                if (quickSearch != null) {
                    quickSearch.setShown(true, darkMode);
                }
                startSearchTask();
            }
        });
    }

    /**
     * Records the first bar item whose bounds contain (x, y), skipping item types 0 and 68 and any
     * type outside 0..69. If nothing matches, barItemView and barItemType keep their previous
     * values.
     */
    public final void selectBarItemAt(int x, int y)
    {
        if (this.bottomBarView2 == null)
        {
            return;
        }
        MyBarView barView = this.bottomBarView2;
        MyBarView.BarItem item = null;
        int count;
        if (barView.itemTypes != null) {
            count = barView.itemTypes.length;
        } else {
            count = 0;
        }
        if (count != 0)
        {
            int itemType;
            int flag;
            int len;
            if (barView.itemViews != null) {
                len = barView.itemViews.length;
            } else {
                len = 0;
            }
            // Views and types are paired by position, so a length mismatch leaves every item
            // unmatched rather than risking reading past the shorter array.
            if (count == len)
            {
                for (int k = 0; k < count; k++)
                {
                    MyIconView child = barView.itemViews[k];
                    if (child != null)
                    {
                        itemType = barView.itemTypes[k];
                        flag = 1;
                        if (itemType == 0 || itemType == 68 || itemType < 0 || itemType >= 70) {
                            flag = 0;
                        }
                        if (flag != 0 && MainUtil.isTouchInView(child, x, y, 0))
                        {
                            item = new MyBarView.BarItem();
                            item.view = child;
                            item.type = itemType;
                            break;
                        }
                    }
                }
            }
        }
        if (item == null) {
            return;
        }
        this.barItemView = item.view;
        this.barItemType = item.type;
    }

    /**
     * Only one of the two dialogs is handled per call; the list dialog is touched only when no
     * main menu dialog exists.
     */
    public final void dismissMenuDialog2()
    {
        if (this.menuDialog != null)
        {
            if (this.menuDialog.isShowing()) {
                this.menuDialog.dismiss();
            }
            this.menuDialog = null;
        } else if (this.menuListDialog != null)
        {
            // menuListShown stays true while the list fades out; its onDismiss clears it again.
            if (!this.menuListShown)
            {
                this.menuListShown = this.menuListDialog.closeList();
            }
            this.menuListDialog = null;
        }
    }

    public final void dismissTabPopup3()
    {
        if (this.linkMenu != null)
        {
            this.linkMenu.dismiss();
            this.linkMenu = null;
        }
    }

    /**
     * isMove finishes a page swipe that is in progress. Otherwise it starts one against the page
     * before the current one. nestViewAlt marks the swipe as in progress and is always cleared on
     * finish.
     */
    public final void moveTabPage(float pointX, boolean isMove)
    {
        if (isMove)
        {
            if (this.nestViewAlt != null)
            {
                if (this.nestViewAlt.finishPageSwipe(4, true))
                {
                    if (webView != null) {
                        webView.onPause();
                    }
                    this.dragState2 = 4;
                    this.backNestView = this.nestViewAlt;
                    this.isDeskMode = true;
                }
                this.nestViewAlt = null;
            }
            return;
        }
        if (nestFrame == null) {
            return;
        }
        if (webView == null) {
            return;
        }
        int index = nestFrame.getPageIndex() - 1;
        synchronized (tabLock)
        {
            WebNestView pageView = nestFrame.getPageView(index);
            if (pageView == null) {
                return;
            }
            nestViewAlt = webView;
            nestViewAlt.setPageX(pointX);
            // The previous page is revealed only if hidden. Its background is made transparent
            // while it animates.
            if (pageView.getVisibility() != 0)
            {
                pageView.setVisibility(0);
                if (pageView.needsAnim())
                {
                    pageView.setBackgroundColor(0);
                    pageView.setAnimListener(new WebViewActivity$63(this));
                }
            }
        }
    }

    /**
     * Renumbers the tabs, hides every frame except the current tab's, and rebinds the current
     * frame's web view to this activity's clients. Returns early when currentTabIndex is out of
     * range or the current tab has no web view.
     */
    public final void reloadTabs()
    {
        List<WebTabAdapter.WebTabItem> changedList;
        if (this.webView == null) {
            return;
        }
        if (this.tabItems == null) {
            return;
        }
        if (this.currentTabIndex < 0) {
            return;
        }
        if (this.currentTabIndex >= this.tabItems.size()) {
            return;
        }
        clearUndoState();
        if (this.webCoord != null) {
            this.webCoord.resetTabMove();
        }
        this.activeTabIndex = 0;
        changedList = null;
        this.backNestFrame = null;
        this.addrFocused = false;
        this.tabFrame = null;
        hideFindBar();
        synchronized (this.tabLock)
        {
            Iterator<WebTabAdapter.WebTabItem> iterator = this.tabItems.iterator();
            int idx = 0;
            // Null entries are skipped without consuming an index. With [A, null, B], B gets index
            // 1, not 2.
            while (iterator.hasNext())
            {
                WebTabAdapter.WebTabItem item = iterator.next();
                if (item == null)
                {
                    continue;
                }
                boolean changed = item.position != idx;
                item.position = idx;
                idx++;
                // Only tabs whose index moved are written back. Each write carries just the id and
                // the new index.
                if (changed)
                {
                    if (changedList == null) {
                        changedList = new ArrayList<>();
                    }
                    WebTabAdapter.WebTabItem updateItem = new WebTabAdapter.WebTabItem();
                    updateItem.tabId = item.tabId;
                    updateItem.position = item.position;
                    changedList.add(updateItem);
                }
                WebNestFrame frame = item.frame;
                // The current tab is matched by its renumbered index. Frames already GONE are left
                // alone so they are not paused twice.
                if (frame == null || item.position == currentTabIndex || frame.getVisibility() == 8)
                {
                    continue;
                }
                WebNestView view = item.frame.getWebView();
                if (view != null) {
                    view.onPause();
                }
                item.frame.setExternal(false);
                item.frame.setVisibility(8);
            }
            if (changedList != null && !changedList.isEmpty())
            {
                DbBookTab.updatePositions(this.appContext, changedList);
            }
            WebTabAdapter.WebTabItem item = getTabItem2(this.currentTabIndex);
            if (item == null) {
                return;
            }
            // Frames are created lazily, so a tab that was never shown may still have no frame
            // here.
            if (item.frame == null)
            {
                item.frame = createWebFrame(item.tabId, item.url, item.deskMode);
            }
            WebNestView view = item.frame.getWebView();
            if (view == null) {
                return;
            }
            this.nestFrame = item.frame;
            this.webView = view;
        }
        updateFrameVisibility();
        if (this.nestFrame.needsLayout())
        {
            this.nestFrame.setLayoutParams(createFrameLayoutParams(nestFrame));
        }
        // Clears any horizontal offset left by an interrupted swipe so the frame is drawn in
        // place.
        if (Float.compare(nestFrame.offsetX, 0.0F) != 0)
        {
            nestFrame.offsetX = 0.0F;
            nestFrame.invalidate();
        }
        this.webView.setWebViewClient(new LocalWebViewClient());
        this.webView.setWebChromeClient(new LocalChromeClient());
        DownloadListener downloadListener = new DownloadListener()
        {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength)
            {
                WebViewActivity.loadUrl(WebViewActivity.this, url, contentDisposition, mimeType, contentLength, true);
            }
        };
        this.webView.setDownloadListener(downloadListener);
        this.nestFrame.setActive(true);
        this.nestFrame.setVisibility(0);
        String source = this.webView.getUrl();
        // A view that has not loaded yet reports no URL, so the tab's stored URL is used instead.
        if (TextUtils.isEmpty(source))
        {
            WebTabAdapter.WebTabItem item = this.getTabItem2(currentTabIndex);
            if (item != null)
            {
                source = item.url;
            }
        }
        this.changeUrl(source, false);
        this.updateTabCounter();
        this.isLoading = false;
        this.updateBrightView();
    }

    /**
     * Ads are requested only outside dark mode and only when the preference allows them.
     */
    public final void updateWebState()
    {
        if (this.appBar == null) {
            return;
        }
        syncBehaviorState();
        if (!this.darkMode)
        {
            if (PrefZtwo.showAds) {
                DataAds.getInstance().loadAds();
            }
        }
        View view = this.webView;
        if (view != null) {
            // Posted so the dark setting is applied to whichever web view is current when the
            // runnable runs.
            view.post(new Runnable() {
                @Override
                public void run() {
                    WebNestView current = webView;
                    if (current != null) {
                        current.showQuick(darkMode);
                    }
                    setNewsVisible(darkMode);
                }
            });
        }
        updateBackground(getPendingViewState(), getScrollOffsetY());
    }

    /**
     * New frames start INVISIBLE and paused, so building one for a background tab neither shows it
     * nor runs its page.
     */
    public final WebNestFrame createWebFrame(long id, String url, boolean isDesktop)
    {
        WebNestView webView = new WebNestView(this);
        webView.isNewTab = true;
        webView.tabId = id;
        webView.tabUrl = url;
        webView.setDeskMode(isDesktop);
        WebNestFrame frame = new WebNestFrame(this.appContext);
        // The bundled shortcut page is flagged so the frame can treat it differently from web
        // content.
        boolean isShortcut = "file:///android_asset/shortcut.html".equals(url);
        frame.setQuickMode(isShortcut);
        addPageView(frame, webView, 0);
        frame.setLayoutParams(createFrameLayoutParams(frame));
        webView.setScrollPos(PrefZone.scrollPos);
        setupWebView(frame, webView, 1);
        frame.setVisibility(View.INVISIBLE);
        webView.onPause();
        return frame;
    }

    public final void dismissNewsSearch()
    {
        if (this.newsSearchDialog != null && this.newsSearchDialog.isShowing()) {
            this.newsSearchDialog.dismiss();
        }
        this.newsSearchDialog = null;
    }

    public final void dismissWebTabPopup()
    {
        if (this.popupMenu5 != null)
        {
            this.popupMenu5.dismiss();
            this.popupMenu5 = null;
        }
    }

    public final void scrollToTab(float pointX, int index, boolean isScroll)
    {
        if (isScroll)
        {
            if (this.tabFrame == null) {
                return;
            }
            // The current view is paused only when the swipe completes onto the other tab. Either
            // way the swipe state is reset.
            boolean clickView = this.tabFrame.finishSwipeX(index, true);
            if (clickView)
            {
                if (this.webView != null) {
                    this.webView.onPause();
                }
                this.activeTabIndex = index;
                this.backNestFrame = tabFrame;
                this.addrFocused = true;
            }
            this.tabFrame = null;
            if (this.webCoord != null) {
                this.webCoord.resetTabMove();
            }
            return;
        }
        // Target is the tab before the current one. With tabLoop, index 0 wraps to the last tab,
        // e.g. 5 tabs at index 0 gives 4. A single tab wraps onto itself and is rejected. Without
        // tabLoop, index 0 yields -1 and the range check below returns.
        int delta = currentTabIndex - 1;
        if (PrefZtwo.tabLoop) {
            if (tabItems == null) {
                return;
            }
            if (delta < 0)
            {
                delta = tabItems.size() - 1;
                if (delta == currentTabIndex) {
                    return;
                }
            }
        }
        if (this.nestFrame == null) {
            return;
        }
        if (this.tabItems == null) {
            return;
        }
        if (delta < 0) return;
        if (delta >= this.tabItems.size()) return;
        synchronized (this.tabLock)
        {
            WebTabAdapter.WebTabItem item = this.tabItems.get(delta);
            if (item == null) return;
            if (item.frame == null)
            {
                item.frame = this.createWebFrame(item.tabId, item.url, item.deskMode);
            }
            WebNestView targetView = item.frame.getWebView();
            if (targetView != null && targetView.isNewTab)
            {
                targetView.setThemeColor(this.getPendingViewState(), this.getScrollOffsetY());
            }
            // A hidden target frame is placed at the current frame's child index, so it sits
            // directly beneath the current frame. The current frame can then be dragged off to
            // reveal it. A frame already below the current one is left where it is.
            if (item.frame.getVisibility() != 0)
            {
                int targetIndex = this.webCoord.indexOfChild(item.frame);
                int currentIndex = this.webCoord.indexOfChild(this.nestFrame);
                if (targetIndex == -1)
                {
                    if (item.frame.needsLayout())
                    {
                        item.frame.setLayoutParams(this.createFrameLayoutParams(item.frame));
                    }
                    this.webCoord.addView(item.frame, currentIndex);
                }
                else if (targetIndex > currentIndex)
                {
                    // The frame is removed before being re-added because a view cannot be added
                    // while it still has a parent.
                    this.webCoord.removeViewAt(targetIndex);
                    if (item.frame.needsLayout())
                    {
                        item.frame.setLayoutParams(this.createFrameLayoutParams(item.frame));
                    }
                    this.webCoord.addView(item.frame, currentIndex);
                }
                // The target is made visible but not active; only the finished swipe decides
                // whether it becomes the current tab.
                item.frame.setActive(false);
                item.frame.setVisibility(0);
            }
            // tabFrame marks that a swipe is in progress; the isScroll branch consumes it and
            // always clears it.
            this.tabFrame = this.nestFrame;
            this.tabFrame.setTabX(pointX);
            if (this.isNaviActive) {
                this.webCoord.moveNavi(pointX, this.desktopMode);
            }
        }
    }

    /**
     * updateAddButton gets the caller's colors before they are zeroed for dark or plain bars
     * below.
     */
    public final void updateTabBar(int a, int b, boolean doCurrent)
    {
        if (this.bottomFrame == null) {
            return;
        }
        if (this.tabBarAdapter == null) return;
        {
            this.updateAddButton(a, b);
            if (doCurrent)
            {
                WebTabBarAdapter adapter = this.tabBarAdapter;
                View frame = this.bottomFrame;
                int index = this.currentTabIndex;
                boolean dark = this.darkMode;
                // In dark mode or with a plain tab bar, the bar is drawn without custom colors.
                if (dark || MainUtil.isTabBarPlain()) {
                    a = 0;
                    b = 0;
                }
                List<WebTabAdapter.WebTabItem> items = adapter.items;
                if (items != null && index >= 0 && index < items.size())
                {
                    // Only refresh the bar when the selection or its colors changed
                    if (adapter.selected != index || adapter.color != MainApp.themeColor
                            || adapter.darkBar != (PrefWeb.tabBarDark && dark) || adapter.barColor != a)
                    {
                        adapter.selected = index;
                        adapter.color = MainApp.themeColor;
                        adapter.darkBar = PrefWeb.tabBarDark && dark;
                        adapter.barColor = a;
                        // The secondary color applies only when a bar color is set.
                        adapter.subColor = a != 0 ? b : 0;
                        adapter.colorMode = MainUtil.getBarColor(dark, a);
                        adapter.notifyDataSetChanged();
                        if (frame != null) {
                            frame.post(() -> {
                                int pos = adapter.getPosition(adapter.selected);
                                if (pos != -1 && adapter.layoutManager != null) {
                                    adapter.layoutManager.scrollToPosition(pos);
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * Expands the toolbar 200 ms later when fullscreen was pending and autoExpand is on. The
     * pending flag is cleared either way, so a second call does nothing.
     */
    public final void refreshAfterDelay()
    {
        boolean needsRefresh;
        if (this.fullscreenPending)
        {
            if (PrefWeb.autoExpand) {
                needsRefresh = true;
            } else {
                needsRefresh = false;
            }
        }
        else
        {
            needsRefresh = false;
        }
        this.fullscreenPending = false;
        if (!needsRefresh) {
            return;
        }
        if (this.addrEdit != null) {
            this.addrEdit.postDelayed(new Runnable() {
                public void run() {
                    setToolbarExpanded(true);
                }
            }, 200L);
        }
    }

    /**
     * No bar offset is applied while a video frame exists.
     */
    public final int getVideoOffset()
    {
        if (this.videoFrame != null) {
            return 0;
        }
        return MainUtil.getBarOffset();
    }

    public final void dismissOpenTypeDialog()
    {
        if (this.openTypeDialog != null && this.openTypeDialog.isShowing())
        {
            this.openTypeDialog.dismiss();
        }
        this.openTypeDialog = null;
    }

    /**
     * Hides any undo snackbar and releases the frame it was holding, which makes the last closed
     * tab permanent.
     */
    public final void clearUndoState()
    {
        if (this.snackbar2 != null) {
            this.snackbar2.hide();
            this.snackbar2 = null;
        }
        if (this.nestFrame2 != null) {
            this.nestFrame2.release(null);
            this.nestFrame2 = null;
        }
    }

    /**
     * Runs only when no gesture is in progress. Setting gestureStage to 2 makes further calls
     * no-ops until the stage is reset to 0.
     */
    public final void resetNaviState(boolean state, boolean createTab)
    {
        if (gestureStage != 0) return;
        if (this.webView == null) return;

        this.gestureStage = 2;
        this.gestureZone = 0;
        this.gestureDelta = 0;
        this.edgeSide = 0;
        this.moveDistance = 0;
        this.isDragging = false;
        this.isEdgeSwipe = false;
        this.edgeHoldCount = 0;
        this.gestureY = 0;
        this.isFlickAllowed = false;
        this.isNaviActive = false;
        if (state)
        {
            // Desktop mode mirrors the sides. With createTab, the right navigator shows in desktop
            // mode and the left one otherwise.
            if (desktopMode)
            {
                if (createTab)
                {
                    if (leftNavi != null)
                    {
                        leftNavi.hide();
                    }
                    if (rightNavi != null)
                    {
                        rightNavi.show();
                    }
                }
                else
                {
                    if (leftNavi != null)
                    {
                        leftNavi.show();
                    }
                    if (rightNavi != null)
                    {
                        rightNavi.hide();
                    }
                }
            }
            else
            {
                if (createTab)
                {
                    if (leftNavi != null)
                    {
                        leftNavi.show();
                    }
                    if (rightNavi != null)
                    {
                        rightNavi.hide();
                    }
                }
                else
                {
                    if (leftNavi != null)
                    {
                        leftNavi.hide();
                    }
                    if (rightNavi != null)
                    {
                        rightNavi.show();
                    }
                }
            }
        }
        else
        {
            if (leftNavi != null)
            {
                leftNavi.hide();
            }
            if (rightNavi != null)
            {
                rightNavi.hide();
            }
        }
    }

    /**
     * The add icon follows the bar color only when isAddColor allows it; otherwise the default
     * color mode is used.
     */
    public final void updateAddButton(int a, int b)
    {
        if (this.menuButton == null) {
            return;
        }
        int flag = a;
        if (!MainUtil.isAddColor()) {
            flag = 0;
        }
        flag = MainUtil.getBarColor(this.darkMode, flag);
        if (flag == 0) {
            this.menuButton.setImageResource(R.drawable.outline_add_black_24);
        } else {
            this.menuButton.setImageResource(R.drawable.outline_add_dark_24);
        }
        this.menuButton.setAlpha(MyIconView.getIconAlpha(flag));
        this.menuButton.setBgPreColor(MainUtil.getPressColor(flag, b));
    }

    /**
     * Holds a closed tab's frame so the snackbar can restore it. A pending frameReplaced flag
     * swallows exactly one call and clears itself.
     */
    public final void showUndoSnackbar(WebNestFrame undoFrame)
    {
        if (this.frameReplaced)
        {
            this.frameReplaced = false;
            return;
        }
        if (this.webCoord == null) return;
        this.nestFrame2 = undoFrame;
        this.webCoord.post(new Runnable()
        {
            @Override
            public void run()
            {
                MainUtil.cancelToast();
                if (closeButton != null) {
                    closeButton.setVisibility(View.GONE);
                }
                ViewGroup parent;
                MyBarFrame anchorFrame;
                int anchorId;
                // While the tab bar view is open and not hidden, the snackbar is shown there
                // without an anchor. Otherwise it is anchored to the bottom bar.
                MyTabFrame subFrame = tabBarSubView != null ? tabBarSubView.tabFrame : null;
                // Show the snackbar on the tab bar view while it is open
                if (subFrame != null && !subFrame.isHidden) {
                    parent = tabBarSubView;
                    anchorFrame = null;
                    anchorId = 0;
                } else {
                    parent = webCoord;
                    anchorFrame = barFrame;
                    anchorId = R.id.bot_view;
                }
                snackbar2 = MainUtil.showSnackbar(appContext, parent, anchorId, anchorFrame, 0,
                        R.string.undelete, 0, new MySnackbar.SnackbarListener() {
                            @Override
                            public void onDismiss()
                            {
                                // Dismissing without undo releases the held frame and drops the
                                // pending list entry. After that the tab cannot be restored.
                                if (nestFrame2 != null) {
                                    nestFrame2.release(null);
                                    nestFrame2 = null;
                                }
                                if (tabBarSubView != null) {
                                    tabBarSubView.undoItem = null;
                                }
                            }
                            @Override
                            public void onSubAction()
                            {
                            }
                            @Override
                            public void onMainAction()
                            {
                                WebNestFrame restoreFrame = nestFrame2;
                                if (restoreFrame == null) {
                                    return;
                                }
                                // The reference is cleared before restoring so the later onClose
                                // does not release the frame that was just brought back.
                                nestFrame2 = null;
                                WebView view = restoreFrame.getWebView();
                                if (view == null) {
                                    return;
                                }
                                restoreFrame.restore();
                                restoreFrame.setActive(true);
                                restoreFrame.setVisibility(View.VISIBLE);
                                WebTabAdapter.WebTabItem tabItem = restoreFrame.getBackItem();
                                boolean isForward;
                                // A tab with a parent id is treated as opened from another tab
                                // when switching back to it.
                                isForward = tabItem != null && tabItem.parentId != 0L;
                                switchToFrame(restoreFrame, view.getUrl(), true, isForward);
                                WebTabBarSubView subView = tabBarSubView;
                                if (subView != null) {
                                    List<WebTabAdapter.WebTabItem> list = subView.tabList;
                                    if (list != null) {
                                        WebTabAdapter.WebTabItem item = subView.undoItem;
                                        if (item != null) {
                                            try {
                                                // The undone entry goes back at its old position and
                                                // becomes the selection. An out-of-range position
                                                // throws, which is caught, so the frame is restored
                                                // even when the list entry is not.
                                                list.add(subView.selectedPos = subView.undoPos, item);
                                                subView.refreshList();
                                                subView.tabAdapter.setTabList(subView.tabList, subView.selectedPos, subView.barMode, subView.barColor, subView.subColor, true);
                                                subView.listView.postDelayed(() -> subView.listView.scrollToPosition(subView.selectedPos), 300L);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }
                        });
                if (snackbar2 != null) {
                    snackbar2.setListener(new MySnackbar.SnackHideListener() {
                        @Override
                        public void onHide() {
                            snackbar2 = null;
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns 0 when there is no brightness view.
     */
    public final int getBrightLevel()
    {
        MyBrightRelative view = this.brightView2;
        if (view == null) {
            return 0;
        }
        return view.getBrightness(this);
    }
}
