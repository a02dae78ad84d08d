package com.mycompany.app.web;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogEditText;
import com.mycompany.app.dialog.DialogListBook;
import com.mycompany.app.dialog.DialogLoadEmg;
import com.mycompany.app.dialog.DialogLoadHmg;
import com.mycompany.app.dialog.DialogLoadImg;
import com.mycompany.app.dialog.DialogPopupMenu;
import com.mycompany.app.dialog.DialogSetJava;
import com.mycompany.app.dialog.DialogTabMain;
import com.mycompany.app.dialog.DialogTabMini;
import com.mycompany.app.dialog.DialogWebBookEdit;
import com.mycompany.app.dialog.DialogWebBookList;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.QuickAdapter;
import com.mycompany.app.quick.QuickControl;
import com.mycompany.app.quick.QuickEdit;
import com.mycompany.app.quick.QuickSearch;
import com.mycompany.app.quick.QuickView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.view.MyTextFast;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebNewsView;
import java.util.ArrayList;
import java.util.List;

public class WebViewActivity extends MainActivity {
    public Context appContext;
    public boolean hasPendingLoad;
    public WebNewsView newsView;
    public boolean instantSwipe;
    public MyButtonImage backButton;
    public MyButtonImage forwardButton;
    public DialogEditText editTextDialog;
    public DialogTabMain tabMainDialog;
    public int savedTopColor;
    public TextView introText;
    public MyIconView iconView;
    public WebHmgLoad hmgLoad;
    public boolean isLoadStarted;
    public DialogWebBookEdit dialogBookEdit;
    public DialogTabMini tabMiniDialog;
    public int savedBotColor;
    public View introDotFirst;
    public MyIconView iconView2;
    public WebBmgLoad bmgLoad;
    public boolean isLoadDone;
    public DialogWebBookList webBookListDialog;
    public boolean tabMainPending;
    public boolean quickShown;
    public View introDotSecond;
    public MyIconView extraIconView;
    public QuickSearch quickSearch;
    public int loadProgress;
    public DialogListBook listBookDialog;
    public boolean tabMiniPending;
    public View introDotThird;
    public DialogLoadImg loadImgDialog;
    public View introDotFourth;
    public EditText findEdit;
    public QuickEdit quickEdit;
    public DialogLoadEmg loadEmgDialog;
    public MyTextFast titleView;
    public boolean colorBarMode;
    public DialogLoadHmg loadHmgDialog;
    public int barHeight;
    public WebNestFrame nestFrame;
    public WebNestView webView;
    public MyButtonImage closeButton;
    public boolean menuBadgeShown;
    public WebNestView cachedView;
    public List<WebTabAdapter.WebTabItem> tabItems;
    public int currentTabIndex;
    public WebNestFrame tabFrame;
    public boolean dragState;
    public boolean darkMode;
    public int tabSwipeDir;
    public WebNestFrame backNestFrame;
    public boolean isNewsShown;
    public boolean tabSwipeDone;
    public DialogSetJava javaDialog;
    public RecyclerView recyclerView;
    public DialogPopupMenu popupMenuDialog;
    public boolean isPaused;
    public boolean isResumed;
    public boolean gestureEnabled;
    public MyCoverView coverView;
    public MyBrightRelative brightView2;
    public String currentUrl;
    public MyWebCoord webCoord;
    public JsPromptResult promptResult;
    public WebVideoFrame videoFrame;
    public String loadUrl;
    public MyBarFrame barFrame;
    public WebNestView swipePageView;
    public int pageSwipeDir;
    public PopupMenu mainPopup;
    public WebNestView backNestView;
    public PopupMenu subPopup;
    public boolean pageSwipeDone;
    public MySnackbar snackbar3;
    public PopupMenu extraPopup;
    public String fileName;
    public final Object tabLock = new Object();

    public final void reorderTabs(List<WebTabAdapter.WebTabItem> tabItems) {
        if (tabItems == null || tabItems.isEmpty()) {
            return;
        }
        try {
            // updateList is created only when some order actually changes, so an already ordered
            // list causes no database write.
            List<WebTabAdapter.WebTabItem> updateList = null;
            int order = 0;
            for (WebTabAdapter.WebTabItem webTabItem : tabItems) {
                if (webTabItem == null) {
                    continue;
                }
                boolean isChanged;
                // Orders are renumbered 0, 1, 2... in list order, and null entries are skipped
                // without using up a number. For example, stored orders 0, 2, 3 become 0, 1, 2,
                // and only the last two are written.
                if (webTabItem.position != order) {
                    isChanged = true;
                } else {
                    isChanged = false;
                }
                webTabItem.position = order;
                order++;
                if (isChanged) {
                    if (updateList == null) {
                        updateList = new ArrayList<>();
                    }
                    // The database receives fresh items that carry only id and order.
                    WebTabAdapter.WebTabItem newItem = new WebTabAdapter.WebTabItem();
                    newItem.tabId = webTabItem.tabId;
                    newItem.position = webTabItem.position;
                    updateList.add(newItem);
                }
            }
            if (updateList != null && !updateList.isEmpty()) {
                // [tab] 순서 변경
                DbBookTab.updatePositions(appContext, updateList);
            }
        } catch (Exception e) {
            // Any failure is only logged. The in-memory orders may already be renumbered while the
            // database is not.
            e.printStackTrace();
        }
    }

    public final void applySecureFlag(boolean forceSecure) {
        boolean isSecure;
        // The order of checks matters. secureMode 0 wins first. Next, a lock that has not been
        // passed turns FLAG_SECURE off. Then mode 1 forces it on, and any other mode follows
        // forceSecure.
        if (PrefSecret.secureMode == 0) {
            isSecure = false;
        } else if (PrefSecret.lockEnabled && !PrefSync.lockPassed) {
            isSecure = false;
        } else if (PrefSecret.secureMode == 1) {
            isSecure = true;
        } else {
            isSecure = forceSecure;
        }
        // gestureEnabled mirrors the flag last applied, so the window is touched only when the
        // wanted state changes.
        if (gestureEnabled == isSecure) {
            return;
        }
        gestureEnabled = isSecure;
        if (isSecure) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    public final void setNewsVisible(boolean visible) {
        if (newsView == null) {
            return;
        }
        if (!visible) {
            newsView.setVisibility(View.GONE);
            return;
        }
        // When visible is requested but showNews is off, the current visibility is left unchanged.
        if (PrefZtwo.showNews) {
            if (canShowPopup()) {
                newsView.setVisibility(View.VISIBLE);
            } else {
                newsView.setVisibility(View.GONE);
            }
        }
    }

    public final String getSaveTitle() {
        // No name is offered in darkMode or while currentUrl is empty.
        if (darkMode || TextUtils.isEmpty(currentUrl)) {
            return null;
        }
        // Type 2 names the file by displayTitle; any other type uses a title made from the URL.
        if (PrefPdf.pdfNameType == 2) {
            return getDisplayTitle(webView, currentUrl);
        }
        return MainUtil.getTitleFromUrl(currentUrl, true);
    }

    public final void dismissLoadEmgDialog() {
        // The field is cleared even if the dialog was already hidden.
        Dialog dialog = loadEmgDialog;
        if (dialog != null && dialog.isShowing()) {
            loadEmgDialog.dismiss();
        }
        loadEmgDialog = null;
    }

    public final void showCover() {
        View view = coverView;
        // isActivated marks a cover already shown, so the animation is not restarted.
        if (view != null && !view.isActivated()) {
            coverView.setActivated(true);
            coverView.startAnim(true);
        }
    }

    public final void swipeTabPrev(float pos, boolean done) {
        // Same release handling as swipeTabNext, but through finishSwipeY and with tabSwipeDir 2.
        if (done) {
            WebNestFrame frame = tabFrame;
            if (frame != null) {
                if (frame.finishSwipeY(2)) {
                    WebNestView view = webView;
                    if (view != null) {
                        view.onPause();
                    }
                    tabSwipeDir = 2;
                    backNestFrame = tabFrame;
                    tabSwipeDone = false;
                }
                tabFrame = null;
            }
            return;
        }
        int index = currentTabIndex - 1;
        List<WebTabAdapter.WebTabItem> list = tabItems;
        if (list == null) {
            return;
        }
        // Going back from the first tab always wraps to the last one, whether or not tabLoop is
        // set. With one tab the index equals currentTabIndex and nothing is placed. With an empty
        // list the index becomes -1 and the range check returns.
        if (index < 0) {
            index = list.size() - 1;
        }
        if (nestFrame == null) {
            return;
        }
        List<WebTabAdapter.WebTabItem> items = tabItems;
        if (items == null || index < 0 || index >= items.size()) {
            return;
        }
        synchronized (tabLock) {
            if (index != currentTabIndex) {
                WebTabAdapter.WebTabItem item = tabItems.get(index);
                if (item == null) {
                    return;
                }
                if (item.frame == null) {
                    item.frame = createWebFrame(item.tabId, item.url, item.deskMode);
                }
                WebNestView itemView = item.frame.getWebView();
                if (itemView != null && itemView.needResize) {
                    itemView.resize(getContentWidth(), getContentHeight());
                }
                if (item.frame.getVisibility() != View.VISIBLE) {
                    int itemIndex = webCoord.indexOfChild(item.frame);
                    int curIndex = webCoord.indexOfChild(nestFrame);
                    if (itemIndex == -1) {
                        if (item.frame.needsLayout()) {
                            WebNestFrame frame = item.frame;
                            frame.setLayoutParams(createFrameLayoutParams(frame));
                        }
                        // The previous tab goes in at the current frame's own index. This pushes
                        // the current frame up one slot, so the previous tab is drawn beneath it.
                        webCoord.addView(item.frame, curIndex);
                    } else if (itemIndex > curIndex) {
                        // A previous frame found above the current one is taken out first.
                        // Removing a later child leaves curIndex unchanged, so the frame lands
                        // just below the current one.
                        webCoord.removeViewAt(itemIndex);
                        if (item.frame.needsLayout()) {
                            WebNestFrame frame = item.frame;
                            frame.setLayoutParams(createFrameLayoutParams(frame));
                        }
                        webCoord.addView(item.frame, curIndex);
                    }
                    item.frame.resetTab(false);
                    item.frame.setVisibility(View.VISIBLE);
                }
            }
            // the current tab slides away and reveals the previous one below it
            tabFrame = nestFrame;
            tabFrame.setTabY(pos);
        }
    }

    public final void setIntroPage(int page) {
        View view = introDotFirst;
        // Only introDotFirst is null-checked; the other intro views are used as if they were set
        // with it.
        if (view == null) {
            return;
        }
        // Pages 0 to 2 are handled explicitly; any other value shows the fourth page. The current
        // dot gets 0.8 alpha and the others 0.2. Back is hidden on the first page and forward on
        // the last.
        if (page == 0) {
            view.setAlpha(0.8F);
            introDotSecond.setAlpha(0.2F);
            introDotThird.setAlpha(0.2F);
            introDotFourth.setAlpha(0.2F);
            introText.setText(com.mycompany.app.soulbrowses.R.string.intro_text_1);
            backButton.setVisibility(View.GONE);
            forwardButton.setVisibility(View.VISIBLE);
        } else if (page == 1) {
            view.setAlpha(0.2F);
            introDotSecond.setAlpha(0.8F);
            introDotThird.setAlpha(0.2F);
            introDotFourth.setAlpha(0.2F);
            introText.setText(com.mycompany.app.soulbrowses.R.string.intro_text_2);
            backButton.setVisibility(View.VISIBLE);
            forwardButton.setVisibility(View.VISIBLE);
        } else if (page == 2) {
            view.setAlpha(0.2F);
            introDotSecond.setAlpha(0.2F);
            introDotThird.setAlpha(0.8F);
            introDotFourth.setAlpha(0.2F);
            introText.setText(com.mycompany.app.soulbrowses.R.string.intro_text_3);
            backButton.setVisibility(View.VISIBLE);
            forwardButton.setVisibility(View.VISIBLE);
        } else {
            view.setAlpha(0.2F);
            introDotSecond.setAlpha(0.2F);
            introDotThird.setAlpha(0.2F);
            introDotFourth.setAlpha(0.8F);
            introText.setText(com.mycompany.app.soulbrowses.R.string.intro_text_4);
            backButton.setVisibility(View.VISIBLE);
            forwardButton.setVisibility(View.GONE);
        }
    }

    public final void loadPendingUrl(String url) {
        // Empty URLs and about:blank are ignored, leaving any snackbar and pending state as they
        // are.
        if (TextUtils.isEmpty(url) || "about:blank".equals(url)) {
            return;
        }
        MainUtil.cancelToast();
        if (closeButton != null) {
            closeButton.setVisibility(View.GONE);
        }
        loadNativeAd();
        updateMenuBadge(true);

        // fileName holds the URL that the snackbar callbacks act on. A later call replaces it
        // while the same snackbar is still shown.
        fileName = url;
        hasPendingLoad = false;

        // An existing snackbar is reused and its hide timer restarted at 3 seconds, instead of a
        // second one being shown.
        if (snackbar3 != null) {
            Handler handler = snackbar3.hideHandler;
            if (handler != null) {
                handler.removeMessages(0);
                snackbar3.hideHandler.sendEmptyMessageDelayed(0, 3000L);
            }
        } else {
            snackbar3 = MainUtil.showSnackbar(appContext, webCoord, com.mycompany.app.soulbrowses.R.id.bot_view, barFrame,
                    com.mycompany.app.soulbrowses.R.string.pop_blocked,
                    com.mycompany.app.soulbrowses.R.string.new_url,
                    com.mycompany.app.soulbrowses.R.string.list_menu, PrefZone.mPopNoti, new MySnackbar.SnackbarListener() {
                        @Override
                        public void onDismiss() {

                        }

                        @Override
                        public void onSubAction() {
                            showPopupMenuDialog(fileName, false, PrefZone.mPopNoti);
                            // The notice flag is cleared after its first use and written to
                            // preferences under group 15.
                            if (PrefZone.mPopNoti) {
                                PrefZone.mPopNoti = false;
                                PrefSet.putBoolean(appContext, 15, "mPopNoti", false);
                            }
                        }

                        @Override
                        public void onMainAction() {
                            if (cachedView != null) {
                                cachedView.loadUrlWithReferer(fileName, currentUrl);
                                // hasPendingLoad tells onHide that the temporary nest view is in
                                // use and must not be destroyed.
                                hasPendingLoad = true;
                            }
                            // If switching to the new frame fails, the temporary view is destroyed
                            // at once.
                            if (!switchToFrame(null, fileName, true, PrefTts.newTabFore)) {
                                destroyTempNestView();
                            }
                        }
                    });
        }
        // showSnackbar may return null, hence the second check.
        if (snackbar3 != null) {
            snackbar3.setListener(new MySnackbar.SnackHideListener() {
                @Override
                public void onHide() {
                    // While popupMenuDialog is open, neither the temporary view nor the ad is
                    // released here.
                    if (popupMenuDialog == null) {
                        if (!hasPendingLoad) {
                            destroyTempNestView();
                        }
                        releaseAdIfIdle();
                    }

                    // Clearing snackbar3 makes the next call build a new snackbar.
                    fileName = null;
                    hasPendingLoad = false;
                    snackbar3 = null;
                }
            });
        }
    }

    public final int getUrlSecureType(String url) {
        // Only the argument's emptiness is checked; the scheme tested is that of currentUrl. The
        // result is 1 for https, 2 for file and 0 otherwise.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(currentUrl)) {
            if (currentUrl.startsWith("https://")) {
                return 1;
            }
            if (currentUrl.startsWith("file://")) {
                return 2;
            }
        }
        return 0;
    }

    public final void dismissLoadHmgDialog() {
        Dialog dialog = loadHmgDialog;
        if (dialog != null && dialog.isShowing()) {
            loadHmgDialog.dismiss();
        }
        loadHmgDialog = null;
    }

    public final void dismissExtraPopup() {
        if (extraPopup != null) {
            extraPopup.dismiss();
            extraPopup = null;
        }
    }

    public final void swipePageNext(float pos, boolean done) {
        // On release the page view is kept as backNestView only when finishPageSwipe returns true.
        // swipePageView is cleared either way.
        if (done) {
            WebNestView pageView = swipePageView;
            if (pageView != null) {
                if (pageView.finishPageSwipe(4, false)) {
                    WebNestView view = webView;
                    if (view != null) {
                        view.onPause();
                    }
                    pageSwipeDir = 4;
                    backNestView = swipePageView;
                    pageSwipeDone = false;
                }
                swipePageView = null;
            }
            return;
        }
        WebNestFrame frame = nestFrame;
        if (frame == null || webView == null) {
            return;
        }
        // When getPageView has no view for the next index, the drag is ignored.
        int nextIndex = frame.getPageIndex() + 1;
        synchronized (tabLock) {
            WebNestView view = nestFrame.getPageView(nextIndex);
            if (view == null) {
                return;
            }
            boolean placed = false;
            if (view.getVisibility() != View.VISIBLE) {
                if (instantSwipe) {
                    view.setPageX(0.0F);
                    placed = true;
                }
                view.setVisibility(View.VISIBLE);
                if (view.needsAnim()) {
                    view.setBackgroundColor(0);
                    view.setAnimListener(new WebNestView.AnimListener() {
                        @Override
                        public void onAnimEnd() {
                        }
                    });
                }
            }
            swipePageView = view;
            if (!placed) {
                view.setPageX(pos);
            }
        }
    }

    public final void updateBarColor(int color) {
        // Color is applied only from API 30, together with the current bar dim.
        if (Build.VERSION.SDK_INT >= 30) {
            applyBarColor(color, getBarDim());
        }
    }

    /**
     * quickEdit is created at most once and added to webCoord with -1, -1, which is MATCH_PARENT
     * for width and height. Hiding ignores type.
     */
    public final void showQuickEdit(boolean show, int type) {
        ViewGroup parent = webCoord;
        if (parent == null) {
            return;
        }
        if (show) {
            if (quickEdit == null) {
                quickEdit = new QuickEdit(appContext, type, darkMode, new QuickView.QuickViewListener() {
                    @Override
                    public void onItemChecked(QuickAdapter.QuickItem item, boolean checked) {}

                    @Override
                    public void onSelectMode(boolean selected) {}

                    @Override
                    public void onItemRemoved(QuickAdapter.QuickItem item) {}

                    @Override
                    public void onEditMode(boolean editing) {
                        WebViewActivity.onQuickEditMode(WebViewActivity.this, editing);
                        // Leaving edit mode closes the editor.
                        if (editing) {
                            return;
                        }
                        showQuickEdit(false, -1);
                    }

                    @Override
                    public void onHideInput() {
                        WebNestView view = webView;
                        if (view != null) {
                            view.clearInputFocus();
                        }
                        QuickSearch search = quickSearch;
                        if (search != null) {
                            search.hide();
                        }
                    }

                    @Override
                    public void onListEmpty() {}

                    @Override
                    public void onItemEdit(QuickAdapter.QuickItem item) {
                        WebViewActivity.editQuickItem(WebViewActivity.this, item);
                    }

                    @Override
                    public void onItemOpen(QuickAdapter.QuickItem item, int position) {
                        WebViewActivity.openQuickItem(WebViewActivity.this, item, position);
                    }

                    @Override
                    public void onScrollTop(boolean top) {}

                    @Override
                    public void onItemDrag(int left, int top, int right, int bottom, String text) {}

                    @Override
                    public void onViewAdded(View view) {}

                    @Override
                    public void onLoading(boolean loading) {}

                    @Override
                    public void onMessage(int code, String text) {}
                });
                webCoord.addView(quickEdit, -1, -1);
            }
        } else {
            // Removal also releases the inner view and control and drops the listener, so the
            // editor keeps no reference to this activity.
            QuickEdit edit = quickEdit;
            if (edit != null) {
                parent.removeView(edit);
                QuickView view = edit.quickView;
                if (view != null) {
                    view.release();
                    edit.quickView = null;
                }
                QuickControl control = edit.quickControl;
                if (control != null) {
                    control.release();
                    edit.quickControl = null;
                }
                edit.listener = null;
                quickEdit = null;
            }
        }
    }

    public final String getUrlPath() {
        // Only pdfNameType 0 uses the path.
        if (PrefPdf.pdfNameType != 0) {
            return null;
        }
        if (darkMode) {
            return null;
        }
        String viewUrl = currentUrl;
        // [scheme]:[//][user]:[password]@[host]:[port][/]path[?query][#fragment]
        if (TextUtils.isEmpty(viewUrl)) {
            return null;
        }
        int checkIndex = viewUrl.indexOf("://");
        if (checkIndex == -1) {
            return null;
        }
        int uriLength = viewUrl.length();
        checkIndex += 3;
        if (checkIndex >= uriLength) {
            return null;
        }
        int pathIndex = viewUrl.indexOf("/", checkIndex);
        if (pathIndex == -1) {
            return null;
        }
        if (pathIndex == checkIndex) {
            checkIndex += 1;
            if (checkIndex >= uriLength) {
                return null;
            }
            pathIndex = viewUrl.indexOf("/", checkIndex);
            if (pathIndex == -1) {
                return null;
            }
        }
        if (pathIndex <= checkIndex || pathIndex + 1 >= uriLength) {
            return null;
        }
        return viewUrl.substring(pathIndex);
    }

    public final void dismissLoadImgDialog() {
        Dialog dialog = loadImgDialog;
        if (dialog != null && dialog.isShowing()) {
            loadImgDialog.dismiss();
        }
        loadImgDialog = null;
    }

    public final void dismissMainPopup() {
        if (mainPopup != null) {
            mainPopup.dismiss();
            mainPopup = null;
        }
    }

    public final void swipeTabNext(float pos, boolean done) {
        // On release, the moving frame is kept as backNestFrame and the current page paused only
        // when finishSwipeX returns true. tabFrame is cleared either way. tabSwipeDir is 4 for
        // forward here and 2 in swipeTabPrev.
        if (done) {
            WebNestFrame frame = tabFrame;
            if (frame != null) {
                if (frame.finishSwipeX(4, false)) {
                    WebNestView view = webView;
                    if (view != null) {
                        view.onPause();
                    }
                    tabSwipeDir = 4;
                    backNestFrame = tabFrame;
                    tabSwipeDone = false;
                }
                tabFrame = null;
            }
            return;
        }
        int index = currentTabIndex + 1;
        if (PrefZtwo.tabLoop) {
            List<WebTabAdapter.WebTabItem> list = tabItems;
            if (list == null) {
                return;
            }
            // With tabLoop, passing the last tab wraps to the first. If currentTabIndex is 0 here,
            // the list holds at most one tab and there is nothing to swipe to. Without tabLoop, an
            // index past the end is rejected by the range check below.
            if (index >= list.size()) {
                if (currentTabIndex == 0) {
                    return;
                }
                index = 0;
            }
        }
        if (nestFrame == null) {
            return;
        }
        List<WebTabAdapter.WebTabItem> items = tabItems;
        if (items == null || index < 0 || index >= items.size()) {
            return;
        }
        synchronized (tabLock) {
            WebTabAdapter.WebTabItem item = tabItems.get(index);
            if (item == null) {
                return;
            }
            if (item.frame == null) {
                item.frame = createWebFrame(item.tabId, item.url, item.deskMode);
            }
            WebNestView itemView = item.frame.getWebView();
            if (itemView != null && itemView.needResize) {
                itemView.resize(getContentWidth(), getContentHeight());
            }
            // With instantSwipe the incoming frame is set to x 0 once, and placed keeps pos from
            // overriding that on this call.
            boolean placed = false;
            if (item.frame.getVisibility() != View.VISIBLE) {
                if (instantSwipe) {
                    item.frame.setTabX(0.0F);
                    placed = true;
                }
                item.frame.resetTab(false);
                item.frame.setVisibility(View.VISIBLE);
                int itemIndex = webCoord.indexOfChild(item.frame);
                int curIndex = webCoord.indexOfChild(nestFrame);
                if (itemIndex == -1) {
                    if (item.frame.needsLayout()) {
                        WebNestFrame frame = item.frame;
                        frame.setLayoutParams(createFrameLayoutParams(frame));
                    }
                    // Adding at curIndex + 1 stacks the next tab directly above the current frame,
                    // since later children of webCoord are drawn on top.
                    webCoord.addView(item.frame, curIndex + 1);
                } else if (itemIndex < curIndex) {
                    // A next frame found below the current one is moved up. Once the earlier child
                    // is removed, the current frame shifts to curIndex - 1, so re-adding at
                    // curIndex puts the item just above it. Example: item at 1 and current at 3;
                    // after removal the current frame sits at 2 and the item goes in at 3.
                    webCoord.removeViewAt(itemIndex);
                    if (item.frame.needsLayout()) {
                        WebNestFrame frame = item.frame;
                        frame.setLayoutParams(createFrameLayoutParams(frame));
                    }
                    webCoord.addView(item.frame, curIndex);
                }
            }
            // Swiping forward moves the incoming tab over the current one, while swiping back
            // moves the current tab off the previous one. tabFrame holds whichever frame is
            // moving.
            WebNestFrame frame = tabFrame = item.frame;
            if (!placed) {
                frame.setTabX(pos);
            }
        }
    }

    public final void applyBarColor(int color, int dim) {
        // Bar colors are left alone while a videoFrame exists.
        if (videoFrame != null) {
            return;
        }
        MyBrightRelative bright = brightView2;
        if (bright != null) {
            int brightColor;
            // The bright overlay is tinted only with tintBright and uses 0 otherwise. It is
            // redrawn only when tint or dim changes.
            if (!PrefTts.tintBright) {
                brightColor = 0;
            } else {
                brightColor = color;
            }
            if (bright.brightColor != brightColor || bright.dimAlpha != dim) {
                bright.brightColor = brightColor;
                bright.dimAlpha = dim;
                bright.invalidate();
            }
        }
        updateTopColor(color);
        int sdk = Build.VERSION.SDK_INT;
        // Below API 23 only the overlay and updateTopColor run, and the window bar colors are left
        // as they are.
        if (sdk < 23) {
            return;
        }
        Window window = getWindow();
        if (window == null) {
            return;
        }
        boolean darkBars;
        // darkBars is true at night, or when darkSecret is set and darkMode is on.
        if (!MainApp.isDarkTheme && (!PrefWeb.darkSecret || !darkMode)) {
            darkBars = false;
        } else {
            darkBars = true;
        }
        if (colorBarMode) {
            MainUtil.setSystemBarDark(window, darkBars, darkBars);
        } else {
            MainUtil.setSystemBarDark(window, darkBars || (PrefZone.themeBar && color != 0), darkBars);
        }

        // -16777216 is opaque black (0xFF000000), -1 is opaque white, and -2130706432 is
        // translucent black (0x81000000).
        int topColor = color;
        if (colorBarMode) {
            if (!darkBars) {
                topColor = MainApp.themeColor;
            } else {
                topColor = -16777216;
            }
        } else if (PrefWeb.darkSecret && darkMode) {
            topColor = -2130706432;
        } else if (!PrefZone.themeBar || color == 0) {
            if (!MainApp.isDarkTheme) {
                topColor = -1;
            } else {
                topColor = -16777216;
            }
        }
        // A nonzero dim is blended into both bar colors. Each window color is set only when it
        // differs.
        if (dim != 0) {
            topColor = MainUtil.blendDim(topColor, dim);
        }
        if (window.getStatusBarColor() != topColor) {
            window.setStatusBarColor(topColor);
        }

        int botColor = -2130706432;
        // Before API 26 the navigation bar is always black. From 26 on it keeps translucent black
        // only outside colorBarMode when darkSecret and darkMode are both on.
        if (sdk >= 26) {
            if (!colorBarMode) {
                if (!PrefWeb.darkSecret || !darkMode) {
                    botColor = MainApp.isDarkTheme ? -16777216 : -1;
                }
            } else if (!darkBars) {
                botColor = MainApp.themeColor;
            } else {
                botColor = -16777216;
            }
        } else {
            botColor = -16777216;
        }
        if (dim != 0) {
            botColor = MainUtil.blendDim(botColor, dim);
        }
        if (window.getNavigationBarColor() != botColor) {
            window.setNavigationBarColor(botColor);
        }
    }
}
