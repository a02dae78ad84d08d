package com.mycompany.app.web;
import android.annotation.SuppressLint;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.RecyclerView;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogAdNative;
import com.mycompany.app.dialog.DialogAllowPopup;
import com.mycompany.app.dialog.DialogEditText;
import com.mycompany.app.dialog.DialogListBook;
import com.mycompany.app.dialog.DialogLoadBmg;
import com.mycompany.app.dialog.DialogLoadImg;
import com.mycompany.app.dialog.DialogMenuMain;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.dialog.DialogSetDown;
import com.mycompany.app.dialog.DialogSetFull;
import com.mycompany.app.dialog.DialogSetGesture;
import com.mycompany.app.dialog.DialogSetUseTts;
import com.mycompany.app.dialog.DialogTabMain;
import com.mycompany.app.dialog.DialogViewRead;
import com.mycompany.app.dialog.DialogViewSrc;
import com.mycompany.app.dialog.DialogWebBookList;
import com.mycompany.app.dialog.DialogWebSelect;
import com.mycompany.app.dialog.DialogWebView;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.main.MainListView2;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.QuickSearch;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditAuto;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyPopupMenu;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyScrollBar;
import com.mycompany.app.view.MyTextFast;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebCastView;
import com.mycompany.app.wview.WebHandView;
import com.mycompany.app.wview.WebManaView;
import com.mycompany.app.wview.WebTtsView;
import java.util.List;

public class WebViewActivity extends MainActivity
{
    public static final int tabLimit = MainApp.maxTabCount;
    public Context appContext;
    public boolean mClearOffset;
    public MyEditAuto addrEdit;
    public MyFadeFrame mFadeTop;
    public boolean mBarShown;
    public boolean mBarLocked;
    public int mBarHeight;
    public MyScrollBar scrollBar;
    public int mToolHeight;
    public MyFadeFrame mFadeMiddle;
    public boolean mTopShown;
    public String mCleanUrl;
    public int mTopHeight;
    public int mScrollPos;
    public int mBotHeight;
    public MyFadeFrame mFadeBottom;
    public boolean mBotShown;
    public boolean mIsLandscape;
    public boolean mFullLocked;
    public int mBarColor;
    public WebLoadView mLoadView;
    public boolean mLoadDone;
    public MyDialogBottom bottomDialog;
    public DialogAdNative mAdDialog;
    public String mDialogUrl;
    public MyAddrView mAddrView;
    public WebEmgLoad mEmgLoad;
    public boolean isEmgShown;
    public DialogEditText mEditDialog;
    public DialogTabMain tabMainDialog;
    public int mCurrentColor;
    public boolean mIsMenuOpen;
    public DialogWebBookList webBookListDialog;
    public boolean pageLoading;
    public boolean mSkipVideo;
    public QuickSearch quickSearch;
    public int mTabCount;
    public DialogListBook listBookDialog;
    public boolean mHideBars;
    public boolean castPending;
    public boolean mFullPending;
    public DialogLoadImg mLoadImgDialog;
    public boolean mHideBarsLocked;
    public int castState;
    public int mDragToPos;
    public boolean castInFrame;
    public MyTextFast mTitleText;
    public boolean mIsDeskMode;
    public WebCastView castView;
    public int mDragState;
    public MyDialogBottom mBottomTabView;
    public DialogLoadBmg loadBmgDialog;
    public MediaRouteButton mediaRouteButton;
    public WebGridDialog gridDialog;
    public FrameLayout castContainer;
    public WebEmgDialog emgDialog;
    public View castMiniView;
    public DialogSetDown mDownDialog;
    public WebHmgDialog hmgDialog;
    public boolean mIsListShown;
    public MyProgressBar progressBar;
    public MyDialogBottom mBottomMenu;
    public WebNestFrame nestFrame;
    public boolean mHideTop;
    public WebNestView webView;
    public List<WebTabAdapter.WebTabItem> tabItems;
    public DialogSeekWebText mSeekTextDialog;
    public boolean frameReplaced;
    public int mCurIndex;
    public DialogSetFull mFullDialog;
    public boolean isAdShown;
    public WebNestFrame mTabSwipeFrame;
    public boolean mAddrOnNew;
    public DialogSetUseTts mTtsDialog;
    public WebHandView handView;
    public boolean darkMode;
    public int mTabIndex;
    public RelativeLayout mGuideLayout;
    public WebNestFrame backNestFrame;
    public DialogSetGesture mGestureDialog;
    public View mGuideView;
    public boolean mTabSwipeSet;
    public TextView mGuideText;
    public DialogViewRead viewReadDialog;
    public boolean mAdBlocked;
    public RecyclerView mTabList;
    public boolean mZoneWait;
    public boolean mBlocked;
    public DialogViewSrc viewSrcDialog;
    public PictureInPictureParams.Builder pipBuilder;
    public int mBarMode;
    public String mLastUrl;
    public boolean mApplyDiff;
    public boolean mAddrFocused;
    public boolean mAlpha;
    public int mTabTotal;
    public DialogWebView webDialog;
    public PopupMenu menuPopup;
    public DialogAllowPopup mAllowDialog;
    public MyDialogBottom bottomDialog2;
    public MyBrightRelative brightView2;
    public String currentUrl3;
    public MyWebCoord webCoord;
    public int mTabPos;
    public String pageHost;
    public WebVideoFrame videoFrame;
    public boolean mIsLoading;
    public MyBarFrame mBarFrame;
    public WebNestFrame mSubFrame;
    public int mSubIndex;
    public View mCustomView;
    public WebNestView swipePageView;
    public MyPopupMenu mTabPopup2Menu;
    public WebTtsView ttsView;
    public int dragState2;
    public WebNestView mPageSwipePrev;
    public Handler handler;
    public int mViewState;
    public boolean mPageSwipeSet;
    public DialogWebSelect mSelectDialog;
    public PopupMenu mTabPopup;
    public DialogMenuMain mMenuDialog;
    public WebManaView managerView;
    public final Object mTabLock = new Object();

    /**
     * Only the first open dialog in this chain gets removeCast(); the rest are not asked, even if
     * several are open.
     */
    public final void releaseCastView() {
        if (webBookListDialog != null) {
            MainListView2 listView = webBookListDialog.listView;
            if (listView != null) {
                listView.removeCast();
            }
        } else if (listBookDialog != null) {
            MainListView listView = listBookDialog.listView;
            if (listView != null) {
                listView.removeCast();
            }
        } else if (tabMainDialog != null) {
            tabMainDialog.removeCast();
        } else if (gridDialog != null) {
            gridDialog.removeCast();
        } else if (emgDialog != null) {
            emgDialog.removeCast();
        } else if (hmgDialog != null) {
            hmgDialog.removeCast();
        } else if (viewReadDialog != null) {
            viewReadDialog.removeCast();
        } else if (viewSrcDialog != null) {
            viewSrcDialog.removeCast();
        }
        // Cast flags are cleared before the views are detached, so the state reads as idle even if
        // a removal below throws.
        castPending = false;
        castState = 0;
        castInFrame = false;
        // cast view
        if (castView != null) {
            try {
                // Removal errors are caught and logged so the view and container references are
                // still dropped and the mini controller is still handled.
                ViewParent parent = castView.getParent();
                if (parent != null && parent instanceof ViewGroup) {
                    ((ViewGroup)parent).removeView(castView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            castView = null;
        }
        // 컨테이너가 있으면 삭제
        if (castContainer != null) {
            try {
                castContainer.removeAllViewsInLayout();
            } catch (Exception e) {
                e.printStackTrace();
            }
            castContainer.setVisibility(View.GONE);
            castContainer = null;
        }
        mediaRouteButton = null;
        castMiniView = null;
        try {
            // The mini controller fragment may not be in the layout, so a null lookup just skips
            // the transaction.
            Fragment fragment = getSupportFragmentManager()
                    .findFragmentById(R.id.cast_mini_controller);
            if (fragment != null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(fragment);
                transaction.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void updateNestView(boolean isDarkNow) {
        if (webView == null) {
            return;
        }
        // Both values are set before either update path runs, so the update calls below see them.
        mApplyDiff = true;
        mCurrentColor = 0;
        // Only the dark path also passes the video offset and recolors the quick view; the light
        // path updates the background alone.
        if (isDarkNow) {
            updateBackgroundAll(getPendingViewState(), getScrollOffsetY(), getVideoOffset());
            if (webView.quickView != null) {
                webView.quickView.setColor(true);
            }
        } else {
            updateBackground(getPendingViewState(), getScrollOffsetY());
        }
    }

    public final void updateHandView(boolean updateColor) {
        if (!PrefZtri.showHand || handView == null) {
            return;
        }
        // Hidden while bars or the top are hidden, while video is full screen, during
        // picture-in-picture or in landscape; shown only in plain portrait browsing.
        if (mHideBars || mHideTop || videoFrame != null ||
                pipBuilder != null || !isPortraitScreen()) {
            handView.hide(false);
        } else {
            handView.show(updateColor);
        }
    }

    public final void finishPageSwipe(int mode, boolean isPrev) {
        if (nestFrame == null || webView == null) {
            return;
        }
        // Swipe state is cleared first, so every exit below, including a cancelled swipe, leaves
        // no half-finished drag.
        if (mPageSwipePrev != null) {
            mPageSwipePrev.release();
            mPageSwipePrev = null;
        }
        dragState2 = 0;
        mPageSwipeSet = false;
        swipePageView = null;
        if (webView == null) {
            return;
        }
        if (Float.compare(webView.mDragOffset, 0.0f) != 0) {
            webView.mDragOffset = 0.0f;
            webView.invalidate();
        }
        // 4 이외에는 이동 없이 원위치
        if (mode != 4) {
            nestFrame.resetPages();
            return;
        }
        int index;
        if (isPrev) {
            index = nestFrame.getPageIndex() - 1;
        } else {
            index = nestFrame.getPageIndex() + 1;
        }
        WebNestView nextView = nestFrame.getPageView(index);
        // With no neighbouring page in the frame, the swipe falls back to the WebView's own back
        // or forward history.
        if (nextView == null) {
            nestFrame.resetPages();
            pageLoading = false;
            if (isPrev) {
                webView.goBack();
            } else {
                webView.goForward();
            }
            return;
        }
        prepareSwitch();
        // Desktop mode is read from the outgoing view before it is replaced, so the incoming page
        // can inherit it.
        boolean isDesk = webView.deskMode;
        // The outgoing view's clients are detached before it is paused, so the hidden page no
        // longer calls this activity's client, chrome client or download handler.
        webView.setWebViewClient(null);
        webView.setWebChromeClient(null);
        webView.setDownloadListener(null);
        webView.onPause();
        webView.setVisibility(View.GONE);
        // Forces an unfinished progress bar to 100 so it does not stay part-filled after the view
        // changes.
        if (!progressBar.isFinished) {
            updateProgress(100);
        }
        nestFrame.setPageIndex(index);
        webView = nextView;
        if (mClearOffset && Float.compare(nextView.mDragOffset, 0.0f) != 0) {
            nextView.mDragOffset = 0.0f;
            nextView.invalidate();
        }
        // A page that was never set up goes through full init; one that was already set up only
        // gets its clients back.
        if (webView.needsInit()) {
            initNestView(nestFrame, webView, 0);
        } else {
            webView.setWebViewClient(new LocalWebViewClient());
            webView.setWebChromeClient(new LocalChromeClient());
            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                            String mimetype, long contentLength) {
                    startDownload(WebViewActivity.this, url, contentDisposition, mimetype,
                            contentLength, true);
                }
            });
        }
        webView.onResume();
        webView.setVisibility(View.VISIBLE);
        // 이전 페이지의 데스크톱 모드를 유지
        if (webView.deskMode != isDesk) {
            webView.deskMode = isDesk;
            if (isDesk) {
                String curUrl = webView.getUrl();
                webView.getSettings().setUserAgentString(MainUtil.getDesktopAgent(webView.getContext()));
                MainUtil.loadPageUrl(webView, curUrl, false);
            } else {
                webView.setUserAgent(webView.getContext(), PrefZtwo.mUserAgent);
            }
            webView.applyDeskMode();
        }
        String url = webView.getUrl();
        // With no URL on the new view, the address shows the saved tab's URL; otherwise the tab
        // item and its database row are updated to the new page.
        if (TextUtils.isEmpty(url)) {
            WebTabAdapter.WebTabItem item = getTabItem(mCurIndex);
            if (item != null) {
                url = item.url;
            }
        } else {
            WebTabAdapter.WebTabItem item = getTabItem(mCurIndex);
            if (item != null) {
                item.url = url;
                String title = item.title = getDisplayTitle(webView, url);
                item.deskMode = isDesk;
                DbBookTab.updateTab(appContext, item.tabId, item.url, title, isDesk, null, PrefSync.secretMode);
            }
        }
        changeUrl(url, true);
        pageLoading = false;
        updateOverView();
    }

    public final void dismissBottomMenu() {
        if (mBottomTabView != null && mBottomTabView.isShowing()) {
            mBottomTabView.dismiss();
        }
        // The screen lock is released only when video is full screen and a bottom menu existed;
        // this check has to run before the field is cleared below.
        if (videoFrame != null && mBottomTabView != null) {
            mFullLocked = false;
            MainUtil.setScreenLock(this, false);
        }
        mBottomTabView = null;
    }

    public final void dismissWebDialog() {
        if (webDialog != null && webDialog.isShowing()) {
            webDialog.dismiss();
        }
        webDialog = null;
    }

    public final void removeGuideLayout() {
        if (brightView2 == null) {
            return;
        }
        // Clearing the guide mode and area, then invalidating, stops the bright view drawing the
        // guide after the layout is removed.
        brightView2.mGuideMode = 0;
        if (brightView2.mGuideArea != null) {
            brightView2.mGuideArea = null;
            brightView2.invalidate();
        }
        if (mGuideLayout != null) {
            brightView2.removeView(mGuideLayout);
            mGuideLayout = null;
        }
        mGuideView = null;
        mGuideText = null;
    }

    @SuppressLint("RtlHardcoded")
    public final void updateScrollBar() {
        if (scrollBar == null) {
            return;
        }
        // Visibility is reset on every call, even when the position has not changed; a set
        // position leaves the bar INVISIBLE rather than GONE.
        if (PrefZone.scrollPos != 0) {
            scrollBar.setVisibility(View.INVISIBLE);
        } else {
            scrollBar.setVisibility(View.GONE);
        }
        if (webView != null) {
            webView.setScrollPos(PrefZone.scrollPos);
        }
        int pos = PrefZone.scrollPos;
        // Layout params are touched only when the position changes; position 0 keeps the old
        // gravity.
        if (mScrollPos == pos) {
            return;
        }
        mScrollPos = pos;
        if (pos == 0) {
            return;
        }
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)
                scrollBar.getLayoutParams();
        if (params == null) {
            return;
        }
        // Position 1 puts the bar on the left; any other nonzero value puts it on the right.
        if (mScrollPos == 1) {
            params.gravity = Gravity.LEFT;
            scrollBar.setPosLeft(true);
        } else {
            params.gravity = Gravity.RIGHT;
            scrollBar.setPosLeft(false);
        }
    }

    public final boolean isVideoDown(String pageUrl, String mediaUrl) {
        if (!PrefZone.downButton) {
            return false;
        }
        if (mSkipVideo) {
            return false;
        }
        if (TextUtils.isEmpty(mediaUrl)) {
            return false;
        }
        String host = MainUtil.getHost(pageUrl, true);
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        // 이 사이트들은 주소와 상관없이 허용
        if (host.endsWith("facebook.com") || host.endsWith("instagram.com") || host.endsWith("twitter.com")
                || host.endsWith("yahoo.com") || host.endsWith("pornhub.com") || host.endsWith("nicovideo.jp")
                || host.endsWith("giphy.com")) {
            return true;
        }
        // HLS playlists count only when a stream save path is set.
        if (mediaUrl.endsWith(".m3u8")) {
            return !TextUtils.isEmpty(PrefAlbum.streamPath);
        }
        // 오디오는 제외
        if (mediaUrl.endsWith(".mp3") || mediaUrl.endsWith(".m4a") || mediaUrl.endsWith(".aac")
                || mediaUrl.endsWith(".ts")) {
            return false;
        }
        String ext = MainUtil.getExtension(mediaUrl, false);
        // A URL with no extension is treated as video.
        if (TextUtils.isEmpty(ext)) {
            return true;
        }
        if (ext.equals("m3u8")) {
            return !TextUtils.isEmpty(PrefAlbum.streamPath);
        }
        return !ext.equals("mp3") && !ext.equals("m4a") && !ext.equals("aac");
    }

    public final void finishTabSwipe(int mode, boolean isPrev) {
        if (backNestFrame != null) {
            backNestFrame.destroyFrame();
            backNestFrame = null;
        }
        if (webCoord != null) {
            webCoord.resetTabMove();
        }
        int index = 0;
        mTabIndex = 0;
        mTabSwipeSet = false;
        mTabSwipeFrame = null;
        // Frame and swipe fields are cleared up front, so every mode below starts with no tab
        // swipe in progress.
        synchronized (mTabLock) {}
        // Read before mAddrOnNew is cleared, since the flag is reset for every mode.
        boolean addrFocus = mAddrOnNew && PrefWeb.openKeyboard;
        mAddrOnNew = false;
        if (mode == 1) {
            switchToFrame(null, null, false, false);
            if (addrFocus) {
                darkMode = "file:///android_asset/shortcut.html".equals(null);
                if (webView != null) {
                    int state = getPendingViewState();
                    if (state != mViewState) {
                        applyViewState(state, getScrollOffsetY());
                    }
                }
                if (addrEdit != null) {
                    // Focus is delayed 200 ms.
                    addrEdit.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            focusAddr(true);
                        }
                    }, 200);
                }
            }
        } else if (mode == 2) {
            // 현재 탭 닫기
            if (webView != null) {
                WebTabAdapter.WebTabItem item = getTabItem(mCurIndex);
                if (item != null) {
                    prepareSwitch();
                    webView.onPause();
                    nestFrame.setExternal(false);
                    webCoord.removeView(nestFrame);
                    WebNestFrame backFrame;
                    // With undo enabled, the removed frame is kept with its tab item so the
                    // snackbar can restore it; otherwise it is released at once.
                    if (PrefWeb.mTabUndo) {
                        backFrame = nestFrame;
                        backFrame.setBackItem(item);
                    } else {
                        nestFrame.releaseAll(null);
                        backFrame = null;
                    }
                    if (!progressBar.isFinished) {
                        updateProgress(100);
                    }
                    // The database row is deleted before the list entry, using the item taken from
                    // the current index.
                    DbBookTab.deleteTab(appContext, item.tabId);
                    // The removal, index step and reorder happen together under the tab lock.
                    // Closing the tab at index 3 leaves the current index at 2.
                    synchronized (mTabLock) {
                        tabItems.remove(mCurIndex);
                        mCurIndex--;
                        saveCurrentTabIndex(true);
                        reorderTabs(tabItems);
                    }
                    // If no tabs remain, a fresh frame is opened on the start page; the undo
                    // snackbar is still offered in both cases.
                    if (tabItems != null && tabItems.size() != 0) {
                        reloadTabs();
                        updateTabBar(1, true);
                        if (backFrame != null) {
                            showUndoSnackbar(backFrame);
                        }
                    } else {
                        switchToFrame(null, getStartUrl(currentUrl3), false, false);
                        if (backFrame != null) {
                            showUndoSnackbar(backFrame);
                        }
                    }
                }
            }
        } else if (mode == 3) {
            switchTab(mCurIndex, false);
        } else if (mode == 4) {
            // 인접 탭으로 이동
            int next;
            if (isPrev) {
                next = mCurIndex - 1;
            } else {
                next = mCurIndex + 1;
            }
            // With looping, e.g. 5 tabs: going back from 0 gives 4 and going forward from 4 gives
            // 0. With one tab the swipe does nothing.
            if (PrefZtwo.tabLoop) {
                if (isPrev) {
                    if (next < 0) {
                        if (tabItems == null) {
                            return;
                        }
                        index = tabItems.size() - 1;
                        if (index == mCurIndex) {
                            return;
                        }
                    } else {
                        index = next;
                    }
                } else {
                    if (tabItems == null) {
                        return;
                    }
                    // Past the end, index stays at its initial 0.
                    if (next >= tabItems.size()) {
                        if (mCurIndex == 0) {
                            return;
                        }
                    } else {
                        index = next;
                    }
                }
            } else {
                index = next;
            }
            switchTab(index, true);
        }
    }

    public final void dismissBottomSheet() {
        if (bottomDialog2 != null && bottomDialog2.isShowing()) {
            bottomDialog2.dismiss();
        }
        bottomDialog2 = null;
    }

    public final void closeAllPopups() {
        dismissTabPopupMenu();
        mTabPopup2Menu = null;
        dismissTabPopup2();
        dismissWebTabPopup();
        dismissTabPopup3();
        dismissLinkPopup();
        dismissTabPopup();
        dismissPopupMenu();
        dismissMenuPopup();
    }

    public final void resetNestFrame() {
        if (nestFrame == null) {
            return;
        }
        // Runs only when the frame is idle and no tab swipe or page swipe is in progress.
        if (!nestFrame.isAnimating() && mTabIndex == 0 && dragState2 == 0) {
            // isAdShown is true only while handleBackPress runs, so that call sees it set and
            // nothing after it does.
            frameReplaced = PrefWeb.mTabUndo;
            isAdShown = true;
            handleBackPress();
            isAdShown = false;
        }
    }

    public final boolean updateLayoutMargin(CoordinatorLayout.LayoutParams params) {
        if (params == null) {
            return false;
        }
        int top = 0;
        int bottom = 0;
        // A single-tab layout takes a top margin and otherwise a bottom margin; each is at least
        // MainApp.minBarHeight.
        if (isSingleTab()) {
            top = PrefPdf.quickTop;
            if (top < MainApp.minBarHeight) {
                top = MainApp.minBarHeight;
            }
        } else {
            bottom = PrefPdf.quickBottom;
            if (bottom < MainApp.minBarHeight) {
                bottom = MainApp.minBarHeight;
            }
        }
        // Returns true only when a margin actually changes, so callers request layout only then.
        if (params.topMargin == top && params.bottomMargin == bottom) {
            return false;
        }
        params.topMargin = top;
        params.bottomMargin = bottom;
        return true;
    }

    public final void setUrlFocus(boolean isFocus) {
        if (addrEdit == null) {
            return;
        }
        if (isFocus) {
            addrEdit.requestFocus();
            addrEdit.selectAll();
            // The keyboard is shown 200 ms after focus, and mHideBarsLocked is cleared 600 ms
            // after that, about 800 ms in all.
            addrEdit.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // The field is checked again because it may have been cleared while the post
                    // was pending.
                    if (addrEdit == null) {
                        return;
                    }
                    try {
                        InputMethodManager inputMgr = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMgr.showSoftInput(addrEdit, InputMethodManager.SHOW_IMPLICIT);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    addrEdit.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mHideBarsLocked = false;
                        }
                    }, 600);
                }
            }, 200);
        } else {
            try {
                InputMethodManager inputMgr = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMgr.hideSoftInputFromWindow(addrEdit.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                updateWindowBars(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final int getNewTabIndex(boolean inGroup) {
        int index = mCurIndex;
        int next = index + 1;
        // Without tab grouping, a new tab always goes right after the current one.
        if (!PrefTts.groupTab) {
            return next;
        }
        if (tabItems == null) {
            return next;
        }
        // With grouping on but outside a group, the new tab is appended at the end.
        if (!inGroup) {
            return tabItems.size();
        }
        // 같은 그룹의 탭들 뒤에 추가
        WebTabAdapter.WebTabItem item = getTabItem(index);
        if (item != null && item.groupId != 0L) {
            if (tabItems != null && next >= 0 && next < tabItems.size()) {
                long groupId = item.groupId;
                int size = tabItems.size();
                int last = next;
                for (; next < size; next++) {
                    WebTabAdapter.WebTabItem nextItem = tabItems.get(next);
                    if (nextItem != null) {
                        if (nextItem.groupId != groupId) {
                            return next;
                        }
                        last = next;
                    }
                }
                next = last;
            }
        }
        return next;
    }

    public final void dismissListBook() {
        // The flag is cleared even when no dialog is showing.
        mIsListShown = false;
        if (listBookDialog != null && listBookDialog.isShowing()) {
            listBookDialog.dismiss();
        }
        listBookDialog = null;
    }

    public final void dismissTabPopup() {
        if (mTabPopup != null) {
            mTabPopup.dismiss();
            mTabPopup = null;
        }
    }

    public final void removeTtsView() {
        if (ttsView != null && handler != null) {
            // Removal is posted to the handler, and the view is checked again when the post runs,
            // so a second call in the meantime does nothing.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (ttsView != null) {
                        if (brightView2 != null) {
                            brightView2.removeView(ttsView);
                        }
                        ttsView = null;
                    }
                }
            });
        }
    }

    public final void updateQuickSearchLayout() {
        if (quickSearch == null) {
            return;
        }
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)
                quickSearch.getLayoutParams();
        if (updateLayoutMargin(params)) {
            quickSearch.requestLayout();
        }
    }

    public final void updateManaView() {
        if (managerView == null || webView == null) {
            return;
        }
        // Hidden while an overlay is open or there is no current URL.
        if (isOverlayShowing()) {
            managerView.hide(false);
            return;
        }
        String url = currentUrl3;
        if (TextUtils.isEmpty(url)) {
            managerView.hide(false);
            return;
        }
        // Shown for recognised manga pages and for any URL containing "/comic/" or "/origin/".
        if (MainUtil.isMangaPage(url, pageHost)) {
            managerView.show(false);
        } else if (url.contains("/comic/") || url.contains("/origin/")) {
            managerView.show(false);
        } else {
            managerView.hide(false);
        }
    }

    public final void dismissLoadBmg() {
        if (loadBmgDialog != null && loadBmgDialog.isShowing()) {
            loadBmgDialog.dismiss();
        }
        loadBmgDialog = null;
    }

    public final void dismissMenuPopup() {
        if (menuPopup != null) {
            menuPopup.dismiss();
            menuPopup = null;
        }
    }
}
