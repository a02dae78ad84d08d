package com.mycompany.app.web;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogAdNative;
import com.mycompany.app.dialog.DialogAllowPopup;
import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.dialog.DialogEditShort;
import com.mycompany.app.dialog.DialogListBook;
import com.mycompany.app.dialog.DialogLoadBmg;
import com.mycompany.app.dialog.DialogPassInfo;
import com.mycompany.app.dialog.DialogPopupMenu;
import com.mycompany.app.dialog.DialogQuickEdit;
import com.mycompany.app.dialog.DialogQuickSub;
import com.mycompany.app.dialog.DialogSetDesk;
import com.mycompany.app.dialog.DialogSetJava;
import com.mycompany.app.dialog.DialogUrlLink;
import com.mycompany.app.dialog.DialogVideoList;
import com.mycompany.app.dialog.DialogViewRead;
import com.mycompany.app.dialog.DialogWebBookEdit;
import com.mycompany.app.dialog.DialogWebBookList;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefCore;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyScrollBar;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.view.MyTextFast;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebTtsView;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Web browsing screen holding the tab list, the web views, the open dialogs and the state of
 * swipes, hand mode, the video frame and tab thumbnails. Dialog fields are set to null when
 * dismissed, so callbacks check them before use.
 */
public class WebViewActivity extends MainActivity {
    public static final int tabLimit = MainApp.maxTabCount;
    public Context appContext;
    public float[] pointerStartX;
    public boolean desktopMode;
    public float[] pointerStartY;
    public boolean fullscreenMode;
    public MyScrollBar scrollBar;
    public MyFadeFrame fadeFrame;
    public DialogAdNative adNativeDialog;
    public DialogWebBookEdit bookEditDialog;
    public DialogWebBookList webBookListDialog;
    public DialogListBook listBookDialog;
    public boolean castVisible;
    public DialogEditShort editShortDialog;
    public DialogUrlLink urlLinkDialog;
    public boolean gestureNoticeShown;
    public MyTextFast titleText;
    public boolean addrFocused;
    public MyDialogBottom menuBottomDialog;
    public int pendingCount;
    public MyDialogBottom bottomTabView;
    public DialogLoadBmg loadBmgDialog;
    public boolean findInPageMode;
    public int activePointerId;
    public DialogQuickEdit quickEditDialog;
    public int dialogCount;
    public DialogDownUrl downUrlDialog;
    public WebGridDialog gridDialog;
    public boolean isAdblockOn;
    public WebSearchAdapter searchAdapter;
    public DialogQuickSub quickSubDialog;
    public int releaseCount;
    public String pendingUrl;
    public WebEmgDialog emgDialog;
    public String pendingTitle;
    public boolean isNaviActive;
    public DialogVideoList videoListDialog;
    public int[] tabIds;
    public WebNestFrame nestFrame;
    public WebNestView webView;
    public boolean barHidden;
    public int savedScrollY;
    public List<WebTabAdapter.WebTabItem> tabItems;
    public boolean compactTabs;
    public int currentTabIndex;
    public WebNestFrame tabFrame;
    public boolean autoMode;
    public boolean hasLastUrl;
    public int dragState;
    public WebNestFrame backNestFrame;
    public boolean frameSwipeNext;
    public DialogSetDesk deskDialog;
    public DialogSetJava javaDialog;
    public boolean isDialogShowing;
    public DialogViewRead viewReadDialog;
    public ValueAnimator handModeInAnimator;
    public boolean isLoadingFrame;
    public ValueAnimator handModeOutAnimator;
    public DialogPopupMenu popupMenuDialog;
    public int fadeDuration;
    public String currentUrl;
    public boolean adReady;
    public MyAdNative adView;
    public boolean isCookieAllowed;
    public boolean isBlockedPopup;
    public DialogAllowPopup allowPopupDialog;
    public MyAdNative adView2;
    public JsResult jsResult;
    public boolean isNetworkOn;
    public MyBrightRelative brightView2;
    public MyDialogBottom alertDialog;
    public String thumbKeyPrefix;
    public MyWebCoord webCoord;
    public WebVideoFrame videoFrame;
    public int pendingAnchor;
    public boolean isLandscape;
    public MyDialogBottom bottomDialog;
    public long thumbTabId;
    public PopupMenu popupMenu2;
    public DialogPassInfo passInfoDialog;
    public String thumbKey;
    public boolean archiveMode;
    public Bitmap thumbBitmap;
    public WebNestView nestViewAlt;
    public boolean isManualBlock;
    public WebTtsView ttsView;
    public boolean thumbKeepInMemory;
    public int dragState2;
    public WebNestView backNestView;
    public Handler handler;
    public boolean isDeskMode;
    public PopupMenu linkMenu;
    public MySnackbar snackbar;

    /**
     * The field is cleared whether or not the dialog was showing.
     */
    public final void dismissPassInfoDialog() {
        if (this.passInfoDialog != null && this.passInfoDialog.isShowing()) {
            this.passInfoDialog.dismiss();
        }
        this.passInfoDialog = null;
    }

    public final void dismissTabPopupMenu() {
        if (this.popupMenu2 != null) {
            this.popupMenu2.dismiss();
            this.popupMenu2 = null;
        }
    }

    /**
     * Finishes a horizontal page drag on nestViewAlt. A direction of 0 does nothing. A page past
     * half the content width completes the move; otherwise the page settles back.
     */
    public final void settleNestView(int dragDirection) {
        if (dragDirection == 0 || this.nestViewAlt == null) {
            return;
        }
        int other;
        boolean swipeNext = dragDirection == 1;
        // Desktop mode mirrors the mapping. A next-drag past the middle calls swipePageNext here
        // but moveTabPage below, and swipeNext is flipped before settling back.
        if (this.desktopMode) {
            if (swipeNext) {
                if (this.nestViewAlt.getPageX() > getContentWidth() / 2) {
                    swipePageNext(0.0f, true);
                    return;
                }
            } else if (this.nestViewAlt.getPageX() < getContentWidth() / 2) {
                moveTabPage(0.0f, true);
                return;
            }
            swipeNext = !swipeNext;
        } else if (swipeNext) {
            if (this.nestViewAlt.getPageX() > getContentWidth() / 2) {
                moveTabPage(0.0f, true);
                return;
            }
        } else if (this.nestViewAlt.getPageX() < getContentWidth() / 2) {
            swipePageNext(0.0f, true);
            return;
        }
        // When settlePage starts a settle animation, dragState2 becomes 3 and the view and its
        // direction are kept in backNestView and isDeskMode. nestViewAlt is cleared whether or not
        // it starts, but the early returns above leave it set.
        if (this.nestViewAlt.settlePage(3, swipeNext)) {
            other = 3;
            this.dragState2 = other;
            this.backNestView = this.nestViewAlt;
            this.isDeskMode = swipeNext;
        }
        this.nestViewAlt = null;
    }

    /**
     * Clamps currentTabIndex into the tab list and stores it as the secret or the normal index,
     * depending on secret mode. The previous stored index is left in fadeDuration. Nothing changes
     * when the index is already stored.
     */
    public final void saveCurrentTabIndex(boolean saveFlag) {
        int size = 0;
        if (this.tabItems != null) {
            size = this.tabItems.size();
        }
        // An empty or missing list gives -1 here, which the next check raises to 0, so the index
        // is 0 even with no tabs.
        if (this.currentTabIndex >= size) {
            this.currentTabIndex = size - 1;
        }
        if (this.currentTabIndex < 0) {
            this.currentTabIndex = 0;
        }
        if (PrefSync.secretMode) {
            if (PrefSync.secretIndex == this.currentTabIndex) {
                return;
            }
            this.fadeDuration = PrefSync.secretIndex;
            PrefSync.secretIndex = this.currentTabIndex;
            // With saveFlag false, only the in-memory index changes.
            if (saveFlag) {
                PrefSync.saveSecretPref(this.appContext, false);
            }
            return;
        }
        if (PrefSync.normalIndex == this.currentTabIndex) {
            return;
        }
        this.fadeDuration = PrefSync.normalIndex;
        PrefSync.normalIndex = this.currentTabIndex;
        if (saveFlag) {
            Context context = this.appContext;
            // The preference is written only when it differs from the last written value.
            // savedNormalIndex is updated in the same call, so saving one index again costs no
            // write.
            if (PrefSync.savedNormalIndex != this.currentTabIndex && context != null) {
                PrefCore core = PrefSync.getPrefCore(context, false);
                core.putInt("mNormalIndex", PrefSync.savedNormalIndex = PrefSync.normalIndex);
                core.apply();
            }
        }
    }

    /**
     * Records flag in isNetworkOn and posts play or stop to the handler. Without a TTS view or a
     * handler, isNetworkOn is reset to false and nothing is posted.
     */
    public final void updateTtsPlayState(final boolean play, final boolean flag) {
        this.isNetworkOn = flag;
        if (this.ttsView == null || this.handler == null) {
            this.isNetworkOn = false;
            return;
        }
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                // The post runs later, so both views are checked again, since either may have been
                // cleared meanwhile.
                if (WebViewActivity.this.ttsView == null || WebViewActivity.this.brightView2 == null) {
                    return;
                }
                if (play) {
                    WebViewActivity.this.ttsView.play(flag);
                } else {
                    WebViewActivity.this.ttsView.stop();
                }
            }
        });
    }

    // X movement of the first pointer, or 0 when the two pointers move apart in opposite directions
    public final float getPinchDeltaX(MotionEvent event) {
        // Returns 0 when no start positions were recorded, with fewer than two pointers, or when
        // reading a pointer or a start position throws.
        if (pointerStartX == null) {
            return 0.0F;
        }
        float delta;
        float secondX;
        float secondStart;
        try {
            if (event.getPointerCount() < 2) {
                return 0.0F;
            }
            delta = event.getX(0) - pointerStartX[0];
            secondX = event.getX(1);
            secondStart = pointerStartX[1];
        } catch (Exception e) {
            e.printStackTrace();
            return 0.0F;
        }
        // A negative product means the two pointers moved opposite ways. First +30 and second -10
        // gives -300, so 0 is returned; second +5 gives 150, so 30 is returned. If the second
        // pointer has not moved, the product is 0 and the first pointer's delta is returned.
        if ((secondX - secondStart) * delta < 0.0F) {
            return 0.0F;
        }
        return delta;
    }

    /**
     * The field is cleared whether or not the dialog was showing.
     */
    public final void dismissBottomDialog() {
        Dialog dialog = this.bottomDialog;
        if (dialog != null && dialog.isShowing()) {
            this.bottomDialog.dismiss();
        }
        this.bottomDialog = null;
    }

    /**
     * Leaves the video frame and restores the window and web view state. The destroying flag is
     * passed to release, and when it is true the webView settings are left unchanged.
     */
    public final void closeVideoFrame(boolean destroying) {
        // The dialogs tied to the video are dismissed only while a frame exists.
        if (this.videoFrame != null) {
            dismissVideoMenu();
            dismissDownListDialog();
            dismissSaveDialog();
            dismissAllowPopup();
        }
        WebVideoFrame frame = this.videoFrame;
        if (frame == null) {
            return;
        }
        // The field is cleared before release, so a call made during release returns at the null
        // check.
        this.videoFrame = null;
        if (frame != null) {
            frame.release(destroying);
        }
        if (!destroying) {
            WebView view = webView;
            if (view != null) {
                WebSettings settings = view.getSettings();
                settings.setJavaScriptCanOpenWindowsAutomatically(true);
                settings.setSupportMultipleWindows(true);
            }
        }
        setSystemBars(PrefWeb.mHideStatus, PrefWeb.mHideNavi, true);
        // setDecorFitsSystemWindows exists only from API 30.
        if (Build.VERSION.SDK_INT >= 30) {
            getWindow().setDecorFitsSystemWindows(true);
        }
        View view = webView;
        if (view != null) {
            view.clearFocus();
        }
        boolean landscape = this.isLandscape;
        boolean appLandscape = MainApp.isLandscape;
        // If the orientation changed while the video was shown, the layout is rebuilt for the app
        // orientation; otherwise only the bar colors are reapplied.
        if (landscape != appLandscape) {
            this.isLandscape = appLandscape;
            recreateLayout();
        } else {
            applyBarColor(getMainColor(), getSubColor());
        }
        // 0 means there is no position to restore.
        if (savedScrollY == 0) {
            return;
        }
        Handler handler = this.handler;
        if (handler == null) {
            return;
        }
        // Restore the page position kept before entering the video
        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                WebViewActivity activity = WebViewActivity.this;
                View view = activity.webView;
                if (view == null) {
                    return;
                }
                // Scrolls only when the page is not at the kept position, and savedScrollY is
                // reset only in that case.
                if (activity.savedScrollY != view.getScrollY()) {
                    WebViewActivity activity1 = WebViewActivity.this;
                    activity1.webView.scrollTo(0, activity1.savedScrollY);
                    WebViewActivity.this.savedScrollY = 0;
                }
            }
        }, 300L);
    }

    /**
     * Finishes a tab frame drag. Direction 3 is vertical, 1 is toward the next tab, and any other
     * nonzero value is toward the previous tab.
     */
    public final void settleTabFrame(int dragDirection) {
        if (dragDirection == 0) {
            return;
        }
        WebNestFrame frame = tabFrame;
        if (frame == null) {
            return;
        }
        boolean swipeNext = false;
        if (dragDirection == 3) {
            float tabY = frame.getTabY();
            // A tab dragged below half the view height minus the bar height is closed. With height
            // 2000 and barHeight 150, the limit is 850. Otherwise the tab settles back.
            if (tabY > brightView2.getHeight() / 2 - MainApp.minBarHeight) {
                closeTabByDrag(tabY, true);
                return;
            }
            if (tabFrame.settleDown(3)) {
                dragState = 3;
                backNestFrame = tabFrame;
                frameSwipeNext = false;
            }
            tabFrame = null;
            return;
        }
        if (dragDirection == 1) {
            swipeNext = true;
        }
        // Same mirrored mapping as settleNestView. In desktop mode a next-drag past the middle
        // calls moveTabFrame, otherwise scrollToTab. compactTabs picks 2 or 4 as the scrollToTab
        // argument.
        if (desktopMode) {
            if (swipeNext) {
                if (frame.getTabX() > getContentWidth() / 2) {
                    moveTabFrame(0.0F, true);
                    return;
                }
            } else if (frame.getTabX() < getContentWidth() / 2) {
                if (compactTabs) {
                    scrollToTab(0.0F, 2, true);
                } else {
                    scrollToTab(0.0F, 4, true);
                }
                return;
            }
            swipeNext ^= true;
        } else if (swipeNext) {
            if (frame.getTabX() > getContentWidth() / 2) {
                if (compactTabs) {
                    scrollToTab(0.0F, 2, true);
                } else {
                    scrollToTab(0.0F, 4, true);
                }
                return;
            }
        } else if (frame.getTabX() < getContentWidth() / 2) {
            moveTabFrame(0.0F, true);
            return;
        }
        // When settleSide starts, dragState becomes 3 and the frame and direction are kept.
        // tabFrame is cleared unless an early return above was taken.
        if (tabFrame.settleSide(3, swipeNext)) {
            dragState = 3;
            backNestFrame = tabFrame;
            frameSwipeNext = swipeNext;
        }
        tabFrame = null;
    }

    /**
     * Auto mode is on only when both the preference and the argument allow it. The notice is shown
     * each time it turns on until PrefAlbum.autoNoticeDone is set.
     */
    public final void setAutoMode(boolean enable) {
        boolean active;
        if (PrefWeb.autoMode && enable) {
            active = true;
        } else {
            active = false;
        }
        autoMode = active;
        if (active && !PrefAlbum.autoNoticeDone) {
            showAutoNotice();
        }
    }

    /**
     * Turns hand mode on and slides the web area down. Does nothing without webCoord, while either
     * hand mode animator runs, or when hand mode is already on.
     */
    public final void startHandMode() {
        if (webCoord != null && handModeInAnimator == null && handModeOutAnimator == null) {
            if (PrefTts.handMode) {
                return;
            }
            // The preference is saved before the layout checks, so hand mode stays on even when no
            // animation runs below.
            PrefTts.handMode = true;
            PrefSet.putBoolean(appContext, 12, "mHandMode", true);
            updateHandMode();
            refreshBarViews();
            brightView2.setThemeColor(getMainColor());
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) webCoord.getLayoutParams();
            if (layoutParams == null) {
                return;
            }
            // Nothing to animate when the margin is already in place.
            int margin = getHandModeMargin();
            if (layoutParams.topMargin == margin) {
                return;
            }
            // Slide the web area down to the hand mode margin
            (handModeInAnimator = ValueAnimator.ofInt(0, margin)).setDuration(200L);
            if (Build.VERSION.SDK_INT >= 22) {
                com.google.android.gms.internal.ads.a_2.w(handModeInAnimator);
            }
            handModeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public final void onAnimationUpdate(ValueAnimator animator) {
                    WebViewActivity activity = WebViewActivity.this;
                    // Updates stop once the animator field is cleared. The animation starts from
                    // 0, not from the current top margin.
                    if (activity.handModeInAnimator != null && activity.webCoord != null) {
                        int intValue = (Integer) animator.getAnimatedValue();
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) WebViewActivity.this.webCoord.getLayoutParams();
                        if (layoutParams == null) {
                            return;
                        }
                        if (layoutParams.topMargin != intValue) {
                            layoutParams.topMargin = intValue;
                            WebViewActivity.this.webCoord.requestLayout();
                        }
                    }
                }
            });
            // Both cancel and end clear the field, so a later hand mode change is allowed, and
            // then apply the final layout.
            handModeInAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public final void onAnimationCancel(Animator animator) {
                    WebViewActivity activity = WebViewActivity.this;
                    if (activity.handModeInAnimator != null && activity.webCoord != null) {
                        activity.handModeInAnimator = null;
                        activity.applyHandMode(PrefTts.handMode);
                    }
                }

                @Override
                public final void onAnimationEnd(Animator animator) {
                    WebViewActivity activity = WebViewActivity.this;
                    if (activity.handModeInAnimator != null && activity.webCoord != null) {
                        activity.handModeInAnimator = null;
                        activity.applyHandMode(PrefTts.handMode);
                        if (PrefZtri.quickBar) {
                            WebViewActivity.this.updateQuickBar(false);
                        }
                    }
                }

                @Override
                public final void onAnimationRepeat(Animator animator) {}

                @Override
                public final void onAnimationStart(Animator animator) {}
            });
            handModeInAnimator.start();
        }
    }

    // Y movement of the first pointer, or 0 when the two pointers move apart in opposite directions
    public final float getPinchDeltaY(MotionEvent event) {
        // Same rules as getPinchDeltaX, on the Y axis.
        if (pointerStartY == null) {
            return 0.0F;
        }
        float delta;
        float secondY;
        float secondStart;
        try {
            if (event.getPointerCount() < 2) {
                return 0.0F;
            }
            delta = event.getY(0) - pointerStartY[0];
            secondY = event.getY(1);
            secondStart = pointerStartY[1];
        } catch (Exception e) {
            e.printStackTrace();
            return 0.0F;
        }
        if ((secondY - secondStart) * delta < 0.0F) {
            return 0.0F;
        }
        return delta;
    }

    /**
     * The field is cleared whether or not the dialog was showing.
     */
    public final void dismissPopupMenuDialog() {
        Dialog dialog = this.popupMenuDialog;
        if (dialog != null && dialog.isShowing()) {
            this.popupMenuDialog.dismiss();
        }
        this.popupMenuDialog = null;
    }

    /**
     * Shows at most one native ad view. Returns when one exists, ads are off, or webCoord is
     * missing. Until adReady is set, it only calls loadNativeAd.
     */
    public final void showNativeAd() {
        if (adView != null) {
            return;
        }
        if (!MainApp.isAdEnabled()) {
            return;
        }
        if (webCoord == null) {
            return;
        }
        if (!adReady) {
            loadNativeAd();
            return;
        }
        // adView2 is destroyed before the new ad view is created.
        MyAdNative oldAd = this.adView2;
        if (oldAd != null) {
            oldAd.destroyAd();
            this.adView2 = null;
        }
        // The load needs a handler, so one on the main looper is made if none exists.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        (adView = new MyAdNative(this)).loadAd(handler, new MyAdNative.AdNativeListener() {
            @Override
            public final void onAdLoaded() {
                WebViewActivity activity = WebViewActivity.this;
                // While adNativeDialog or viewReadDialog is open, the loaded ad is given to no
                // dialog.
                if (activity.adNativeDialog != null) {
                    return;
                }
                if (activity.viewReadDialog != null) {
                    return;
                }
                // Hand the loaded ad to the first open dialog that can show it
                DialogDownUrl downDialog = activity.downUrlDialog;
                if (downDialog != null) {
                    downDialog.setAdView(activity.adView);
                } else {
                    DialogPopupMenu menuDialog = activity.popupMenuDialog;
                    if (menuDialog != null) {
                        menuDialog.setAdView(activity.adView);
                    } else {
                        DialogAllowPopup popupDialog = activity.allowPopupDialog;
                        if (popupDialog != null) {
                            popupDialog.setAdView(activity.adView);
                        } else {
                            DialogVideoList listDialog = activity.videoListDialog;
                            if (listDialog != null) {
                                listDialog.setAdView(activity.adView);
                            }
                        }
                    }
                }
            }

            @Override
            public final void onAdFailed() {}

            // A click closes every dialog that may hold the ad.
            @Override
            public final void onAdClicked() {
                WebViewActivity activity = WebViewActivity.this;
                activity.dismissDownUrlDialog();
                WebViewActivity.this.dismissDownListDialog();
                WebViewActivity.this.dismissPopupMenuDialog();
                WebViewActivity.this.dismissAllowPopup();
                WebViewActivity.this.dismissVideoListDialog();
            }
        });
    }

    /**
     * Empty or null text loads nothing, but the address bar is still closed.
     */
    public final void openSearchInput(String text) {
        if (webView == null) {
            return;
        }
        if (!TextUtils.isEmpty(text)) {
            // Bit 4 of openFlags opens the search in a new tab instead of the current one.
            if ((PrefZtwo.openFlags & 4) == 4) {
                openNewTab(null, MainUtil.toSearchUrl(text), true, false);
            } else {
                loadUrl(MainUtil.toSearchUrl(text), null);
            }
        }
        closeAddressBar(false);
    }

    /**
     * Draws a thumbnail of the current tab and writes it to the tab row on a background thread.
     * With keepInMemory, it also goes into the image loader memory cache under the same key, and
     * the stored key is not checked first.
     */
    public final void saveTabThumb(boolean keepInMemory) {
        if (nestFrame != null) {
            WebNestView view = webView;
            if (view != null && !view.isDestroyed) {
                WebTabAdapter.WebTabItem item = getTabItem(currentTabIndex);
                if (item == null) {
                    return;
                }
                // The key includes the secret mode flag, so one tab gets different keys in secret
                // and normal mode.
                String key = MemoryCacheUtils.a(thumbKeyPrefix + webView.tabKey + PrefSync.secretMode, 2);
                Bitmap bitmap = null;
                if (!keepInMemory) {
                    // Skip when the stored thumbnail already has this key
                    Context context = appContext;
                    long tabId = item.tabId;
                    boolean sameKey = false;
                    // The row is found by _rsv4 holding the tab id. Any failure leaves sameKey
                    // false, so the thumbnail is drawn again.
                    if (context != null && tabId > 0L && !TextUtils.isEmpty(key)) {
                        String[] columns = {"_tkey"};
                        String[] args = {Long.toString(tabId)};
                        Cursor cursor = null;
                        try {
                            cursor = DbUtil.query(DbBookTab.getInstance(context).getWritableDatabase(), "DbBookTab2_table", columns,
                                    "_rsv4=?", args, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                sameKey = key.equals(cursor.getString(cursor.getColumnIndex("_tkey")));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    if (sameKey) {
                        return;
                    }
                }
                WebNestFrame frame = nestFrame;
                if (frame != null) {
                    try {
                        int width = frame.getWidth();
                        int height = frame.getHeight();
                        if (width != 0 && height != 0) {
                            // The thumbnail is 20% of the frame: a 1080 x 1920 frame gives 216 x
                            // 384. The canvas is scaled by the same 0.2 so the whole frame fits.
                            int thumbWidth = Math.round(width * 0.2F);
                            int thumbHeight = Math.round(height * 0.2F);
                            if (thumbWidth != 0 && thumbHeight > 0) {
                                frame.resetForCapture();
                                Bitmap scaled = Bitmap.createBitmap(thumbWidth, thumbHeight, Bitmap.Config.RGB_565);
                                Canvas canvas = new Canvas(scaled);
                                // RGB_565 has no alpha, so the background is filled first: opaque
                                // black in dark mode, white otherwise.
                                canvas.drawColor(MainApp.isDarkTheme ? -16777216 : -1);
                                canvas.scale(0.2F, 0.2F);
                                frame.draw(canvas);
                                bitmap = scaled;
                            }
                        }
                    } catch (OutOfMemoryError e) {
                        // OutOfMemoryError is not an Exception, so it needs its own catch. The
                        // bitmap stays null and the method returns below.
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!MainUtil.isValidBitmap(bitmap)) {
                    return;
                }
                if (keepInMemory) {
                    ((LruMemoryCache) ImageLoader.getInstance().getMemoryCache()).put(key, bitmap);
                }
                // These fields carry the values to the thread, which reads and clears them as soon
                // as it runs.
                thumbTabId = item.tabId;
                thumbKey = key;
                thumbBitmap = bitmap;
                this.thumbKeepInMemory = keepInMemory;
                new Thread() {
                    @Override
                    public final void run() {
                        WebViewActivity activity = WebViewActivity.this;
                        long tabId = activity.thumbTabId;
                        String key = activity.thumbKey;
                        Bitmap bitmap = activity.thumbBitmap;
                        boolean keep = activity.thumbKeepInMemory;
                        activity.thumbTabId = 0L;
                        ByteArrayOutputStream stream = null;
                        activity.thumbKey = null;
                        activity.thumbBitmap = null;
                        activity.thumbKeepInMemory = false;
                        Context context = activity.appContext;
                        if (context != null && tabId > 0L && MainUtil.isValidBitmap(bitmap)) {
                            String[] args = {Long.toString(tabId)};
                            try {
                                stream = new ByteArrayOutputStream();
                                // PNG is lossless, so the quality argument has no effect.
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                ContentValues values = new ContentValues();
                                values.put("_thumb", stream.toByteArray());
                                values.put("_tkey", key);
                                DbUtil.update(DbBookTab.getInstance(context).getWritableDatabase(), "DbBookTab2_table", values,
                                        "_rsv4=?", args);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (stream != null) {
                                try {
                                    stream.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // A bitmap held by the memory cache is not recycled.
                        if (!keep && MainUtil.isValidBitmap(bitmap)) {
                            bitmap.recycle();
                        }
                    }
                }.start();
            }
        }
    }

    /**
     * Turns hand mode off and slides the web area from its current top margin back to 0. Same
     * guards as startHandMode.
     */
    public final void stopHandMode() {
        if (webCoord != null && handModeInAnimator == null && handModeOutAnimator == null) {
            if (!PrefTts.handMode) {
                return;
            }
            // Saved before the layout checks, so no animation runs when the top margin is already
            // 0.
            PrefTts.handMode = false;
            PrefSet.putBoolean(appContext, 12, "mHandMode", false);
            updateHandMode();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) webCoord.getLayoutParams();
            if (layoutParams == null) {
                return;
            }
            int topMargin = layoutParams.topMargin;
            if (topMargin == 0) {
                return;
            }
            // Slide the web area back to the top
            (handModeOutAnimator = ValueAnimator.ofInt(topMargin, 0)).setDuration(200L);
            if (Build.VERSION.SDK_INT >= 22) {
                handModeOutAnimator.setInterpolator(new AccelerateInterpolator());
            }
            handModeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public final void onAnimationUpdate(ValueAnimator animator) {
                    WebViewActivity activity = WebViewActivity.this;
                    if (activity.handModeOutAnimator != null && activity.webCoord != null) {
                        int intValue = (Integer) animator.getAnimatedValue();
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) WebViewActivity.this.webCoord.getLayoutParams();
                        if (layoutParams == null) {
                            return;
                        }
                        if (layoutParams.topMargin != intValue) {
                            layoutParams.topMargin = intValue;
                            WebViewActivity.this.webCoord.requestLayout();
                        }
                    }
                }
            });
            handModeOutAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public final void onAnimationCancel(Animator animator) {
                    WebViewActivity activity = WebViewActivity.this;
                    if (activity.handModeOutAnimator != null && activity.webCoord != null) {
                        activity.handModeOutAnimator = null;
                        activity.applyHandMode(PrefTts.handMode);
                    }
                }

                @Override
                public final void onAnimationEnd(Animator animator) {
                    WebViewActivity activity = WebViewActivity.this;
                    if (activity.handModeOutAnimator != null && activity.webCoord != null) {
                        activity.handModeOutAnimator = null;
                        activity.applyHandMode(PrefTts.handMode);
                        // The hand mode layout is reset only after the margin reaches 0.
                        WebViewActivity.this.resetHandModeLayout();
                        if (PrefZtri.quickBar) {
                            WebViewActivity.this.updateQuickBar(false);
                        }
                    }
                }

                @Override
                public final void onAnimationRepeat(Animator animator) {}

                @Override
                public final void onAnimationStart(Animator animator) {}
            });
            handModeOutAnimator.start();
        }
    }
}
