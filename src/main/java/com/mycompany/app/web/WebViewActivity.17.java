package com.mycompany.app.web;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.widget.PopupMenu;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.mediarouter.app.MediaRouteButton;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.dialog.DialogMenuList;
import com.mycompany.app.dialog.DialogPopupMenu;
import com.mycompany.app.dialog.DialogPreview;
import com.mycompany.app.dialog.DialogSetAdblock;
import com.mycompany.app.dialog.DialogSetDark;
import com.mycompany.app.dialog.DialogSetTrans;
import com.mycompany.app.dialog.DialogSetUseTts;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.QuickAdapter;
import com.mycompany.app.quick.QuickAdd;
import com.mycompany.app.quick.QuickControl;
import com.mycompany.app.quick.QuickSearch;
import com.mycompany.app.quick.QuickView;
import com.mycompany.app.setting.SettingAdvanced;
import com.mycompany.app.setting.SettingNews;
import com.mycompany.app.setting.SettingPay;
import com.mycompany.app.swipe.MySwipeRefreshLayout;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyGLView;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyScrollBar;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebNewsView;
import java.util.List;

public class WebViewActivity extends MainActivity {
    public static final int LAYOUT_MATCH = MainApp.LAYOUT_MATCH;
    public Context appContext;
    public DialogMenuList mListDialog;
    public WebNewsView newsView;
    public MySnackbar mAlertFast;
    public boolean mNewsWait;
    public Runnable mQuickReload;
    public int mBarHeight;
    public MyScrollBar scrollBar;
    public int mNavHeight;
    public int mScrollBarPos;
    public int mWaitDelay;
    public MyIconView mMenuView;
    public boolean mFullBlock;
    public QuickSearch quickSearch;
    public QuickControl mQuickControl;
    public boolean mQuickMenuOpen;
    public int mRouteColor;
    public boolean mShareLink;
    public boolean mCastActive;
    public MyGLView mGLView;
    public MediaRouteButton mediaRouteButton;
    public boolean mIsInit;
    public boolean isPaused;
    public boolean mIsTouching;
    public MyProgressBar progressBar;
    public String mLinkTitle;
    public int[] mWindowSize;
    public WebNestFrame nestFrame;
    public boolean mIsListShown;
    public DialogPreview mPreviewDialog;
    public WebNestView webView;
    public MyButtonImage mFloatButton;
    public MyCoverView mCoverView;
    public boolean mUseHtml;
    public boolean mIsExternal;
    public boolean mEditMode;
    public MySwipeRefreshLayout mSwipeRefresh;
    public List<WebTabAdapter.WebTabItem> mListTabs;
    public int mTabIndex;
    public DialogSetDark mDarkDialog;
    public boolean deskMode;
    public boolean mIsScrollLocked;
    public int mWebScrollPos;
    public DialogSetTrans mTransDialog;
    public DialogSetUseTts mTtsDialog;
    public boolean mQuickMode;
    public DialogSetAdblock mBlockDialog;
    public boolean mIsEndList;
    public String mWaitImage;
    public MyAddrView mAddrView;
    public DialogPopupMenu mPopupMenu;
    public boolean mIsComplete;
    public String mWaitLink;
    public boolean mWebReady;
    public boolean mIsUrlSaved;
    public boolean mIsAddrFocused;
    public int mPageHeight;
    public boolean mIsEditLoad;
    public MyBrightRelative brightView2;
    public String mPageUrl;
    public MyWebCoord webCoord;
    public int mWaitAnim;
    public String pageHost;
    public ListTask listTask;
    public AppBarLayout appBar;
    public int mTouchLock;
    public boolean mIsScrollUp;
    public MyBarFrame mBarFrame;
    public WebNestFrame mPrevFrame;
    public int mMaxHeight;
    public boolean mIsScrollDown;
    public MySnackbar mTabMsbFast;
    public String mWaitInfo;
    public Context mAppContext;
    public MySnackbar mCtrlMsbFast;
    public PopupMenu mQuickPopup;
    public MyAddrView mEditView;

    @SuppressLint("RtlHardcoded")
    public final void initWebLayout() {
        if (mSwipeRefresh == null && this.webCoord != null) {
            if (PrefWeb.mTabBarMode != 0) {
                createTabBar(0, 0);
                appBar.setExpanded(true);
            }
            webView = new WebNestView(this);
            webView.setDeskMode(deskMode);
            nestFrame = new WebNestFrame(appContext);
            nestFrame.setQuickMode(mQuickMode);
            nestFrame.setExternal(mIsExternal);
            addPageView(nestFrame, webView, 0);
            WebNestFrame frame = nestFrame;
            frame.setLayoutParams(createFrameLayoutParams(frame));
            applyWebSettings(nestFrame, webView, 0);
            WebTabAdapter.WebTabItem item = getTabItem2(mTabIndex);
            if (item != null) {
                item.frame = nestFrame;
            }
            updateFrameVisibility();
            // the refresh layout goes right after the last page frame
            ViewGroup coord = this.webCoord;
            int childCount;
            int index;
            if (coord != null && (childCount = coord.getChildCount()) >= 2) {
                int lastFrame = 1;
                for (int i = 1; i < childCount; i++) {
                    View childAt = this.webCoord.getChildAt(i);
                    if (childAt != null && childAt instanceof WebNestFrame) {
                        lastFrame = Math.max(lastFrame, i);
                    }
                }
                index = lastFrame + 1;
            } else {
                index = 0;
            }
            mSwipeRefresh = new MySwipeRefreshLayout(appContext);
            mSwipeRefresh.initLayout();
            mSwipeRefresh.setVisibility(8);
            CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(MainApp.LAYOUT_MATCH,
                    MainApp.LAYOUT_MATCH);
            params.gravity = 1;
            this.webCoord.addView(mSwipeRefresh, index, params);
            int barIndex = index + 1;
            progressBar = new MyProgressBar(appContext);
            updateProgressColor(0);
            progressBar.setVisibility(8);
            CoordinatorLayout.LayoutParams params1 = new CoordinatorLayout.LayoutParams(-1, MainApp.PROGRESS_HEIGHT);
            params1.setAnchorId(com.mycompany.app.soulbrowses.R.id.top_view);
            params1.anchorGravity = 80;
            params1.gravity = 80;
            this.webCoord.addView(progressBar, barIndex, params1);
            int scrollIndex = barIndex + 1;
            scrollBar = new MyScrollBar(appContext);
            scrollBar.setPreColor(MainApp.isDarkTheme ? MainApp.COLOR_SCROLL_DARK : MainApp.COLOR_SCROLL);
            CoordinatorLayout.LayoutParams params2 = new CoordinatorLayout.LayoutParams(MainApp.GAP_SIZE * 2, -1);
            if ((mScrollBarPos = PrefZone.scrollPos) == 1) {
                params2.gravity = 3;
            } else {
                params2.gravity = 5;
            }
            this.webCoord.addView(scrollBar, scrollIndex, params2);
            if (PrefZone.scrollPos != 0) {
                scrollBar.setVisibility(4);
            } else {
                scrollBar.setVisibility(8);
            }
            webView.setScrollPos(PrefZone.scrollPos);
            updateWebLayout();
            mSwipeRefresh.setListener(new MySwipeRefreshLayout.OnRefreshListener() {
                @Override
                public final void onRefresh() {
                    WebNestView view = WebViewActivity.this.webView;
                    if (view == null) {
                        return;
                    }
                    view.reloadPage();
                    WebViewActivity.this.syncBehaviorState();
                }
            });
            scrollBar.setListener(new MyScrollBar.ScrollBarListener() {
                @Override
                public final void onScroll(int pos) {
                    View view = WebViewActivity.this.webView;
                    if (view == null) {
                        return;
                    }
                    view.scrollTo(0, pos);
                }

                @Override
                public final int getScrollOffset() {
                    WebNestView view = WebViewActivity.this.webView;
                    if (view == null) {
                        return 0;
                    }
                    return view.computeVerticalScrollOffset();
                }

                @Override
                public final void onScrollEnd() {}

                @Override
                public final int getScrollRange() {
                    WebNestView view = WebViewActivity.this.webView;
                    if (view == null) {
                        return 0;
                    }
                    return view.computeVerticalScrollRange();
                }

                @Override
                public final int getScrollExtent() {
                    WebNestView view = WebViewActivity.this.webView;
                    if (view == null) {
                        return 0;
                    }
                    return view.computeVerticalScrollExtent();
                }
            });
            if (mQuickMode) {
                webView.post(new Runnable() {
                    @Override
                    public final void run() {
                        WebViewActivity activity = WebViewActivity.this;
                        WebNestView view = activity.webView;
                        if (view != null) {
                            view.showQuick(activity.mQuickMode);
                        }
                    }
                });
            }
            if (isPaused) {
                webView.onPause();
            } else {
                webView.onResume();
            }
            mWebReady = true;
            updateBarIcons(getLoadUrl());
            MyAsyncTask task = this.listTask;
            if (task != null && task.status != MyAsyncTask.Status.FINISHED) {
                task.cancel(false);
            }
            this.listTask = null;
            this.listTask = new ListTask(this);
            this.listTask.execute(new Void[0]);
        }
    }

    public final void updateRouteColor(int color) {
        if (mediaRouteButton == null) {
            return;
        }
        int tint;
        if (mCastActive) {
            tint = -1;
        } else {
            tint = MyIconView.getIconColor(MainUtil.getBarColor(mQuickMode, color), false);
        }
        if (mRouteColor != tint) {
            mRouteColor = tint;
            MainUtil.setRouteColor(appContext, mediaRouteButton, tint);
        }
    }

    public final void applyWebSettings(WebNestFrame frame, WebNestView view, int type) {
        if (view == null) {
            return;
        }
        int zoom = PrefZone.mTextZoom;
        if (zoom < 50 || zoom > 500) {
            PrefZone.mTextZoom = 100;
        }
        if (!view.jsAdded) {
            view.setJsAdded(true);
            view.addJavascriptInterface(new WebAppInterface(), "android");
        }
        WebSettings settings = view.getSettings();
        settings.setTextZoom(PrefZone.mTextZoom);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setDatabaseEnabled(true);
        settings.setMixedContentMode(0);
        if (Build.VERSION.SDK_INT < 30) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        settings.setAllowFileAccess(true);
        if (!PrefZone.showImage) {
            settings.setLoadsImagesAutomatically(false);
        }
        MainUtil.setForceDark(settings, MainApp.isDarkWeb);
        if (type == 0) {
            String agent = MainUtil.getBaseAgent(settings.getUserAgentString());
            if (!TextUtils.isEmpty(agent) && !agent.equals(PrefZtwo.mUserAgent2)) {
                PrefZtwo.mUserAgent2 = agent;
                PrefSet.putString(appContext, 16, "mUserAgent2", agent);
            }
        }
        if (view.deskMode) {
            settings.setUserAgentString(MainUtil.getDesktopAgent(appContext));
        } else {
            view.setUserAgent(appContext, PrefZtwo.mUserAgent);
        }
        view.setEnableJs(PrefWeb.mEnableJs);
        view.setCookieMode(PrefWeb.mEnableCookie, PrefWeb.mThirdCookie, PrefSync.secretMode);
        view.setOverScrollMode(2);
        if (type == 2) {
            return;
        }
        if (type == 0) {
            view.setWebViewClient(new LocalWebViewClient());
            view.setWebChromeClient(new LocalChromeClient());
        }
        view.setDownloadListener(new DownloadListener() {
            @Override
            public final void onDownloadStart(String url, String userAgent, String contentDisposition,
                    String mimeType, long contentLength) {
                WebViewActivity.startDownload(WebViewActivity.this, url, contentDisposition, mimeType,
                        contentLength, true);
            }
        });
        view.setListener(new WebNestView.WebViewListener() {
            @Override
            public final boolean onTouchSwipe(int action, float x, float y) {
                WebViewActivity activity = WebViewActivity.this;
                if (activity.mSwipeRefresh == null) {
                    return false;
                }
                if (activity.mTouchLock == 0 && !activity.isDialogShowing()) {
                    WebViewActivity activity1 = WebViewActivity.this;
                    String pageUrl = activity1.mPageUrl;
                    String pageHost = activity1.pageHost;
                    // no pull-to-refresh on short-video pages
                    boolean isShortVideo;
                    if (!TextUtils.isEmpty(pageHost)) {
                        if (pageHost.endsWith("tiktok.com")) {
                            isShortVideo = true;
                        } else if (pageHost.endsWith("youtube.com") && pageUrl != null && pageUrl.length() >= 22) {
                            isShortVideo = pageUrl.startsWith("/shorts/", 21);
                        } else {
                            isShortVideo = false;
                        }
                    } else {
                        isShortVideo = false;
                    }
                    if (isShortVideo) {
                        WebViewActivity.this.mSwipeRefresh.cancelTouch();
                        return false;
                    }
                    return WebViewActivity.this.mSwipeRefresh.handleTouch(action, x, y);
                }
                WebViewActivity.this.mSwipeRefresh.cancelTouch();
                return false;
            }

            @Override
            public final void onSettingNoti() {
                Intent intent = new Intent(WebViewActivity.this.appContext, SettingAdvanced.class);
                intent.putExtra("EXTRA_NOTI", true);
                intent.putExtra("EXTRA_INDEX", 14);
                WebViewActivity.this.startActivity(intent);
            }

            @Override
            public final void onScrollChange(int pos) {
                WebViewActivity activity = WebViewActivity.this;
                if (activity.webView == null) {
                    return;
                }
                if (PrefZone.scrollPos != 0) {
                    MyScrollBar bar = activity.scrollBar;
                    if (bar != null) {
                        bar.updateScroll(0, 0);
                    }
                }
                WebViewActivity.this.setToolbarExpanded(true);
            }

            @Override
            public final void onTouchDown() {
                WebViewActivity activity = WebViewActivity.this;
                activity.updateMenuBadge(false);
            }

            @Override
            public final void onStopSpeech() {
                WebViewActivity activity = WebViewActivity.this;
                activity.stopTts();
            }
        });
        view.setQuickListener(new WebNestView.WebQuickListener() {
            @Override
            public final void onOpenItem(QuickAdapter.QuickItem item, boolean withThumb) {
                if (withThumb) {
                    WebViewActivity.showUrlLink(WebViewActivity.this, item.url, item.mThumb, item.title, false);
                } else {
                    WebViewActivity.showUrlLink(WebViewActivity.this, item.url, null, item.title, false);
                }
            }

            @Override
            public final void onNewsClick(boolean load) {
                if (load) {
                    WebNewsView view = WebViewActivity.this.newsView;
                    if (view == null) {
                        return;
                    }
                    view.setLoad(true);
                    WebViewActivity.this.webView.reloadNews();
                    return;
                }
                WebViewActivity.this.startActivity(new Intent(WebViewActivity.this.appContext, SettingNews.class));
            }

            @Override
            public final void onItemClick(QuickAdapter.QuickItem item) {
                int mode = PrefZtwo.mQuickOpen;
                if (mode == 0) {
                    WebViewActivity activity = WebViewActivity.this;
                    activity.showReadDialog(null, item, false);
                    return;
                }
                int action = 4;
                if (mode == 1) {
                    action = 1;
                } else if (mode != 2) {
                    if (mode == 3) {
                        action = 3;
                    } else if (mode != 4) {
                        if (!PrefSync.secretMode) {
                            action = 5;
                        } else {
                            action = 2;
                        }
                    }
                } else {
                    action = 2;
                }
                WebViewActivity activity = WebViewActivity.this;
                String url = item.url;
                String title = item.title;
                activity.runMenuAction(action, url, title);
            }

            @Override
            public final void onEditMode(boolean isEdit) {
                WebViewActivity.setQuickSubHide(WebViewActivity.this, isEdit);
                WebViewActivity activity = WebViewActivity.this;
                if (activity.webCoord != null) {
                    if (isEdit) {
                        QuickControl control = activity.mQuickControl;
                        if (control == null) {
                            activity.mQuickControl = (QuickControl) View.inflate(activity,
                                    com.mycompany.app.soulbrowses.R.layout.quick_control, null);
                            activity.mQuickControl.setColor(activity.mQuickMode);
                            activity.webCoord.addView(activity.mQuickControl, -1, -1);
                        } else {
                            control.setColor(activity.mQuickMode);
                        }
                        activity.webView.setQuickControl(activity.mQuickControl);
                    } else {
                        activity.webView.setQuickControl(null);
                        QuickControl control = activity.mQuickControl;
                        if (control != null) {
                            activity.webCoord.removeView(control);
                            activity.mQuickControl.release();
                            activity.mQuickControl = null;
                        }
                    }
                }
                WebViewActivity.this.setNewsVisible(!isEdit);
            }

            @Override
            public final void onSearchClear() {
                QuickSearch search = WebViewActivity.this.quickSearch;
                if (search != null) {
                    search.hide();
                }
            }

            @Override
            public final void onPayClick() {
                Intent intent = new Intent(WebViewActivity.this.appContext, SettingPay.class);
                intent.putExtra("EXTRA_PATH", WebViewActivity.this.getCurrentUrl(false));
                WebViewActivity.this.startSubActivity(intent, 31);
            }

            @Override
            public final void onItemEdit(QuickAdapter.QuickItem item) {
                WebViewActivity.showQuickEdit(WebViewActivity.this, item);
            }

            @Override
            public final void onItemDelete(QuickAdapter.QuickItem item, int index) {
                WebViewActivity.showQuickDelete(WebViewActivity.this, item, index);
            }

            @Override
            public final void onFloatShow(boolean show) {
                if (PrefZone.mQuickUp != 0) {
                    WebViewActivity activity = WebViewActivity.this;
                    MyButtonImage image = activity.mFloatButton;
                    if (image != null && activity.webView != null && activity.mQuickMode) {
                        if (!activity.mEditMode && !activity.mIsListShown && activity.mTabMsbFast == null
                                && activity.mCtrlMsbFast == null && activity.mAlertFast == null) {
                            if (show) {
                                image.showButton(true);
                            } else {
                                image.hideButton(true);
                            }
                            return;
                        }
                        image.setVisibility(8);
                    }
                }
            }

            @Override
            public final void onItemLongClick(int rawX, int rawY, int width, int height, String url) {
                WebViewActivity activity = WebViewActivity.this;
                if (activity.webView == null) {
                    return;
                }
                activity.updateScrollButton(false);
                WebViewActivity.showQuickSubDialog(WebViewActivity.this, rawX, rawY, width, height, url, false);
            }

            @Override
            public final void onMenuClick(View view) {
                final WebViewActivity activity = WebViewActivity.this;
                if (activity.mQuickPopup == null) {
                    activity.dismissLinkPopup();
                    if (view != null) {
                        if (MainApp.isDarkTheme) {
                            activity.mQuickPopup = new PopupMenu(new ContextThemeWrapper(activity,
                                    com.mycompany.app.soulbrowses.R.style.CheckMenuThemeDark), view);
                        } else {
                            activity.mQuickPopup = new PopupMenu(new ContextThemeWrapper(activity,
                                    com.mycompany.app.soulbrowses.R.style.CheckMenuTheme), view);
                        }
                        Menu menu = activity.mQuickPopup.getMenu();
                        menu.add(0, 0, 0, com.mycompany.app.soulbrowses.R.string.setting);
                        if (PrefZtri.mQuickAdd) {
                            menu.add(0, 1, 0, com.mycompany.app.soulbrowses.R.string.add);
                        }
                        menu.add(0, 2, 0, com.mycompany.app.soulbrowses.R.string.news_title);
                        menu.add(0, 3, 0, com.mycompany.app.soulbrowses.R.string.background);
                        menu.add(0, 4, 0, com.mycompany.app.soulbrowses.R.string.at_bottom).setCheckable(true)
                                .setChecked(PrefZtwo.quickDown2);
                        activity.mQuickPopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem menuItem) {
                                int id = menuItem.getItemId();
                                if (id == 1) {
                                    activity.startSubActivity(new Intent(activity.appContext, QuickAdd.class), 0);
                                } else if (id == 2) {
                                    activity.startActivity(new Intent(activity.appContext, SettingNews.class));
                                }
                                return true;
                            }
                        });
                        activity.mQuickPopup.setOnDismissListener(new PopupMenu.OnDismissListener() {
                            @Override
                            public void onDismiss(PopupMenu popupMenu) {
                                activity.mQuickPopup = null;
                            }
                        });
                        activity.mQuickPopup.show();
                    }
                }
            }

            @Override
            public final void onNewsLoad(boolean load) {
                WebViewActivity activity = WebViewActivity.this;
                WebNewsView newsView = activity.newsView;
                if (newsView != null) {
                    newsView.setLoad(load);
                } else {
                    activity.mNewsWait = load;
                }
                if (load) {
                    return;
                }
                WebViewActivity activity1 = WebViewActivity.this;
                View brightView = activity1.brightView2;
                if (brightView == null) {
                    return;
                }
                Runnable runnable = activity1.mQuickReload;
                if (runnable == null) {
                    // reload the quick news when it is older than half an hour
                    activity1.mQuickReload = new Runnable() {
                        @Override
                        public final void run() {
                            WebViewActivity activity = WebViewActivity.this;
                            if (activity.isPaused) {
                                return;
                            }
                            WebNestView view = activity.webView;
                            if (view != null) {
                                QuickView quickView = view.quickView;
                                if (quickView != null && PrefZtwo.mAutoRefresh && quickView.mUseNews
                                        && quickView.mLoadTime != 0L && !quickView.mIsLoading) {
                                    QuickAdapter adapter = quickView.listAdapter;
                                    if (adapter != null && quickView.mNewsList != null && !adapter.mEditMode
                                            && quickView.getVisibility() == 0
                                            && System.currentTimeMillis() > quickView.mLoadTime + 1800000L) {
                                        quickView.loadNews(true);
                                    }
                                }
                            }
                        }
                    };
                } else {
                    brightView.removeCallbacks(runnable);
                }
                WebViewActivity activity2 = WebViewActivity.this;
                activity2.brightView2.postDelayed(activity2.mQuickReload, 3600000L);
            }

            @Override
            public final void onQuickAction(int action, String url) {
                WebViewActivity activity = WebViewActivity.this;
                if (activity.webView == null) {
                    return;
                }
                activity.mQuickMenuOpen = false;
                activity.updateScrollButton(false);
                if (action == 0) {
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    if ((PrefZtwo.openFlags & 8) == 8) {
                        WebViewActivity.this.switchToFrame(null, url, true, false);
                    } else {
                        WebViewActivity.this.loadUrl(url, null);
                    }
                } else if (action == 1) {
                    Intent intent = new Intent(WebViewActivity.this.appContext, QuickAdd.class);
                    WebViewActivity.this.startSubActivity(intent, 0);
                }
            }
        });
        view.setAnimListener(new WebNestView.WebAnimListener() {
            @Override
            public final void onAnimEnd(int type, boolean z) {
                WebViewActivity activity = WebViewActivity.this;
                activity.switchNestPage(type, z);
            }
        });
        if (frame != null) {
            frame.setAnimListener(new WebNestView.WebAnimListener() {
                @Override
                public final void onAnimEnd(int type, boolean z) {
                    if (type == 1) {
                        WebViewActivity.pauseOtherTabs(WebViewActivity.this);
                        WebViewActivity.this.updateFrameVisibility();
                        WebViewActivity.this.refreshAfterDelay();
                    } else {
                        WebViewActivity activity = WebViewActivity.this;
                        activity.handleTabAction(type, z);
                    }
                }
            });
        }
        registerForContextMenu(view);
    }
}
