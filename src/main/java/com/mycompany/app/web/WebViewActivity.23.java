package com.mycompany.app.web;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.ImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.cast.framework.IntroductoryOverlay;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogAllowPopup;
import com.mycompany.app.dialog.DialogCapture;
import com.mycompany.app.dialog.DialogMenuMain;
import com.mycompany.app.dialog.DialogOpenType;
import com.mycompany.app.dialog.DialogPopupMenu;
import com.mycompany.app.dialog.DialogSeekAudio;
import com.mycompany.app.dialog.DialogSetFull;
import com.mycompany.app.dialog.DialogSetGesture;
import com.mycompany.app.dialog.DialogSetVpn;
import com.mycompany.app.dialog.DialogViewRead;
import com.mycompany.app.dialog.DialogViewSrc;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefEditor;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.view.MyWebCoord;
import java.util.List;

public class WebViewActivity extends MainActivity {
    public static final int tabLimit = MainApp.circleSize;
    public Context appContext;
    public Handler handler;
    public String lastFindQuery;
    public MySnackbar snackbar;
    public boolean isDownloading;
    public boolean fullscreenRequested;
    public boolean fullscreenMode;
    public boolean isFirstLoad;
    public boolean isLongPressed;
    public boolean isScrollLocked;
    public boolean isKeepScreen;
    public boolean isPopupShown;
    public boolean isBotEnabled;
    public boolean castVisible;
    public long lastBackTime;
    public int barMode;
    public int brightMode;
    public DialogMenuMain dialogMenuMain;
    public List<String> pendingUrlList;

    public Uri pendingUri;
    public int barHeight3;
    public DialogSetFull fullDialog;
    public boolean isDialogShowing;
    public int pendingCount;
    public boolean isDestroyed;
    public RecyclerView recyclerView;
    public DialogOpenType openTypeDialog;
    public DialogSetVpn vpnDialog;
    public DialogViewRead viewReadDialog;
    public DialogViewSrc viewSrcDialog;
    public DialogCapture captureDialog;
    public DialogSetGesture gestureDialog;
    public DialogAllowPopup allowPopupDialog;
    public DialogPopupMenu popupMenuDialog;
    public String lastIconKey;
    public boolean addrFocused;
    public MyBarView topBarView;
    public String currentUrl3;
    public String lastUrl2;
    public String pendingTitle;
    public int currentTabIndex;
    public int activeTabIndex;
    public int currentMode;
    public boolean isLandscape;
    public MyBrightRelative brightView2;
    public MyAddrView addrView2;
    public MyButtonImage menuButton;
    public MyButtonImage closeButton;
    public IntroductoryOverlay castIntroOverlay;
    public MediaRouteButton mediaRouteButton;
    public int errorCode;
    public WebNestFrame webFrame;
    public WebNestView webView;
    public WebVideoFrame videoFrame;
    public WebReadTask readTask;
    public MyWebCoord webCoord;
    public MyBarFrame barFrame;
    public View customView;
    public JsResult jsResult;
    public boolean isStarted;
    public boolean isPaused;
    public boolean isLoading;

    public boolean darkMode;
    public final boolean isPortraitScreen() {
        View view = brightView2;
        if (view != null) {
            boolean landscape = view.getWidth() > view.getHeight();
            // Only true when brightView2 exists and is not wider than tall, so a square view
            // counts as portrait. In multi-window mode it is never portrait. Before N that check
            // does not exist.
            if (!landscape) {
                return Build.VERSION.SDK_INT < Build.VERSION_CODES.N || !isInMultiWindowMode();
            }
        }
        return false;
    }

    public final void updateScreenFlag(boolean z) {
        // The screen flag is touched only during fullscreen video or an active capture. In every
        // other state this call does nothing.
        if (videoFrame != null && (fullscreenMode || videoFrame.isFullScreen())) {
            MainUtil.setKeepScreenOn(this, z);
            return;
        }
        if (captureDialog != null && captureDialog.capturing) {
            MainUtil.setKeepScreenOn(this, z);
        }
    }

    public final boolean isFirstMode() {
        return currentMode == 1;
    }

    public final void downloadVideo() {
        if (webView == null) {
            return;
        }
        // With errorCode 4 the media dialog gets the page url itself, not an extracted video url.
        if (videoFrame != null && errorCode == 4) {
            showMediaDialog(currentUrl3);
            return;
        }
        String videoUrl = webView.getDownVideo();
        if (TextUtils.isEmpty(videoUrl)) {
            MainUtil.showToast(appContext, R.string.no_down_video);
            return;
        }
        List<String> urlList = webView.getDownList();
        // More than one url needs the list task. isDownloading blocks a second task while one
        // runs, and an open dialog also blocks it.
        if (urlList != null && urlList.size() > 1) {
            if (webView != null && !isDestroyed && !isDialogShowing() && !isDownloading) {
                isDownloading = true;
                dismissVideoListDialog();
                loadNativeAd();
                WebViewVideoListTask task = new WebViewVideoListTask(this);
                task.start();
            }
        } else {
            // A single url (or a null list) goes straight to the media dialog.
            showMediaDialog(videoUrl);
        }
    }

    @SuppressLint("ResourceAsColor")
    public final void showCastIntro() {
        // Any overlay still on screen is removed first, so only one exists at a time.
        if (castIntroOverlay != null) {
            castIntroOverlay.remove();
            castIntroOverlay = null;
        }
        if (mediaRouteButton == null) {
            return;
        }
        // Posted so the button has been laid out. A zero width or height means it is not shown,
        // and no overlay is built.
        mediaRouteButton.post(new Runnable() {
            @Override
            public void run() {
                if (mediaRouteButton == null || mediaRouteButton.getWidth() == 0
                        || mediaRouteButton.getHeight() == 0) {
                    return;
                }
                try {
                    IntroductoryOverlay.Builder builder = new IntroductoryOverlay.Builder(
                            WebViewActivity.this, mediaRouteButton);
                    builder.setTitleText(getString(R.string.introducing_cast));
                    builder.setOverlayColor(R.color.cast_overlay);
                    // The Cast SDK shows a single-time overlay only once.
                    builder.setSingleTime();
                    builder.setOnOverlayDismissedListener(
                            new IntroductoryOverlay.OnOverlayDismissedListener() {
                                @Override
                                public void onOverlayDismissed() {
                                    // Cleared here so the next call does not remove an overlay
                                    // that is already gone.
                                    castIntroOverlay = null;
                                }
                            });
                    castIntroOverlay = builder.build();
                    castIntroOverlay.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public MyBarFrame topBarFrame;
    public final String getDisplayTitle(WebView webView, String url) {
        String title = null;
        if (webView != null) {
            String originalTitle = webView.getTitle();
            if (!TextUtils.isEmpty(originalTitle)) {
                originalTitle = MainUtil.trimTitle(originalTitle, false);
                if (!TextUtils.isEmpty(originalTitle)) {
                    title = originalTitle;
                }
            }
        }
        // Fallback order: trimmed page title, then the formatted url name, then the no_title
        // string, so the result is never empty.
        if (TextUtils.isEmpty(title)) {
            title = MainUtil.getTitleFromUrl(url, true);
            title = MainUtil.formatName(title);
            if (TextUtils.isEmpty(title)) {
                title = getString(R.string.no_title);
            }
        }
        return title;
    }

    public final void showBar2(final String albumPath, final String title, final int mode, final int actionMode, final int tabIndex) {
        final int[] availableLocations = MainUtil.parseIntArray(PrefMain.topBarIcons);
        int color = MainUtil.getBarColor(darkMode, getPendingViewState());
        if (topBarView != null) {
            topBarView.setBarItems(this, availableLocations, albumPath, title, mode, currentTabIndex, actionMode, color, getScrollOffsetY(), tabIndex, 1);
            topBarView.updateView();
            return;
        }
        // An existing bar is updated even with an empty icon list. A new bar is only created when
        // there is at least one icon.
        if (availableLocations == null || availableLocations.length == 0) {
            return;
        }
        topBarView = new MyBarView(appContext);
        topBarView.setBarItems(this, availableLocations, albumPath, title, mode, currentTabIndex, actionMode, color, getScrollOffsetY(), tabIndex, 1);
        // -1 is MATCH_PARENT for the width, and the height comes from PrefPdf.topBarHeight.
        topBarFrame.addView(topBarView, -1, PrefPdf.topBarHeight);
        topBarView.setListener(new MyBarView.BarListener() {
            @Override
            public void onBarItemClick(View view, int code, boolean isChecked) {
                if (topBarView == null) {
                    return;
                }
                // 35: stop or reload button, 51: icon change button
                if (code == 35) {
                    // While a page loads, the stop button stops it and is not forwarded to
                    // handleMenuAction. Otherwise the bar switches to stop mode before the action
                    // runs.
                    if (topBarView.isLoading) {
                        if (webView == null) {
                            return;
                        }
                        updateProgress(webView.getProgress());
                        webView.stopLoading();
                        return;
                    }
                    int pendingBg = MainUtil.getBarColor(
                            darkMode, getPendingViewState());
                    topBarView.setLoading(true, pendingBg);
                } else if (code == 51) {
                    // Stored before handleMenuAction so the action can anchor to the pressed view.
                    customView = view;
                }
                handleMenuAction(code, view);
            }
        });
    }

    /**
     * closeButton is hidden here so it does not overlap the snackbar.
     */
    public final void showAppBlockSnackbar(final String url, final String redirect, final boolean isPackage) {
        MainUtil.cancelToast();
        if (closeButton != null) {
            closeButton.setVisibility(View.GONE);
        }
        lastFindQuery = url;
        // A snackbar already on screen is kept, and its actions are not rebuilt. Only
        // lastFindQuery and the hide listener change.
        if (snackbar == null) {
            if (isPackage) {
                snackbar = MainUtil.showSnackbar(appContext, webCoord, R.id.bot_view, barFrame, R.string.app_block_noti, R.string.open_app, R.string.new_url, new MySnackbar.SnackbarListener() {
                    @Override
                    public void onDismiss() {
                    }

                    @Override
                    public void onSubAction() {
                        openUrl(null, lastFindQuery, true, PrefTts.tabBackground);
                    }

                    @Override
                    public void onMainAction() {
                        boolean state = MainUtil.openAppUrl(WebViewActivity.this, url);
                        if (state) {
                            return;
                        }
                        // A later call with a different url replaces lastFindQuery but keeps this
                        // snackbar. The main action therefore falls back to the newer url only
                        // when it differs from the url this listener captured.
                        state = MainUtil.isSameUrl(url, lastFindQuery);
                        if (!state) {
                            state = MainUtil.openInOtherApp(WebViewActivity.this, lastFindQuery, null);
                            if (state) {
                                return;
                            }
                        }
                        MainUtil.showToast(WebViewActivity.this, R.string.apps_none);
                    }
                });
            } else {
                if (!TextUtils.isEmpty(redirect)) {
                    snackbar = MainUtil.showSnackbar(appContext, webCoord, R.id.bot_view, barFrame, R.string.app_block_noti, R.string.open_app, R.string.new_url, new MySnackbar.SnackbarListener() {
                        @Override
                        public void onDismiss() {
                        }

                        @Override
                        public void onSubAction() {
                            openUrl(null, redirect, true, PrefTts.tabBackground);
                        }

                        @Override
                        public void onMainAction() {
                            boolean state = MainUtil.openAppUrl(WebViewActivity.this, url);
                            if (state) {
                                return;
                            }
                            state = MainUtil.isSameUrl(url, lastFindQuery);
                            if (!state) {
                                state = MainUtil.openAppUrl(WebViewActivity.this, lastFindQuery);
                                if (state) {
                                    return;
                                }
                            }
                            MainUtil.showToast(WebViewActivity.this, R.string.apps_none);
                        }
                    });
                } else {
                    // Without a redirect, the sub action is 0, so this variant offers only the
                    // main action.
                    snackbar = MainUtil.showSnackbar(appContext, webCoord, R.id.bot_view, barFrame, R.string.app_block_noti, R.string.open, 0, new MySnackbar.SnackbarListener() {
                        @Override
                        public void onDismiss() {
                        }

                        @Override
                        public void onSubAction() {
                        }

                        @Override
                        public void onMainAction() {
                            boolean state = MainUtil.openAppUrl(WebViewActivity.this, url);
                            if (state) {
                                return;
                            }
                            state = MainUtil.isSameUrl(url, lastFindQuery);
                            if (!state) {
                                state = MainUtil.openAppUrl(WebViewActivity.this, lastFindQuery);
                                if (state) {
                                    return;
                                }
                            }
                            MainUtil.showToast(WebViewActivity.this, R.string.apps_none);
                        }
                    });
                }
            }
        }
        if (snackbar != null) {
            snackbar.setListener(new MySnackbar.SnackHideListener() {
                @Override
                public void onHide() {
                    snackbar = null;
                    lastFindQuery = null;
                }
            });
        }
    }

    public final void dismissFullDialog() {
        // The reference is cleared even when the dialog was not showing, so the next open builds a
        // new one.
        if (fullDialog != null && fullDialog.isShowing()) {
            fullDialog.dismiss();
        }
        fullDialog = null;
    }

    @SuppressLint("RtlHardcoded")
    public final void updateBottomButton() {
        if (webCoord == null) {
            return;
        }
        int gravity;
        int leftMargin;
        int rightMargin;
        // The up button position is 1 left, 2 center or 3 right. Any other value returns before
        // the button is created or moved.
        switch (PrefZone.showUpPos) {
            case 1:
                gravity = Gravity.TOP | Gravity.LEFT;
                leftMargin = MainApp.sideMargin;
                rightMargin = 0;
                break;
            case 3:
                gravity = Gravity.TOP | Gravity.RIGHT;
                leftMargin = 0;
                rightMargin = MainApp.sideMargin;
                break;
            case 2:
                gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                leftMargin = 0;
                rightMargin = 0;
                break;
            default:
                return;
        }
        // requestLayout is only needed for an existing button whose gravity or margins changed. A
        // new button gets its params when it is added.
        boolean requestLayout = false;
        CoordinatorLayout.LayoutParams params;
        if (closeButton == null) {
            params = new CoordinatorLayout.LayoutParams(MainApp.buttonSize, MainApp.buttonSize);
            params.setAnchorId(R.id.bot_view);
            params.bottomMargin = MainApp.bottomMargin;
        } else {
            // Reuses the live params, so the fields edited below change the attached button
            // directly.
            params = (CoordinatorLayout.LayoutParams) closeButton.getLayoutParams();
            if (params == null) {
                return;
            }
        }
        if (params.anchorGravity != gravity || params.gravity != gravity
                || params.leftMargin != leftMargin
                || params.rightMargin != rightMargin) {
            params.anchorGravity = gravity;
            params.gravity = gravity;
            params.leftMargin = leftMargin;
            params.rightMargin = rightMargin;
            requestLayout = true;
        }
        try {
            if (closeButton == null) {
                // The button starts hidden, and something else makes it visible.
                closeButton = new MyButtonImage(appContext);
                closeButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                closeButton.setBgNorRadius(MainApp.circleSize / 2.0F);
                closeButton.setVisibility(View.GONE);
                updateUpButtonTheme();

                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        scrollPage(true, true);
                    }
                });
                closeButton.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (webCoord != null && closeButton != null) {
                            closeButton.setVisibility(View.GONE);
                            MyWebCoord coord = webCoord;
                            View button = closeButton;
                            boolean moving = false;
                            int fillColor;
                            int lineColor;
                            // start dragging the up button to a new position
                            if (MainApp.isDarkTheme) {
                                coord.moveIcon = MainUtil.getDrawable(coord.getContext(),
                                        R.drawable.outline_arrow_upward_dark_web_24);
                                fillColor = PrefEditor.getAlphaColor(-16777216, PrefEditor.barAlpha);
                                lineColor = -1066044043;
                            } else {
                                coord.moveIcon = MainUtil.getDrawable(coord.getContext(),
                                        R.drawable.outline_arrow_upward_black_web_24);
                                fillColor = PrefEditor.getAlphaColor(-1, PrefEditor.barAlpha);
                                lineColor = -2139785867;
                            }
                            if (coord.moveIcon != null) {
                                coord.moveRadius = MainApp.circleSize / 2.0F;
                                coord.moveFillPaint = new Paint();
                                coord.moveFillPaint.setDither(true);
                                coord.moveFillPaint.setAntiAlias(true);
                                coord.moveFillPaint.setStyle(Paint.Style.FILL);
                                coord.moveFillPaint.setColor(fillColor);
                                coord.moveLinePaint = new Paint();
                                coord.moveLinePaint.setDither(true);
                                coord.moveLinePaint.setAntiAlias(true);
                                coord.moveLinePaint.setStyle(Paint.Style.STROKE);
                                coord.moveLinePaint.setStrokeWidth(MainApp.lineWidth);
                                coord.moveLinePaint.setColor(lineColor);
                                coord.viewWidth = coord.getWidth();
                                coord.viewHeight = coord.getHeight();
                                int size = MainApp.buttonSize;
                                coord.moveWidth = size;
                                coord.moveHeight = size;
                                int location = PrefZone.showUpPos;
                                if (location == 1) {
                                    coord.moveX = MainApp.sideMargin;
                                } else if (location == 3) {
                                    coord.moveX = coord.viewWidth - size - MainApp.sideMargin;
                                } else {
                                    // The start position mirrors the gravity layout. For example,
                                    // a coord width of 1080 and a size of 144 give (1080 - 144) /
                                    // 2 = 468.
                                    coord.moveX = Math.round((coord.viewWidth - size) / 2.0F);
                                }
                                coord.moveY = coord.viewHeight - coord.moveHeight - MainApp.bottomMargin;
                                // offsetX/offsetY hold the gap between where the button really
                                // sits and the computed start, so the drag starts from the
                                // button's drawn position.
                                coord.offsetX = (int) button.getX() - coord.moveX;
                                coord.offsetY = (int) button.getY() - coord.moveY;
                                coord.diffX = coord.moveX - coord.downX;
                                coord.diffY = coord.moveY - coord.downY;
                                coord.setMovePos(coord.moveX, coord.moveY);
                                MainUtil.redrawView(coord);
                                moving = true;
                            }
                            isScrollLocked = moving;
                        }
                        // Always consumes the long press, so the click listener does not also
                        // scroll.
                        return true;
                    }
                });
                webCoord.setMoveListener(new DialogSeekAudio.DialogSeekListener() {
                    @Override
                    public void onSeekChanged(int location) {
                        // Scrolling unlocks on every drop, even if the button was released.
                        isScrollLocked = false;
                        if (closeButton == null) {
                            return;
                        }
                        // A new position is saved under "mShowUpPos" and applied at once. The
                        // nested call finds closeButton set and only updates its params.
                        if (PrefZone.showUpPos != location) {
                            PrefZone.showUpPos = location;
                            PrefSet.putInt(appContext, 15,
                                    "mShowUpPos", location);
                            updateBottomButton();
                        }
                        closeButton.updateMove(false);
                    }
                });
                webCoord.addView(closeButton, params);
            } else {
                if (requestLayout) {
                    closeButton.requestLayout();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final boolean checkAndLoadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            MainUtil.showToast(appContext, R.string.empty);
            return false;
        }

        // The built-in shortcut page cannot be loaded here and is rejected before any intent is
        // tried.
        if ("file:///android_asset/shortcut.html".equals(url)) {
            MainUtil.showToast(appContext, R.string.not_supported_page);
            return false;
        }

        // Returns true only when an app handled the url. Otherwise the download dialog is shown
        // and the result is false.
        final boolean isMatched = MainUtil.openInOtherApp(this, url, null);
        if (isMatched) {
            return true;
        }

        showSetDownDialog(url, null, null);
        return false;
    }

    public final void dismissGestureDialog() {
        // The reference is cleared even when the dialog was not showing.
        if (gestureDialog != null && gestureDialog.isShowing()) {
            gestureDialog.dismiss();
        }
        gestureDialog = null;
    }

    @Override
    public final void finish() {
        // Set on every finish, whether or not a restart follows.
        DbBookTab.needUpdate = true;
        if (MainConst.useRestart && MainApp.needRestart) {
            WebTabAdapter.WebTabItem item = null;
            // The current tab is saved first only when tab sync is off or secret mode is on, and
            // only while the WebView is still live. In every other case the activity restarts at
            // once without saving.
            if (!PrefSync.syncOn || PrefSync.secretMode) {
                if (webView != null && !webView.isReleased) {
                    item = getTabItem(currentTabIndex);
                }
            }
            // With no tab to save, the app restarts straight away with no animation, and
            // super.finish() is used to skip the save path.
            if (item == null) {
                WebClean.getInstance().release();
                Intent intent = new Intent(appContext, WebViewActivity.class);
                intent.putExtra("EXTRA_START", 3);
                startActivity(intent);
                overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
                super.finish();
                return;
            }
            if (webView == null) {
                return;
            }
            // restart the activity once the current tab state is saved
            webView.saveBundle(webFrame, item.tabId, item.url, new WebNestView.WebBundleListener() {
                @Override
                public void onSaved() {
                    if (webCoord == null) {
                        return;
                    }
                    // Posted so the restart runs on the UI thread after the save callback returns.
                    webCoord.post(new Runnable() {
                        @Override
                        public void run() {
                            WebClean.getInstance().release();
                            Intent intent = new Intent(appContext, WebViewActivity.class);
                            intent.putExtra("EXTRA_START", 3);
                            startActivity(intent);
                            overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
                            // This goes through finishDirect rather than finish(), because
                            // finish() would re-enter this override, find the restart flags still
                            // set and save the tab again.
                            WebViewActivity.finishDirect(WebViewActivity.this);
                        }
                    });
                }
            });
            return;
        }
        finishWeb();
    }

    /**
     * Puts the view at index and drops every page after it, so the new page is always the last
     * child. Null frame or view does nothing.
     */
    public final void addPageView(WebNestFrame frame, WebNestView view, int index) {
        if (frame != null && view != null) {
            try {
                frame.addView(view, index, new ViewGroup.LayoutParams(-1, -1));
                frame.setPageIndex(index);
                int next = index + 1;
                // Every child after index is removed one at a time until the frame ends at the new
                // page. For example, with 5 children and index 2, children 3 and 4 go and 3
                // remain.
                while (next < frame.getChildCount()) {
                    frame.removeViewAt(next);
                }
                frame.updatePages();
            } catch (Exception e) {
                e.printStackTrace();
                // retry after detaching the view from its old parent
                try {
                    ViewParent parent = view.getParent();
                    if (parent != null && parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(view);
                    }
                    frame.addView(view, index, new ViewGroup.LayoutParams(-1, -1));
                    frame.setPageIndex(index);
                    int next = index + 1;
                    while (next < frame.getChildCount()) {
                        frame.removeViewAt(next);
                    }
                    frame.updatePages();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

}
