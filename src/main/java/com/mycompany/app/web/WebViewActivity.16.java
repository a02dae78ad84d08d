package com.mycompany.app.web;

import android.app.PictureInPictureParams;
import android.content.Context;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.PopupMenu;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogDownPage;
import com.mycompany.app.dialog.DialogLoadBmg;
import com.mycompany.app.dialog.DialogLoadHmg;
import com.mycompany.app.dialog.DialogMenuMain;
import com.mycompany.app.dialog.DialogNewsSearch;
import com.mycompany.app.dialog.DialogPrintPage;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.dialog.DialogSetAdblock;
import com.mycompany.app.dialog.DialogSetCookie;
import com.mycompany.app.dialog.DialogSetDark;
import com.mycompany.app.dialog.DialogSetFull;
import com.mycompany.app.dialog.DialogSetGesture;
import com.mycompany.app.dialog.DialogSetUseTts;
import com.mycompany.app.dialog.DialogViewRead;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBehaviorTop;
import com.mycompany.app.view.MyBehaviorWebTop;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyGesNoti;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyTextFast;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebPassView;
import com.mycompany.app.wview.WebTtsView;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WebViewActivity extends MainActivity {
    public static final int tabLimit = MainApp.maxTabCount;
    public Context appContext;
    public DialogNewsSearch newsSearchDialog;
    public int addrColor;
    public boolean fullscreenRequested;
    public int addrColor2;
    public int dragState;
    public MyDialogBottom bottomDialog;
    public MyAddrView addrView;
    public boolean fullscreenPending;
    public boolean isLoading;
    public boolean isBarsHidden;
    public EditText findEdit;
    public MyTextFast titleText;
    public DialogLoadHmg loadHmgDialog;
    public DialogLoadBmg loadBmgDialog;
    public boolean isPopupShown;
    public int barMode;
    public boolean isPaused;
    public SearchTask searchTask;
    public boolean isHistoryMode;
    public MyProgressBar progressBar;
    public String pendingUrl4;
    public WebNestFrame nestFrame;
    public WebNestView webView;
    public boolean downloadActive;
    public boolean darkModeLocked;
    public List<WebTabAdapter.WebTabItem> tabItems;
    public DialogSeekWebText seekTextDialog;
    public int currentTabIndex;
    public int floatFlagX;
    public DialogDownPage downPageDialog;
    public DialogSetFull fullDialog;
    public boolean isAdblockOn;
    public WebNestFrame tabFrame;
    public MyGesNoti gestureNotice;
    public int floatFlagX2;
    public DialogPrintPage printDialog;
    public DialogSetDark darkDialog;
    public boolean deskMode;
    public boolean isNightMode;
    public int cursorIndex;
    public DialogSetUseTts ttsDialog;
    public boolean darkMode;
    public int activeTabIndex;
    public DialogSetAdblock adblockDialog;
    public DialogSetGesture gestureDialog;
    public boolean addrFocused;
    public boolean isDialogShowing;
    public DialogViewRead viewReadDialog;
    public ArrayList passItems;
    public PictureInPictureParams.Builder pipBuilder;
    public boolean isEmgShown;
    public WebTabBarAdapter tabBarAdapter;
    public boolean hasPendingLoad;
    public boolean fullscreenEntered;
    public boolean deskMode2;
    public DialogSetCookie cookieDialog;
    public WebPassView passView;
    public PopupMenu menuPopup;
    public boolean isFileChooserActive;
    public TextToSpeech tts;
    public MyBrightRelative brightView2;
    public String currentUrl3;
    public boolean isEventRegistered;
    public MyWebCoord webCoord;
    public WebVideoFrame videoFrame;
    public String currentTitle;
    public MyBarFrame topBarFrame;
    public List<String> pendingUrlList;
    public boolean addrFocused2;
    public MyBarFrame barFrame;
    public String lastUrl4;
    public MyBehaviorTop topBehavior;
    public View customView;
    public WebTtsView ttsView;
    public MyBarView topBarView;
    public int dragState2;
    public MyBarView bottomBarView2;
    public Handler handler;
    public int barIndex;
    public boolean isDeskMode;
    public boolean hasDownloadHandle;
    public DialogMenuMain menuDialog;

    public final void loadTabs(boolean reload) {
        if (reload) {
            currentUrl3 = null;
            darkMode = false;
            currentTitle = null;
            pendingUrlList = null;
            deskMode = false;
            isFileChooserActive = true;
            boolean isSync = PrefSync.secretMode;
            currentTabIndex = isSync ? PrefSync.secretIndex : PrefSync.normalIndex;
            tabItems = DbBookTab.getTabList(this.appContext, isSync);
            trimTabWindow();
        } else {
            int flags = PrefWeb.flagPrivacy;
            // When the flags equal 0x3E the tab list loaded earlier is kept as it is. Otherwise it
            // is reread, unless the bit for the active mode is set: 0x20 when syncing, 0x10 when
            // not.
            if (flags != 0x3E) {
                boolean isSync = PrefSync.secretMode;
                if (isSync ? (flags & 0x20) != 0x20 : (flags & 0x10) != 0x10) {
                    tabItems = DbBookTab.getTabList(this.appContext, isSync);
                }
            }
        }

        // An empty or missing list gets one shortcut page tab at position 0, and that tab is
        // selected.
        if (tabItems == null || tabItems.isEmpty()) {
            currentTabIndex = insertTab(0, getStartUrl("file:///android_asset/shortcut.html"), null, false);
        }

        // A reload always takes this branch, because it sets isFileChooserActive. Only the stored
        // tab is restored here; no new tab is inserted.
        if (isFileChooserActive) {
            long tabId = 0;
            WebTabAdapter.WebTabItem item = getTabItem2(currentTabIndex);
            String html;
            if (item != null) {
                tabId = item.tabId;
                html = item.url;
                deskMode = item.deskMode;
            } else {
                html = null;
            }

            // Outside start mode 0x01 this branch only takes the desk mode of the stored tab.
            // currentUrl3, title and history stay as they were.
            if ((PrefWeb.mStartPage == 0x01)) {
                if (TextUtils.isEmpty(html)) {
                    currentUrl3 = "file:///android_asset/shortcut.html";
                    darkMode = true;
                    if (item != null) {
                        item.url = "file:///android_asset/shortcut.html";
                    }
                } else {
                    currentUrl3 = html;
                    darkMode = "file:///android_asset/shortcut.html".equals(html);
                    currentTitle = DbBookTab.getTabTitle(this.appContext, tabId);
                    pendingUrlList = DbBookTab.getTabHistory(this.appContext, tabId);
                }

                // hasDownloadHandle overrides the shortcut page check made above.
                if (hasDownloadHandle) {
                    darkMode = false;
                }
            }
        } else if (!downloadActive) {
            // Select the tab that already shows the requested url, if any
            boolean found = false;
            Iterator<WebTabAdapter.WebTabItem> iterator = tabItems.iterator();
            while (true) {
                if (!iterator.hasNext()) break;
                WebTabAdapter.WebTabItem item = iterator.next();
                if (item == null) {
                    continue;
                }
                if (!MainUtil.isSameUrl(currentUrl3, item.url)) {
                    continue;
                }
                currentTabIndex = item.position;
                deskMode = item.deskMode;
                currentTitle = DbBookTab.getTabTitle(this.appContext, item.tabId);
                pendingUrlList = DbBookTab.getTabHistory(this.appContext, item.tabId);
                found = true;
                break;
            }
            // A new tab is inserted only when the current tab shares its parentId with the tab
            // before or after it. Otherwise currentTabIndex is kept and currentUrl3 gets no tab of
            // its own.
            if (!found) {
                WebTabAdapter.WebTabItem currentItem = this.getTabItem2(currentTabIndex);
                boolean hasParent = false;
                if (currentItem != null) {
                    WebTabAdapter.WebTabItem prev = getTabItem2(currentTabIndex - 1);
                    if (prev != null && prev.parentId == currentItem.parentId) {
                        hasParent = true;
                    } else {
                        WebTabAdapter.WebTabItem next = getTabItem2(currentTabIndex + 1);
                        if (next != null && next.parentId == currentItem.parentId) {
                            hasParent = true;
                        }
                    }
                }

                if (hasParent) {
                    currentTabIndex = insertTab(getNextTabIndex(false), currentUrl3, null, false);
                }
            }
        } else if (!TextUtils.isEmpty(currentUrl3)) {
            currentTabIndex = insertTab(getNextTabIndex(false), currentUrl3, null, false);
        }

        // Every branch above may move currentTabIndex, so the index is saved only after all of
        // them have run.
        saveCurrentTabIndex(true);

        // This comes last so that forceDesk wins over the desk mode read from any tab.
        if (PrefWeb.forceDesk) {
            deskMode = true;
        }
    }

    public final void updateNavButtons() {
        WebNestView currentPage = webView;
        if (currentPage == null) {
            return;
        }
        boolean canBack = true;

        if (webView != null) {
            List<WebTabAdapter.WebTabItem> items = tabItems;
            if (items != null && !items.isEmpty()) {
                // With no history left, back can still move to an earlier tab, so it stays enabled
                // when currentTabIndex is above 0. Back is disabled when there are no tabs at all.
                if (PrefZtwo.useFrameHistory ? !nestFrame.canGoBack() : !webView.canGoBack()) {
                    // Going back can still switch to the previous tab
                    canBack = currentTabIndex > 0;
                }
            } else {
                canBack = false;
            }
        } else {
            canBack = false;
        }

        // Forward reads the same history source as back, chosen by useFrameHistory.
        boolean canForward = PrefZtwo.useFrameHistory ? nestFrame.canGoForward() : webView.canGoForward();

        if (topBarView != null) {
            MyIconView backIcon = topBarView.backIcon;
            if (backIcon != null) {
                backIcon.setEnabled(canBack);
            }

            MyIconView forwardIcon = topBarView.forwardIcon;
            if (forwardIcon != null) {
                forwardIcon.setEnabled(canForward);
            }

        }
        if (bottomBarView2 != null) {
            MyIconView backIcon = bottomBarView2.backIcon;
            if (backIcon != null) {
                backIcon.setEnabled(canBack);
            }

            MyIconView forwardIcon = bottomBarView2.forwardIcon;
            if (forwardIcon != null) {
                forwardIcon.setEnabled(canForward);
            }
        }
    }

    public final void onPageScrolled(int y, int oldY) {
        if (isBarsHidden || barIndex == y) return;
        updatePageState(y, oldY, getVideoOffset());
    }

    public final boolean openUrl(String url, String extra) {
        if (nestFrame == null) {
            return false;
        }
        if (videoFrame != null) {
            closeVideoFrame(false);
        }

        // Returns false both when there is no frame and when the url was handled as a raw text
        // link; true means a page load was started.
        if (handleRawTextLink(url)) return false;

        hideFindBar();

        if (activeTabIndex != 0) {
            handleTabAction(activeTabIndex, addrFocused);
        }
        boolean desk = false;
        int viewState = 0, scrollOffset = 0;
        // The desk mode, view state and scroll offset are read from the old page, so they carry
        // over to the page created below.
        if (dragState2 != 0) {
            this.switchNestPage(this.dragState2, this.isDeskMode);
        }

        if (webView != null) {
            desk = webView.deskMode;
            viewState = this.getPendingViewState();
            scrollOffset = this.getScrollOffsetY();
            // Clearing the old page's clients and listener before pausing it keeps its late
            // callbacks from acting on the new page's UI.
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.setDownloadListener(null);
            webView.onPause();
            // In dark mode the old page is hidden. Otherwise it stays visible and darkModeLocked
            // is set, which makes updateFrameVisibility skip hiding neighbour frames.
            if (darkMode) {
                webView.setVisibility(View.GONE);
                darkModeLocked = false;
            } else {
                darkModeLocked = true;
            }
            // The progress bar is forced to finish, so the old page's load does not leave it
            // partly filled.
            if (!progressBar.isFinished) {
                updateProgress(100);
            }
        }
        webView = new WebNestView(this);
        webView.setDeskMode(desk);
        webView.setThemeColor(viewState, scrollOffset);
        // The new page goes one position above the frame's current page index.
        this.addPageView(this.nestFrame, this.webView, this.nestFrame.getPageIndex() + 1);
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) this.nestFrame.getLayoutParams();
        if (layoutParams != null) {
            // With a fixed top bar or no top scrolling, the frame gets no behavior. Its
            // translation is reset so an offset left by an earlier behavior does not remain.
            if (PrefWeb.fixTopBar || !MainUtil.isTopBarScroll()) {
                this.nestFrame.setTranslationY(0.0f);
                layoutParams.setBehavior(null);
            } else {
                layoutParams.setBehavior(new MyBehaviorWebTop(this.appContext, this.nestFrame, this.topBarFrame));
            }
        }
        this.updateScrollBar();
        this.setupWebView(this.nestFrame, this.webView, 0);
        String loadUrl = this.webView.checkUrl(url, false);
        this.changeUrl(loadUrl, false);
        this.lastUrl4 = extra;
        this.webView.loadUrlWithReferer(loadUrl, extra);
        if (tabBarAdapter != null && tabItems != null) {
            tabBarAdapter.setTabList(tabItems, this.currentTabIndex, darkMode, viewState, scrollOffset, true);
            this.updateAddButton(viewState, scrollOffset);
        }
        this.isLoading = false;
        return true;
    }

    public final void dismissSeekTextDialog() {
        if (seekTextDialog != null && seekTextDialog.isShowing()) {
            seekTextDialog.dismiss();
        }
        // The field is cleared even when the dialog was not showing.
        seekTextDialog = null;
    }

    public final int getWebViewHeight() {
        // Clamped at 0: a height of 100 with bars of 56 and 56 would give -12.
        int height = webView.getHeight() - MainUtil.getTopBarHeight() - MainUtil.getBottomBarHeight();
        if (height < 0) {
            height = 0;
        }
        return height;
    }

    /**
     * Returns true only when a new engine was created. An existing engine just has its view shown
     * or removed to match PrefTts.showTtsView, and the method returns false.
     */
    public final boolean initTts() {
        if (!PrefTts.useTts) return false;
        if (appContext == null) return false;
        if (tts != null) {
            if (PrefTts.showTtsView) {
                if (ttsView == null && handler != null) {
                    handler.post(new WebTtsAddTask(this));
                }
            } else {
                removeTtsView();
            }
            return false;
        }
        try {
            tts = new TextToSpeech(appContext, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    // An engine that fails to initialise is shut down.
                    if (status == TextToSpeech.ERROR) {
                        shutdownTts();
                    }
                }
            });
            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {
                    // Speech started while the activity is not registered, is paused, shows a
                    // video frame or has a picture-in-picture builder is stopped at once.
                    if (isEventRegistered && !isPaused && videoFrame == null && pipBuilder == null) {
                        updateTtsPlayState(true, false);
                    } else {
                        stopTts();
                    }
                }

                @Override
                public void onDone(String utteranceId) {
                    updateTtsPlayState(false, false);
                }

                @Override
                public void onError(String utteranceId) {
                    updateTtsPlayState(false, false);
                }
            });

            if (PrefTts.showTtsView) {
                if (this.ttsView == null && this.handler != null) {
                    this.handler.post(new WebTtsAddTask(this));
                }
            } else {
                this.removeTtsView();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public final void updateTabCounter() {
        int count = 0;
        if (tabItems != null) {
            count = tabItems.size();
        }

        if (topBarView != null) {
            // The top bar icon color follows the pending view state, while the bottom bar always
            // uses state 0.
            int color = MainUtil.getBarColor(darkMode, this.getPendingViewState());
            MyIconView tabIcon = topBarView.tabIcon;
            if (tabIcon != null) {
                tabIcon.setTabCount(currentTabIndex, count, color);
            }
        }
        if (this.bottomBarView2 != null) {
            int theme = MainUtil.getBarColor(darkMode, 0);
            MyIconView tabCount = this.bottomBarView2.tabIcon;
            if (tabCount != null) {
                tabCount.setTabCount(this.currentTabIndex, count, theme);
            }
        }
    }

    public final void updateFrameVisibility() {
        if (webCoord == null) return;
        int childCount = webCoord.getChildCount();
        if (childCount < 2) return;
        int itemCount = 0;
        if (tabItems != null) {
            itemCount = tabItems.size();
        }
        int prevPos = -1;
        int nextPos = -1;
        int currentPos = -1;
        // With 2 tabs only the other tab is a neighbour: next when at index 0, previous otherwise.
        // With more tabs both neighbours are kept. Only with tabLoop do they wrap, e.g. 5 tabs at
        // index 0 gives prev 4, next 1; without it prev is -1 and no previous frame is kept.
        if (itemCount == 1) {
            currentPos = currentTabIndex;
        }
        else if (itemCount == 2) {
            currentPos = currentTabIndex;
            if (currentPos == 0) {
                nextPos = currentPos + 1;
            } else {
                prevPos = currentPos - 1;
            }
        }
        else if (itemCount > 2) {
            currentPos = currentTabIndex;
            prevPos = currentPos - 1;
            nextPos = currentPos + 1;
            if (PrefZtwo.tabLoop) {
                if (prevPos < 0) {
                    prevPos = itemCount - 1;
                }
                if (nextPos >= itemCount) {
                    nextPos = 0;
                }
            }
        }
        // Despite their names, these hold the frames that are kept or attached for the previous,
        // current and next tab. A null means no such frame yet.
        WebNestFrame removedCurrent = null;
        WebNestFrame removedPrev = null;
        WebNestFrame removedNext = null;
        WebNestFrame removedNext2 = null;
        int index = childCount - 1;
        // Keep only the frames of the previous, current and next tab
        while (index > 0) {
            View childView = webCoord.getChildAt(index);
            if (childView != null && childView instanceof WebNestFrame) {
                WebNestFrame frame = (WebNestFrame) childView;
                WebTabAdapter.WebTabItem prev = getTabItem2(prevPos);
                if (prev != null && prev.frame != null && prev.frame.equals(childView)) {
                    removedPrev = frame;
                    // move to next iteration
                } else {
                    WebTabAdapter.WebTabItem current = getTabItem2(currentPos);
                    if (current != null && current.frame != null && current.frame.equals(childView)) {
                        removedCurrent = frame;
                        // move to next iteration
                    } else {
                        WebTabAdapter.WebTabItem next = getTabItem2(nextPos);
                        if (next != null && next.frame != null && next.frame.equals(childView)) {
                            removedNext2 = frame;
                            // move to next iteration
                        } else {
                            webCoord.removeView(frame);
                        }
                    }
                }
            }
            index--;
        }
        if (tabItems == null) return;
        // A frame matched in the walk is dropped again if its position is out of range or its list
        // entry is null.
        if (removedPrev != null) {
            boolean prevInRange = prevPos >= 0 && prevPos < itemCount;
            if (prevInRange && tabItems.get(prevPos) != null) {
                // skip removal
            } else {
                webCoord.removeView(removedPrev);
                removedPrev = null;
            }
        }
        if (removedNext2 != null) {
            boolean nextInRange = nextPos >= 0 && nextPos < itemCount;
            if (!nextInRange || tabItems.get(nextPos) == null) {
                webCoord.removeView(removedNext2);
                removedNext2 = null;
            } else {
                removedNext = removedNext2;
            }
        } else {
            removedNext = removedNext2;
        }
        if (removedPrev == null && prevPos >= 0 && prevPos < itemCount) {
            WebTabAdapter.WebTabItem prevItem = tabItems.get(prevPos);
            if (prevItem != null) {
                if (prevItem.frame == null) {
                    prevItem.frame = createWebFrame(prevItem.tabId, prevItem.url, prevItem.deskMode);
                }
                // A child that still has a parent makes addView throw, so the frame is first
                // detached from wherever it is.
                ViewParent parent = prevItem.frame.getParent();
                if (parent != null && parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(prevItem.frame);
                }
                if (prevItem.frame.needsLayout()) {
                    prevItem.frame.setLayoutParams(createFrameLayoutParams(prevItem.frame));
                }
                // Child order becomes previous at 1, then current, then next, each placed right
                // after the frame before it when that frame is attached.
                webCoord.addView(prevItem.frame, 1);
                removedPrev = prevItem.frame;
            }
        }
        if (removedCurrent == null && currentPos >= 0 && currentPos < itemCount) {
            WebTabAdapter.WebTabItem currentItem = tabItems.get(currentPos);
            if (currentItem != null) {
                if (currentItem.frame == null) {
                    currentItem.frame = createWebFrame(currentItem.tabId, currentItem.url, currentItem.deskMode);
                }
                ViewParent parent = currentItem.frame.getParent();
                if (parent != null && parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(currentItem.frame);
                }
                int insertIdx = 1;
                if (removedPrev != null) {
                    int prevIdx = webCoord.indexOfChild(removedPrev);
                    if (prevIdx >= 1) {
                        insertIdx = prevIdx + 1;
                    }
                }
                if (currentItem.frame.needsLayout()) {
                    currentItem.frame.setLayoutParams(createFrameLayoutParams(currentItem.frame));
                }
                webCoord.addView(currentItem.frame, insertIdx);
                removedCurrent = currentItem.frame;
            }
        }
        if (removedNext == null && nextPos >= 0 && nextPos < itemCount) {
            WebTabAdapter.WebTabItem nextItem = tabItems.get(nextPos);
            if (nextItem != null) {
                if (nextItem.frame == null) {
                    nextItem.frame = createWebFrame(nextItem.tabId, nextItem.url, nextItem.deskMode);
                }
                ViewParent parent = nextItem.frame.getParent();
                if (parent != null && parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(nextItem.frame);
                }
                int insertIdx = 1;
                if (removedCurrent != null) {
                    int currIdx = webCoord.indexOfChild(removedCurrent);
                    if (currIdx >= 1) {
                        insertIdx = currIdx + 1;
                    }
                }
                if (nextItem.frame.needsLayout()) {
                    nextItem.frame.setLayoutParams(createFrameLayoutParams(nextItem.frame));
                }
                webCoord.addView(nextItem.frame, insertIdx);
                removedNext = nextItem.frame;
            }
        }
        // When darkModeLocked is set, neighbour frames stay visible and running. Otherwise they
        // are paused and hidden; the current frame is never touched here.
        if (darkModeLocked) return;
        if (removedPrev != null && removedPrev.getVisibility() == View.VISIBLE) {
            WebNestView prevView = removedPrev.getWebView();
            if (prevView != null) {
                prevView.onPause();
            }
            removedPrev.setVisibility(View.GONE);
        }
        if (removedNext != null && removedNext.getVisibility() == View.VISIBLE) {
            WebNestView nextView = removedNext.getWebView();
            if (nextView != null) {
                nextView.onPause();
            }
            removedNext.setVisibility(View.GONE);
        }
    }

    public final void showPassView() {
        if (passView != null || handler == null) return;
        if (passItems != null && !passItems.isEmpty()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // State is checked again inside the task because it may have changed between
                    // posting and running.
                    if (passView != null || brightView2 == null) return;
                    try {
                        if (passItems == null || passItems.isEmpty()) return;
                        passView = new WebPassView(appContext);
                        passView.initView();
                        passView.setVisibility(View.VISIBLE);
                        passView.setPassListener(new WebTtsView.TtsListener() {
                            @Override
                            public void onClick() {
                                if (passView == null) return;
                                // A second tap while the popup is open does nothing.
                                if (menuPopup != null) return;
                                dismissMenuPopup();
                                List<MainItem.ChildItem> items = passItems;
                                if (items == null || items.isEmpty()) {
                                    MainUtil.showToast(appContext, R.string.empty);
                                    return;
                                }
                                if (MainApp.isDarkTheme) {
                                    menuPopup = new PopupMenu(new ContextThemeWrapper(WebViewActivity.this, R.style.MenuThemeDark), passView);
                                } else {
                                    menuPopup = new PopupMenu(WebViewActivity.this, passView);
                                }
                                Menu menu = menuPopup.getMenu();
                                int count = items.size();
                                int menuIndex = 0;
                                // Each entry adds one row for the user name and one for the password
                                for (int i = 0; i < count; i++) {
                                    MainItem.ChildItem item = items.get(i);
                                    if (item == null || item.password == null) continue;
                                    menu.add(0, menuIndex++, 0, makeCredentialText(item.userName, false));
                                    menu.add(0, menuIndex++, 0, makeCredentialText(item.password, true));
                                }
                                menuPopup.setOnMenuItemClickListener(new PassMenuClickListener(WebViewActivity.this));
                                menuPopup.setOnDismissListener(new PassMenuDismissListener(WebViewActivity.this));
                                menuPopup.show();
                            }
                        });
                        brightView2.addView(passView, MainApp.buttonSize, MainApp.buttonSize);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public final CoordinatorLayout.LayoutParams createFrameLayoutParams(WebNestFrame frame) {
        int topOffset = PrefWeb.fixTopBar ? MainUtil.getTopBarHeight() : 0;
        int bottomOffset = PrefWeb.fixBottomBar ? MainUtil.getBottomBarHeight() : 0;

        // -1 is MATCH_PARENT in both directions. The margins reserve room only for bars that are
        // fixed; a scrolling top bar is handled by the behavior instead.
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(-1, -1);
        if (!PrefWeb.fixTopBar && MainUtil.isTopBarScroll()) {
            params.setBehavior(new MyBehaviorWebTop(appContext, frame, topBarFrame));
        } else {
            // Without a behavior the translation is reset, so a frame moved earlier does not stay
            // offset.
            frame.setTranslationY(0.0f);
            params.setBehavior(null);
        }
        params.topMargin = topOffset;
        params.bottomMargin = bottomOffset;
        return params;
    }

    public final void dismissAdblockDialog() {
        if (adblockDialog != null && adblockDialog.isShowing()) {
            adblockDialog.dismiss();
        }
        adblockDialog = null;
    }
}
