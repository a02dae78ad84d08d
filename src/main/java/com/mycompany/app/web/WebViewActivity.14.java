package com.mycompany.app.web;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.data.book.DataBookAds;
import com.mycompany.app.dialog.DialogMenuMain;
import com.mycompany.app.dialog.DialogPopupMenu;
import com.mycompany.app.dialog.DialogPreview;
import com.mycompany.app.dialog.DialogSetGesture;
import com.mycompany.app.dialog.DialogSetScrFil;
import com.mycompany.app.dialog.DialogSetUseTts;
import com.mycompany.app.dialog.DialogViewRead;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.quick.TabDragHelper;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBehaviorBot;
import com.mycompany.app.view.MyBehaviorTop;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyScrollNavi;
import com.mycompany.app.view.MyTextFast;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebDownView;
import java.util.List;

public class WebViewActivity extends MainActivity {

    public static final int tabLimit = MainApp.maxTabCount;

    public MyAddrView addrView;
    public MyIconView iconView;
    public MyIconView forwardIconView;
    public MyTextFast titleText;
    public MyIconView closeIcon;
    public MyIconView iconView2;
    public boolean addrFocused;
    public EditText findEdit;
    public boolean darkMode;
    public int lastSelectedIndex;
    public boolean findInPageMode;
    public int barHeight;
    public Context appContext;
    public int[] menuIcons;
    public boolean desktopMode;
    public List<WebTabAdapter.WebTabItem> tabItems;
    
    public int activeTabIndex;

    
    public boolean isPipMode;

    public MyBrightRelative brightView2;

    public WebNestView webView;
    public WebNestFrame nestFrame;
    public MyCoverView coverView;

    public WebEmgLoad nestLoad;
    public int currentTabIndex;
    public boolean isLocked;

    public WebDownView downView;

    public boolean isLinkTouched;
    public MyScrollNavi leftNavi;
    public MyScrollNavi rightNavi;

    public boolean isPaused;
    public boolean isFastScroll;
    public MyWebCoord webCoord;
    public FrameLayout bottomFrame;
    public MyProgressBar progressBar;
    
    
    public DialogPreview previewDialog;

    public View customView;

    public MyBarFrame barFrame;
    
    public PopupWindow popupWindow;
    public ActionMode actionMode;
    public TabDragHelper tabDragHelper;

    public JsPromptResult jsPromptResult;
    public GeolocationPermissions.Callback geoCallback;

    public boolean isDownloadEnabled;
    public boolean isEmgShown;
    public String lastTitle;

    public CastSession castSession;

    public MyBarFrame topBarFrame;
    public MyBarView topBarView;
    public MyBarView bottomBarView2;

    public AppBarLayout appBar;
    public MyBehaviorTop topBehavior;
    public MyBehaviorBot bottomBehavior;
    public MyDialogBottom bottomDialog7;
    public boolean isFullScreen;
    public boolean isTabMoving;
    public SettingListAdapter settingAdapter;
    public MyButtonImage actionButton;
    public DialogSetUseTts ttsDialog;
    public int scrollState;
    public DialogSetGesture gestureDialog;
    public DialogViewRead readDialog;
    public RecyclerView tabListView;
    public MyAddrView mainAddrView;
    public boolean isMenuShown;
    public DialogPopupMenu popupMenu;
    public DialogSetScrFil scrFilDialog;
    public MyDialogBottom bottomDialog;
    public boolean isReadMode;
    public boolean isVideoShown;
    public DialogMenuMain mainMenu;
    
    /**
     * Runs only once while the bar exists; a second call is ignored until addrView is cleared.
     * findInPageMode picks the placement: the top frame when isSingleTab() is true, otherwise the
     * bottom frame.
     */
    public final void setupFindBar() {
        if(addrView != null) {
            return;
        }

            
        findInPageMode = isSingleTab();
        lastSelectedIndex = 1234;

            addrView = (MyAddrView) View.inflate(this, R.layout.web_view_find, null);
            iconView = addrView.findViewById(R.id.find_close);
            forwardIconView = addrView.findViewById(R.id.find_clear);
            iconView2 = addrView.findViewById(R.id.find_up);
            closeIcon = addrView.findViewById(R.id.find_dn);
            findEdit = addrView.findViewById(R.id.find_edit);
            titleText = addrView.findViewById(R.id.find_count);
        
            if(findInPageMode) {
                // The bar height never drops below MainApp.minBarHeight.
                int addrHeight = MainUtil.getTopFindHeight();
                if(addrHeight < MainApp.minBarHeight) {
                    addrHeight = MainApp.minBarHeight;
                }
                
                if(topBarView != null && topBarView.getVisibility() != View.GONE) {
                    topBarView.setVisibility(View.GONE);
                }

                    
                if (MainUtil.isFrameOnTop() && bottomFrame != null) {
                    bottomFrame.setVisibility(View.GONE);
                }
                topBarFrame.addView(addrView, ViewGroup.LayoutParams.MATCH_PARENT, addrHeight);
                topBarFrame.setVisibility(View.VISIBLE);
                barFrame.setVisibility(View.GONE);

                if(appBar != null) {
                    ViewGroup.LayoutParams params = appBar.getLayoutParams();
                    if(params != null) {
                        // Relayout is requested only when the height actually changes.
                        if(params.height != addrHeight) {
                            params.height = addrHeight;
                            appBar.requestLayout();
                        }
                        
                        if(nestFrame != null) {
                            // With topOverlay the page already sits under the top bar, so it only
                            // moves by the height difference. For example, a 56 px find bar over a
                            // 48 px top bar gives 8. Without overlay it moves by the full bar
                            // height.
                            if(PrefWeb.topOverlay) {
                                nestFrame.setTranslationY(addrHeight - MainUtil.getTopBarHeight());
                            } else {
                                nestFrame.setTranslationY(addrHeight);
                            }
                        }
                    }
                }
            } else {
                int addrHeight = MainUtil.getBotFindHeight();
                if(addrHeight < MainApp.minBarHeight) {
                    addrHeight = MainApp.minBarHeight;
                }
                
                if(bottomBarView2 != null && bottomBarView2.getVisibility() != View.GONE) {
                    bottomBarView2.setVisibility(View.GONE);
                }
                
                    
                if (MainUtil.isFrameOnBot() && bottomFrame != null) {
                    bottomFrame.setVisibility(View.GONE);
                }
                
                barFrame.addView(addrView, ViewGroup.LayoutParams.MATCH_PARENT, addrHeight);
                // topBarFrame is made visible in bottom placement as well.
                topBarFrame.setVisibility(View.VISIBLE);
                barFrame.setVisibility(View.VISIBLE);
            }

            iconView.setIconMode(false, true);
            forwardIconView.setIconMode(false, true);
            iconView2.setIconMode(false, true);
            closeIcon.setIconMode(false, true);

            // The counter starts dimmed and the previous/next buttons start disabled until a
            // search reports matches.
            titleText.setText("0 / 0");
            titleText.setAlpha(0.4f);
            iconView2.setEnabled(false);
            closeIcon.setEnabled(false);

            int viewState = getPendingViewState();
            int scrollY = getScrollOffsetY();
            applyTheme(viewState, scrollY);

            // An empty listener makes the bar clickable, so taps on it are consumed instead of
            // reaching views behind it.
            addrView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideFindBar();
                }
            });

            forwardIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(forwardIconView == null) {
                        return;
                    }
                    forwardIconView.setVisibility(View.GONE);
                    // Clearing the text also fires afterTextChanged with empty text.
                    findEdit.setText(null);
                    titleText.setText("0 / 0");
                    titleText.setAlpha(0.4f);
                    iconView2.setEnabled(false);
                    closeIcon.setEnabled(false);
                    if(webView != null) {
                        webView.clearMatches();
                    }
                }
            });

            iconView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(webView != null) {
                        // iconView2 steps backward through matches and closeIcon steps forward.
                        webView.findNext(false);
                    }
                }
            });

            closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(webView != null) {
                        webView.findNext(true);
                    }
                }
            });

            // Requires webView to be non-null when the bar is built.
            webView.setFindListener(new WebView.FindListener() {
                @Override
                public void onFindResultReceived(int activeMatch, int matches, boolean isDone) {
                    // Intermediate results are ignored; the counter only updates once the search
                    // has finished.
                    if(!isDone) {
                        return;
                    }
                    if(titleText == null) {
                        return;
                    }
                    if(matches == 0) {
                        titleText.setText("0 / 0");
                        titleText.setAlpha(0.4f);
                        iconView2.setEnabled(false);
                        closeIcon.setEnabled(false);
                    } else {
                        // activeMatch is zero-based. For example, activeMatch 0 with 5 matches
                        // shows "1 / 5".
                        titleText.setText((activeMatch + 1) + " / " + matches);
                        titleText.setAlpha(1f);
                        iconView2.setEnabled(true);
                        closeIcon.setEnabled(true);
                    }
                }
            });

            MainUtil.initEditText(findEdit);
            findEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if(forwardIconView == null) {
                        return;
                    }
                    if(TextUtils.isEmpty(editable)) {
                        forwardIconView.setVisibility(View.GONE);
                        titleText.setText("0 / 0");
                        titleText.setAlpha(0.4f);
                        iconView2.setEnabled(false);
                        closeIcon.setEnabled(false);
                        if(webView != null) {
                            webView.clearMatches();
                        }
                    } else {
                        forwardIconView.setVisibility(View.VISIBLE);
                        if(webView != null) {
                            // The search runs asynchronously. Its result arrives through the
                            // FindListener above.
                            webView.findAllAsync(editable.toString());
                        }
                    }
                }
            });
            findEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    if(webView != null) {
                        webView.findNext(true);
                    }
                    // Returning true consumes the keyboard action, so pressing enter only jumps to
                    // the next match.
                    return true;
                }
            });
            findEdit.requestFocus();
            // The keyboard is shown 200 ms after focus is requested. findEdit may already be null
            // by then, in which case nothing happens.
            findEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(findEdit == null) {
                        return;
                    }
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(findEdit, InputMethodManager.SHOW_IMPLICIT);
                }
            }, 200);
    }

    /**
     * Restores the app bar to the normal bar height. When animate is false the new height is only
     * stored and takes effect on the next layout pass.
     */
    public final void updateAddrHeight(boolean animate) {
        if(appBar == null) {
            return;
        }
        ViewGroup.LayoutParams params = appBar.getLayoutParams();
        if(params == null) {
            return;
        }
        int barHeight = MainUtil.getTopBarHeight();
        if(params.height != barHeight) {
            params.height = barHeight;
            if(animate) {
                appBar.requestLayout();
            }
        }

        if(nestFrame == null) {
            return;
        }
        // With topOverlay the page sits under the bar at 0. Otherwise it is pushed down by the top
        // bar height.
        if(PrefWeb.topOverlay) {
            nestFrame.setTranslationY(0);
        } else {
            nestFrame.setTranslationY(MainUtil.getTopBarHeight());
        }
    }
    
    
    /**
     * Both bar behaviours are locked together from the current view's noBarScroll. With no view
     * they are unlocked.
     */
    public final void syncBehaviorState() {
        boolean hide = (webView != null && webView.noBarScroll);
        if (topBehavior != null) topBehavior.blockScroll = hide;
        if (bottomBehavior != null) bottomBehavior.blockScroll = hide;
    }

    public final WebNestView recreateWebView(final String downVideo, final boolean isPip) {
        // Returns null and leaves the views untouched when there is no view or currentTabIndex is
        // outside tabItems.
        if (webView == null || tabItems == null || currentTabIndex < 0 || currentTabIndex >= tabItems.size()) {
            return null;
        }

        // Get current tab's URL
        final String currentUrl = webView.getUrl();
        final String url = MainUtil.getHost(currentUrl, true);

        // Hide find bar if visible
        hideFindBar();

        // Keep reference to old view
        final WebNestView oldView = webView;

        // Set up listeners on old view
        oldView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the detached view from loading the URL itself.
                // attachWebView receives the URL instead.
                attachWebView(WebViewActivity.this, view, url);
                MainUtil.pipPageChanged();
                return true;
            }

            @Override
            @TargetApi(24)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (request != null && request.getUrl() != null) {
                    String url = request.getUrl().toString();
                    attachWebView(WebViewActivity.this, view, url);
                    MainUtil.pipPageChanged();
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                attachWebView(WebViewActivity.this, view, url);
                MainUtil.pipPageChanged();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view,
                                                              WebResourceRequest request) {
                if (request != null && request.getUrl() != null) {
                    String requestUrl = request.getUrl().toString();
                    attachWebView(WebViewActivity.this, view, requestUrl);

                    // Zone blocking is checked before ad blocking. A null response from either
                    // lets the request load normally.
                    if (PrefZone.zoneBlock) {
                        WebResourceResponse response = MainUtil.getZoneResponse(appContext, requestUrl);
                        if (response != null) {
                            return response;
                        }
                    }

                    // Inside this callback `url` is the outer host captured from the page being
                    // replaced, not a request parameter. So the allow-list check and ad filtering
                    // keep using that original page and host even after the detached view moves
                    // on.
                    if (PrefWeb.blockAds && !DataBookAds.getInstance().isAllowed(currentUrl, url)) {
                        WebResourceResponse response =
                                WebClean.filterRequest(view, request, currentUrl, url, requestUrl, false);
                        if (response != null) {
                            return response;
                        }
                    }
                }
                return null;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                attachWebView(WebViewActivity.this, view, url);
                MainUtil.pipPageChanged();

                if (webCoord == null) return;
                // Posted so the script injection runs after this callback has returned.
                webCoord.post(new Runnable() {
                    @Override
                    public void run() {
                        injectPlayerScript(true, true);
                    }
                });
            }
        });

        // Fullscreen video from the detached view goes into picture-in-picture. If it is already
        // in PiP, the existing window is only refreshed.
        oldView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                if (isPip) {
                    MainApp mainApp = MainApp.getInstance(getApplicationContext());
                    if (mainApp != null) {
                        mainApp.refreshPip();
                    }
                } else {
                    MainApp mainApp = MainApp.getInstance(getApplicationContext());
                    if (mainApp != null) {
                        mainApp.showPip(null, view, false, 0, false, null);
                    }
                }
            }

            @Override
            public void onHideCustomView() {
                if (isPip) {
                    MainApp mainApp = MainApp.getInstance(getApplicationContext());
                    if (mainApp != null) {
                        mainApp.refreshPip();
                    }
                } else {
                    MainApp mainApp = MainApp.getInstance(getApplicationContext());
                    if (mainApp != null) {
                        mainApp.closePip(true);
                    }
                }
            }
        });

        // Handle download event
        if (!TextUtils.isEmpty(downVideo)) {
            oldView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                            String mimetype, long contentLength) {
                    if (!TextUtils.isEmpty(url) && url.equals(downVideo)) {
                        MainApp mainApp = MainApp.getInstance(getApplicationContext());
                        if (mainApp != null) {
                            mainApp.closePip(false);
                            MainUtil.showToast(appContext, R.string.pip_finish);
                        }
                    }
                }
            });
        } else {
            oldView.setDownloadListener(null);
        }

        // Get parent and position before removing old view
        int pageIndex = nestFrame.indexOfChild(oldView);
        nestFrame.removeView(oldView);

        if (isPip) {
            injectPlayerScript(true, true);
        }

        // Migrate theme settings
        boolean isDesktop = oldView.deskMode;
        int themeColor = oldView.getThemeColor();
        int themeLight = oldView.getThemeLight();

        // Update progress bar if needed
        if (!progressBar.isFinished) {
            updateProgress(100);
        }

        // Create and configure new WebView
        webView = new WebNestView(this);
        final WebNestView newWeb = webView;
        newWeb.setDeskMode(isDesktop);
        newWeb.setThemeColor(themeColor, themeLight);

        // Add new WebView to the same position
        if (nestFrame != null && newWeb != null) {
            // If addView throws, newWeb is detached from any parent it has and the add is retried
            // once. A second failure is only logged, and the method still continues.
            try {
                nestFrame.addView(newWeb, pageIndex, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                nestFrame.setPageIndex(pageIndex);
            } catch (Exception e) {
                e.printStackTrace();
                // Detach from any parent and retry
                try {
                    ViewParent nestParent = newWeb.getParent();
                    if (nestParent != null && nestParent instanceof ViewGroup) {
                        ((ViewGroup) nestParent).removeView(newWeb);
                    }
                    nestFrame.addView(newWeb, pageIndex, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                    nestFrame.setPageIndex(pageIndex);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }

        updateScrollBar();

        // Set up callbacks on the new view
        setupWebView(nestFrame, newWeb, 0);

        // Restore state or reload URL
        try {
            Bundle bundle = new Bundle();
            oldView.saveState(bundle);
            newWeb.restoreState(bundle);
        } catch (Exception e) {
            e.printStackTrace();
            changeUrl(currentUrl, false);
            newWeb.loadUrl(currentUrl);
        }

        return oldView;
    }

    public final void initDownView(WebDownView view) {
        // Builds the view only once, and only when brightView2 exists to hold it. A view passed in
        // is reused instead of inflating a new one.
        if (downView != null || brightView2 == null) {
            return;
        }

        try {
            if (view != null) {
                downView = view;
            } else {
                downView = (WebDownView) View.inflate(this, R.layout.web_down_view, null);
            }
            downView.setListener(new WebDownView.DownViewListener() {
                @Override
                public void onDownClick() {
                    if (downView != null) {
                        MyButtonImage closeView = downView.downButton;
                        if (closeView != null) {
                            closeView.animateClick();
                        }
                    }
                    if (PrefRead.guideDown) {
                        WebViewActivity.this.showCopyrightDialog();
                    } else {
                        WebViewActivity.this.downloadVideo();
                    }
                }

                @Override
                public void onPlayClick() {
                    if (downView != null) {
                        MyButtonImage moreView = downView.playButton;
                        if (moreView != null) {
                            moreView.animateClick();
                        }
                    }
                    if (webView == null) {
                        return;
                    }

                    String downVideo = webView.getDownVideo();
                    // A non-network URL gets one conversion attempt. If it is still not http(s), a
                    // toast is shown and nothing plays.
                    if (!URLUtil.isNetworkUrl(downVideo)) {
                        downVideo = MainUtil.toNetworkUrl(downVideo);
                        if (!URLUtil.isNetworkUrl(downVideo)) {
                            MainUtil.showToast(appContext, R.string.not_support_video);
                            return;
                        }
                    }
                    String mime = MainUtil.getMimeType(MainUtil.getExtension(downVideo, false));
                    // Text MIME types open as a text file instead of as media.
                    if (!TextUtils.isEmpty(mime) && mime.startsWith("text")) {
                        openTextFile(downVideo, getDisplayTitle(webView, downVideo));
                        return;
                    }

                    // A connected cast session takes priority over local playback.
                    if (castSession != null && castSession.isConnected()) {
                        castDownloadList(WebViewActivity.this, downVideo, 0, 0);
                        return;
                    }

                    // The ".gif" check is case-sensitive. Matching URLs open as an image preview.
                    if (downVideo.endsWith(".gif")) {
                        openImagePreview(downVideo, false);
                    } else {
                        playVideo(WebViewActivity.this, downVideo, 0);
                    }
                }
            });
            // The view is buttonSize wide and twice that tall. For example, 48 gives 48 × 96.
            brightView2.addView(downView, MainApp.buttonSize, MainApp.buttonSize * 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the list is missing or the index is out of range, never throws.
     */
    public final WebTabAdapter.WebTabItem getTabItem2(int index) {
        if (tabItems == null || index < 0 || index >= tabItems.size()) {
            return null;
        }
        return tabItems.get(index);
    }

    public final void dismissDialogs() {
        // Cancelling answers the page's pending JavaScript prompt, so the page is not left
        // waiting. The field is then cleared so it is cancelled only once.
        if (jsPromptResult != null) {
            jsPromptResult.cancel();
            jsPromptResult = null;
        }
        if (bottomDialog7 != null && bottomDialog7.isShowing()) {
            bottomDialog7.dismiss();
        }
        // The reference is dropped even if the dialog was not showing.
        bottomDialog7 = null;
    }

    /**
     * LEFT/RIGHT are used on purpose, so the buttons keep their physical sides in right-to-left
     * layouts.
     */
    @SuppressLint("RtlHardcoded")
    public final void initScrollNavi() {
        if (webCoord == null) {
            return;
        }

        try {
            // Each button is created only once and added hidden, as a naviSize square centred
            // vertically on its edge.
            if (leftNavi == null) {
                leftNavi = new MyScrollNavi(appContext);
                leftNavi.setup(desktopMode, true);
                leftNavi.setVisibility(View.INVISIBLE);

                CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(
                    MainApp.naviSize, MainApp.naviSize);
                params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                webCoord.addView(leftNavi, params);
            }

            if (rightNavi == null) {
                rightNavi = new MyScrollNavi(appContext);
                rightNavi.setup(desktopMode, false);
                rightNavi.setVisibility(View.INVISIBLE);

                CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(
                    MainApp.naviSize, MainApp.naviSize);
                params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                webCoord.addView(rightNavi, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void updateBarIcons(String url) {
        String path = getUrlPath();
        int type = getUrlSecureType(url);
        if (topBarView != null) {
            // The top icon colour follows the pending view state. The bottom bar always uses state
            // 0.
            int topIconColor = MainUtil.getBarColor(darkMode, getPendingViewState());
            MyIconView iconView = topBarView.iconView;
            if (iconView != null) {
                iconView.setUrlIcon(this, url, path, type, topIconColor);
            }
        }
        if (bottomBarView2 != null) {
            int bottomIconColor = MainUtil.getBarColor(darkMode, 0);
            MyIconView iconView = bottomBarView2.iconView;
            if (iconView != null) {
                iconView.setUrlIcon(this, url, path, type, bottomIconColor);
            }
        }
    }

}
