package com.mycompany.app.web;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.PermissionRequest;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.dialog.DialogEditShort;
import com.mycompany.app.dialog.DialogListBook;
import com.mycompany.app.dialog.DialogMenuList;
import com.mycompany.app.dialog.DialogPassInfo;
import com.mycompany.app.dialog.DialogSetCookie;
import com.mycompany.app.dialog.DialogUrlLink;
import com.mycompany.app.dialog.DialogWebBookEdit;
import com.mycompany.app.dialog.DialogWebBookList;
import com.mycompany.app.dialog.DialogWebSelect;
import com.mycompany.app.dialog.DialogWebView;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.QuickEdit;
import com.mycompany.app.swipe.MySwipeRefreshLayout;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyFadeRelative;
import com.mycompany.app.view.MyGesNoti;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyScrollBar;
import com.mycompany.app.view.MyScrollNavi;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebDownView;
import com.mycompany.app.wview.WebFltView;
import com.mycompany.app.wview.WebHandView;
import com.mycompany.app.wview.WebManaView;
import com.mycompany.app.wview.WebNewsView;
import com.mycompany.app.wview.WebPassView;
import com.mycompany.app.wview.WebTtsView;
import com.mycompany.app.wview.WebZoomView;
import java.util.List;

/**
 * Activity hosting the web view. It layers zone swipes, corner gestures and two-finger tab swipes
 * over the page by watching touches in dispatchTouchEvent.
 */
public class WebViewActivity extends MainActivity {

    /**
     * This is the slop a stage 0 swipe must exceed before its direction locks.
     */
    public static final int TAB_LIMIT = MainApp.touchSlop;
    /**
     * This alias holds the same value as TAB_LIMIT. It is used for tab swipes and two-finger
     * swipes.
     */
    public static final int GESTURE_SLOP_ALT = WebViewActivity.TAB_LIMIT;

    public Context appContext;
    public DialogMenuList menuListDialog;
    public float[] pointerStartX;
    public WebNewsView newsView;
    public boolean desktopMode;
    public String loadedUrl;
    public float[] bottomMatrixValues;
    public boolean isStarted;
    public boolean isFindMode;
    public boolean isLaunched;
    public MyFadeRelative fadeLayout;
    public MyScrollBar scrollBar;
    public float downX;
    public float downY;
    public String pageTitle;
    public boolean bookGestureEnabled;
    public int gestureStage;
    public DialogWebBookEdit bookEditDialog;
    public int gestureZone;
    public DialogWebBookList webBookListDialog;
    public int gestureDelta;
    public DialogListBook listBookDialog;
    public boolean isBarsHidden;
    public float lastX;
    public MyIconView menuButton;
    public boolean isInitialized;
    public DialogEditShort editShortDialog;
    public float lastY;
    public View contentView;
    public QuickEdit quickEdit;
    public int loadProgress;
    public DialogUrlLink urlLinkDialog;
    public int edgeSide;
    public MyDialogBottom bottomDialog;
    public boolean isDownloadPending;
    public int moveDistance;
    public MyDialogBottom optionDialog;
    public boolean isAdblockOn;
    public boolean isBarTouch;
    public int themeColor;
    public DialogDownUrl downUrlDialog;
    public boolean isAnchorPending;
    public int pendingTabIndex;
    public WebSearchAdapter searchAdapter;
    public String pendingUrl3;
    public View barItemView;
    public String pendingImageUrl;
    public int barItemType;
    public String pendingUrl4;
    public boolean isDragging;
    public WebNestFrame nestFrame;
    public boolean skipBottomZone;
    public boolean isZoneSwipe;
    public WebNestView webView;
    public int edgeHoldCount;
    public boolean isScrollLocked;
    public int gestureY;
    public MySwipeRefreshLayout swipeRefreshLayout;
    public WebDownView downView;
    public boolean isFlickAllowed;
    public List<WebTabAdapter.WebTabItem> tabItems;
    public MyScrollNavi leftNavi;
    public boolean isNaviActive;
    public int currentTabIndex;
    public MyScrollNavi rightNavi;
    public boolean isMoved;
    public WebNestFrame tabFrame;
    public MyGesNoti gestureNotice;
    public boolean isDoubleTapped;
    public GestureDetector gestureDetector;
    public WebHandView handView;
    public boolean darkMode;
    public int activeTabIndex;
    public FrameLayout bottomFrame;
    public boolean isReading;
    public MyAddrView addrView;
    public MyButtonImage actionButton;
    public boolean isChooserShown;
    public int barHeight;
    public boolean isFullScreen;
    public DialogWebView webDialog;
    public DialogSetCookie setCookieDialog;
    public boolean isLoaded;
    public WebPassView passView;
    public float textZoom;
    public WebTabBarSubView tabBarSubView;
    public MyAdNative adView;
    public boolean fullTabs;
    public Uri pendingUri;
    public MyBrightRelative bottomDialog2;
    public String pendingUrl;
    public MyWebCoord webCoord;
    public boolean isPaused;
    public WebVideoFrame videoFrame;
    public int activePointerId;
    public DialogPassInfo passInfoDialog;
    public PermissionRequest permissionRequest;
    public WebTtsView ttsView;
    public MyBarView topBarView;
    public int dragState2;
    public WebZoomView zoomView;
    public MyBarView bottomBarView2;
    public PopupMenu popupMenu5;
    public WebFltView floatView;
    public PopupMenu linkMenu;
    public WebFltView floatViewB;
    public int screenOrientation;
    public MySnackbar snackbar;
    public DialogWebSelect webSelectDialog;
    public WebFltView floatViewC;
    public boolean isMultiSwipe;
    public WebManaView managerView;

    /**
     * Dialogs and overlays get each touch first. Then a state machine armed on DOWN picks, from
     * the touch zone, whether the stroke swipes pages, tabs or navi arrows or forms a corner
     * gesture, and settles it on UP or CANCEL.
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // A null event passes straight through with no state touched.
        if (ev == null) {
            return super.dispatchTouchEvent(ev);
        }
        int actionMasked = ev.getActionMasked();

        if (actionMasked == MotionEvent.ACTION_DOWN) {
            // These are cleared on every new touch before any early return, so the previous
            // touch's pending state never carries over, even when a dialog or overlay takes this
            // one.
            isDownloadPending = false;
            isAdblockOn = false;
            isAnchorPending = false;
            pendingUrl3 = null;
            pendingImageUrl = null;
            pendingUrl4 = null;
        }

        // 메뉴 다이얼로그가 열려 있을 때
        if (menuListDialog != null) {
            // While the menu list dialog is open, the event goes to handleTouchEvent and none of
            // the gesture tracking below runs.
            return handleTouchEvent(ev);
        }
        // Touches on an overlay go straight to the framework, without feeding the gesture detector
        // or the zone tracking.
        if (videoFrame != null) {
            return super.dispatchTouchEvent(ev);
        }
        if (tabBarSubView != null) {
            return super.dispatchTouchEvent(ev);
        }
        if (downView != null && downView.isTouched()) {
            return super.dispatchTouchEvent(ev);
        }
        if (ttsView != null && ttsView.isTouched()) {
            return super.dispatchTouchEvent(ev);
        }
        if (handView != null && handView.isTouched()) {
            return super.dispatchTouchEvent(ev);
        }
        if (zoomView != null && zoomView.isTouched()) {
            return super.dispatchTouchEvent(ev);
        }
        if (floatView != null && floatView.isTouched()) {
            return super.dispatchTouchEvent(ev);
        }
        if (floatViewB != null && floatViewB.isTouched()) {
            return super.dispatchTouchEvent(ev);
        }
        if (floatViewC != null && floatViewC.isTouched()) {
            return super.dispatchTouchEvent(ev);
        }
        if (managerView != null && managerView.isTouched()) {
            return super.dispatchTouchEvent(ev);
        }
        if (newsView != null && newsView.isTouched()) {
            return super.dispatchTouchEvent(ev);
        }
        // The gesture detector sees every event that gets this far, before the state machine
        // below.
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(ev);
        }

        // 터치 이벤트 처리 분기
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN: {
                isMoved = false;
                isDoubleTapped = false;
                isPaused = false;
                activePointerId = -1;
                isMultiSwipe = false;
                pointerStartX = null;
                bottomMatrixValues = null;
                isLaunched = true;
                // Legend for the states below. gestureStage: 0 swipes pages or navi arrows, 1
                // swipes tabs, 2 means none. gestureZone: 0 none, 1 top, 2 bottom, 3 left, 4
                // right, 5 center. gestureDelta: 0 undecided, 1 rightward, 2 leftward, 3
                // two-finger downward.
                gestureStage = 2;
                gestureZone = 0;
                gestureDelta = 0;
                edgeSide = 0;
                moveDistance = 0;
                isBarTouch = false;
                pendingTabIndex = -1;
                barItemView = null;
                barItemType = -1;
                // isDragging is seeded from isFileChooserOpen(). While it is set, a center-zone
                // swipe on a page that cannot scroll sideways is dropped.
                isDragging = isFileChooserOpen();
                isZoneSwipe = false;
                edgeHoldCount = 0;
                gestureY = 0;
                isFlickAllowed = false;
                isNaviActive = false;
                // No zone gesture is armed in these cases: the bars are hidden, there is no web
                // view, text is selected, the nest frame animates, activeTabIndex or dragState2 is
                // non-zero, or quickEdit is open.
                if (isBarsHidden || webView == null || webView.isInSelect() || nestFrame.isAnimating()
                        || activeTabIndex != 0 || dragState2 != 0 || quickEdit != null) {
                    break;
                }
                downX = ev.getX();
                float startY = ev.getY();
                downY = startY;
                lastX = downX;
                lastY = startY;
                // 반응 시작 영역 체크
                if (PrefWeb.barType != 0 && MainUtil.isTouchInView(bottomFrame, (int) downX, (int) startY,
                        MainApp.BAR_PADDING)) {
                    // The bottom bar takes the touch only when at least one bar action lies in 1
                    // to 69. Otherwise nothing is armed, because the zone checks are in the else
                    // branch.
                    if ((PrefWeb.swipeUpAction < 0 || PrefWeb.swipeUpAction >= 70 || PrefWeb.swipeUpAction == 0)
                            && (PrefWeb.swipeDownAction < 0 || PrefWeb.swipeDownAction >= 70 || PrefWeb.swipeDownAction == 0)) {
                        isBarTouch = false;
                    } else {
                        isBarTouch = true;
                        pendingTabIndex = findTabAtTouch();
                    }
                } else if (webCoord != null) {
                    int touchX = (int) downX;
                    int touchY = (int) downY;
                    boolean landscape = MainUtil.isLandscape(appContext);
                    boolean isBottomTouch = false;
                    // With skipBottomZone set, no touch is bottom-zone, so the top and side checks
                    // below decide.
                    if (!skipBottomZone) {
                        boolean onBottomBar = MainUtil.isTouchInView(bottomBarView2, touchX, touchY,
                                MainApp.BAR_PADDING);
                        int bottomSize;
                        boolean inBottomBar;
                        // In landscape the bottom-bar hit test uses BAR_PADDING only. In portrait
                        // the padding grows to bottomSize minus the bottom bar height.
                        if (landscape) {
                            bottomSize = PrefZone.sizeBottomLand + MainApp.BAR_PADDING;
                            inBottomBar = onBottomBar;
                        } else {
                            bottomSize = PrefZone.sizeBottom + MainApp.BAR_PADDING;
                            inBottomBar = MainUtil.isTouchInView(bottomBarView2, touchX, touchY,
                                    bottomSize - PrefPdf.bottomBarHeight);
                        }
                        if (onBottomBar) {
                            selectBarItemAt(touchX, touchY);
                        }
                        // A touch is bottom-zone when it hits the padded bottom bar or lies within
                        // bottomSize of the bottom edge. With a height of 2000 and bottomSize 150,
                        // any y above 1850 qualifies.
                        if (inBottomBar || downY > bottomDialog2.getHeight() - bottomSize) {
                            isBottomTouch = true;
                        }
                    }
                    if (isBottomTouch) {
                        if (PrefZone.modeBottom == 0) {
                            gestureStage = 0;
                            gestureZone = 2;
                            isZoneSwipe = true;
                        } else if (PrefZone.modeBottom == 1) {
                            List<WebTabAdapter.WebTabItem> tabs = tabItems;
                            if (tabs == null || tabs.size() < 2) {
                                // Each early break in this branch leaves gestureZone 0. It also
                                // skips the download check below, so isDoubleTapped stays false
                                // for this touch.
                                break;
                            }
                            gestureStage = 1;
                            gestureZone = 2;
                            isZoneSwipe = true;
                        }
                    } else {
                        // The top band is the status bar height, when shown, plus the top zone
                        // size. For example, 63 plus 120 makes touches with y below 183 top-zone.
                        int statusHeight = PrefWeb.showStatus ? MainUtil.getStatusBarHeight(appContext, getWindow()) : 0;
                        float touchStartY = downY;
                        if (!(touchStartY < statusHeight + (landscape ? PrefZone.sizeTopLand : PrefZone.sizeTop))
                                && !MainUtil.isTouchInView(topBarView, (int) downX, (int) touchStartY,
                                landscape ? 0 : PrefZone.sizeTop - PrefPdf.topBarHeight)) {
                            if (webView == null) {
                                break;
                            }
                            int leftInset;
                            int leftSize;
                            if (landscape) {
                                leftInset = MainUtil.getLeftInset(bottomDialog2);
                                // In landscape the left zone is at least as wide as the TTS bar
                                // plus the left inset. The right size below subtracts that same
                                // inset.
                                leftSize = Math.max(PrefZone.sizeLeftLand, PrefTts.ttsBarLeft) + leftInset;
                            } else {
                                leftSize = PrefZone.sizeLeft;
                                leftInset = 0;
                            }
                            float touchStartX = downX;
                            // The TOUCH_GAP strip just past leftSize is a dead band, neither left
                            // nor right/center. For example, with leftSize 40 and TOUCH_GAP 20, a
                            // touch at x 40 up to 60 arms no zone.
                            if (touchStartX < MainApp.TOUCH_GAP + leftSize) {
                                if (touchStartX < leftSize) {
                                    if (PrefZone.modeLeft == 0) {
                                        gestureStage = 0;
                                        gestureZone = 3;
                                        isZoneSwipe = true;
                                    } else if (PrefZone.modeLeft == 1) {
                                        List<WebTabAdapter.WebTabItem> tabs3 = tabItems;
                                        if (tabs3 == null || tabs3.size() < 2
                                                || !PrefZtwo.tabLoop && currentTabIndex <= 0) {
                                            break;
                                        }
                                        gestureStage = 1;
                                        gestureZone = 3;
                                        isZoneSwipe = true;
                                    }
                                }
                            } else {
                                int rightSize;
                                if (landscape) {
                                    rightSize = Math.max(PrefZone.sizeRightLand, PrefTts.ttsBarRight) - leftInset;
                                } else {
                                    rightSize = PrefZone.sizeRight;
                                }
                                // This mirrors the left side: the TOUCH_GAP strip inside rightSize
                                // arms nothing, and only x beyond width minus rightSize is the
                                // right zone.
                                if (downX > bottomDialog2.getWidth() - (MainApp.TOUCH_GAP + rightSize)) {
                                    if (downX > bottomDialog2.getWidth() - rightSize) {
                                        if (PrefZone.modeRight == 0) {
                                            gestureStage = 0;
                                            gestureZone = 4;
                                            isZoneSwipe = true;
                                        } else if (PrefZone.modeRight == 1) {
                                            List<WebTabAdapter.WebTabItem> tabs4 = tabItems;
                                            if (tabs4 == null || tabs4.size() < 2
                                                    || !PrefZtwo.tabLoop && currentTabIndex >= tabItems.size() - 1) {
                                                break;
                                            }
                                            gestureStage = 1;
                                            gestureZone = 4;
                                            isZoneSwipe = true;
                                        }
                                    }
                                } else if (!bookGestureEnabled) {
                                    if (PrefZone.modeCenter == 0) {
                                        gestureStage = 0;
                                        gestureZone = 5;
                                        // The center zone skips waiting for the page's side edge
                                        // only when darkMode is set or pendingUrl is empty.
                                        isZoneSwipe = darkMode || TextUtils.isEmpty(pendingUrl);
                                    } else if (PrefZone.modeCenter == 1) {
                                        List<WebTabAdapter.WebTabItem> tabs5 = tabItems;
                                        if (tabs5 == null || tabs5.size() < 2) {
                                            break;
                                        }
                                        gestureStage = 1;
                                        gestureZone = 5;
                                        isZoneSwipe = darkMode || TextUtils.isEmpty(pendingUrl);
                                    }
                                }
                            }
                        } else {
                            if (PrefZone.modeTop == 0) {
                                gestureStage = 0;
                                gestureZone = 1;
                                isZoneSwipe = true;
                            } else if (PrefZone.modeTop == 1) {
                                List<WebTabAdapter.WebTabItem> tabs2 = tabItems;
                                if (tabs2 == null || tabs2.size() < 2) {
                                    break;
                                }
                                gestureStage = 1;
                                gestureZone = 1;
                                isZoneSwipe = true;
                            }
                        }
                    }
                    // Top and bottom zones never arm the download check. checkWebDownload(true) is
                    // posted only once the finger moves past TOUCH_GAP, or on release.
                    if (PrefZone.downCheck && !skipBottomZone
                            && gestureZone != 1
                            && gestureZone != 2) {
                        if (downView != null && downView.isDownVisible() && !downView.isExpanded()) {
                            isDoubleTapped = true;
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // 이동 이벤트 처리 로직
                if (isScrollLocked) {
                    // While scrolling is locked, MOVE events change no gesture state.
                    break;
                }
                if (isMultiSwipe) {
                    if (gestureDelta == 0) {
                        float moveX = getPointerDeltaX(ev);
                        float moveY = getPointerDeltaY(ev);
                        float moveXAbs = Math.abs(moveX);
                        float moveYAbs = Math.abs(moveY);
                        if (moveXAbs > moveYAbs) {
                            if (tabItems == null || tabItems.size() < 2) {
                                isMultiSwipe = false;
                                break;
                            }
                            // The two-finger direction is decided once, after the larger axis
                            // passes twice the slop. A mostly horizontal drag also needs at least
                            // two tabs.
                            if (moveXAbs > GESTURE_SLOP_ALT * 2) {
                                // Clearing isMultiSwipe hands later MOVE events to the
                                // single-finger path as a center-zone tab swipe. This event still
                                // finishes in the two-finger block below, because the isMultiSwipe
                                // check has already passed.
                                isMultiSwipe = false;
                                gestureStage = 1;
                                gestureZone = 5;
                                gestureDelta = moveX > 0.0F ? 1 : 2;
                                if (pointerStartX != null) {
                                    pointerStartX[0] = ev.getX(0);
                                    pointerStartX[1] = ev.getX(1);
                                }
                            }
                        } else if (moveY > 0.0F && moveYAbs > GESTURE_SLOP_ALT * 2) {
                            // Only a downward two-finger drag counts. It leaves isMultiSwipe set,
                            // so later moves stay in this block and drive swipeTabPrevious.
                            gestureStage = 1;
                            gestureZone = 5;
                            gestureDelta = 3;
                            if (bottomMatrixValues != null) {
                                bottomMatrixValues[0] = ev.getY(0);
                                bottomMatrixValues[1] = ev.getY(1);
                            }
                        }
                        if (gestureDelta == 0) {
                            break;
                        }
                    }
                    if (webCoord != null && webView != null) {
                        webView.setSwipeMode(true);
                        webCoord.stopBarMove();
                        if (gestureDelta == 1) {
                            scrollToTab(getPointerDeltaX(ev), 4, false);
                        } else if (gestureDelta == 2) {
                            float width = getContentWidth();
                            // Leftward deltas are measured from the right edge. With a content
                            // width of 1080 and a drag 200 px to the left, the delta is -200 and
                            // 880 is passed.
                            swipeTabNext(getPointerDeltaX(ev) + width, false);
                        } else if (gestureDelta == 3) {
                            float moveY = getPointerDeltaY(ev);
                            // An exactly zero vertical delta falls back to the tab frame's own Y.
                            swipeTabPrev(tabFrame != null && Float.compare(moveY, 0.0F) == 0
                                    ? tabFrame.getTabY() : moveY, false);
                        }
                        isMoved = true;
                    }
                    break;
                }
                // 일반 페이지 스와이프 모드 처리
                float moveX = ev.getX();
                float moveY = ev.getY();
                // With fullTabs, an open tab popup is dismissed once the finger leaves the
                // TOUCH_GAP square around the down point.
                if (fullTabs && (popupMenu5 != null || linkMenu != null)
                        && (Math.abs(moveX - downX) > MainApp.TOUCH_GAP || Math.abs(moveY - downY) > MainApp.TOUCH_GAP)) {
                    dismissWebTabPopup();
                    dismissTabPopup3();
                }
                if (gestureDelta == 0) {
                    float moveXAbs = Math.abs(moveX - lastX);
                    float moveYAbs = Math.abs(moveY - lastY);
                    // lastX and lastY move only when a step exceeds GESTURE_STEP, so slow drags
                    // build up until they count as one step.
                    if (moveXAbs > MainApp.GESTURE_STEP || moveYAbs > MainApp.GESTURE_STEP) {
                        // A vertical step sets edgeSide 1 (up) or 2 (down) and clears any pending
                        // corner. A horizontal step right after it picks moveDistance 1 (up-left),
                        // 2 (up-right), 3 (down-left) or 4 (down-right), provided that gesture's
                        // action is set.
                        if (moveXAbs < MainApp.GESTURE_STEP && moveYAbs > MainApp.GESTURE_STEP) {
                            if (moveY < lastY) {
                                edgeSide = 1;
                                moveDistance = 0;
                                gestureStage = 2;
                                gestureZone = 0;
                                if (gestureNotice != null) {
                                    gestureNotice.clearNoti();
                                }
                            } else {
                                edgeSide = 2;
                                moveDistance = 0;
                                gestureStage = 2;
                                gestureZone = 0;
                                if (gestureNotice != null) {
                                    gestureNotice.clearNoti();
                                }
                            }
                        } else if (moveXAbs > MainApp.GESTURE_STEP && moveYAbs < MainApp.GESTURE_STEP) {
                            if (moveX < lastX) {
                                if (edgeSide == 1) {
                                    if (!bookGestureEnabled && PrefZone.gesUpLeft != 0) {
                                        moveDistance = 1;
                                        gestureStage = 2;
                                        gestureZone = 0;
                                        if (gestureNotice != null) {
                                            gestureNotice.setNoti(1);
                                        }
                                    }
                                } else if (edgeSide == 2) {
                                    if (!bookGestureEnabled && PrefZone.gesDownLeft != 0) {
                                        moveDistance = 3;
                                        gestureStage = 2;
                                        gestureZone = 0;
                                        if (gestureNotice != null) {
                                            gestureNotice.setNoti(3);
                                        }
                                    }
                                } else if (edgeSide == 4) {
                                    moveDistance = 0;
                                    if (gestureNotice != null) {
                                        gestureNotice.clearNoti();
                                    }
                                }
                                // After a horizontal step edgeSide holds 3 (left) or 4 (right).
                                // Further steps the same way keep the chosen corner, and a
                                // reversal clears it.
                                edgeSide = 3;
                            } else {
                                if (edgeSide == 1) {
                                    if (!bookGestureEnabled && PrefZone.gesUpRight != 0) {
                                        moveDistance = 2;
                                        gestureStage = 2;
                                        gestureZone = 0;
                                        if (gestureNotice != null) {
                                            gestureNotice.setNoti(2);
                                        }
                                    }
                                } else if (edgeSide == 2) {
                                    if (!bookGestureEnabled && PrefZone.gesDownRight != 0) {
                                        moveDistance = 4;
                                        gestureStage = 2;
                                        gestureZone = 0;
                                        if (gestureNotice != null) {
                                            gestureNotice.setNoti(4);
                                        }
                                    }
                                } else if (edgeSide == 3) {
                                    moveDistance = 0;
                                    if (gestureNotice != null) {
                                        gestureNotice.clearNoti();
                                    }
                                }
                                edgeSide = 4;
                            }
                        } else {
                            // A diagonal step, or one where an axis equals GESTURE_STEP exactly,
                            // cancels any corner in progress.
                            edgeSide = 0;
                            moveDistance = 0;
                            if (gestureNotice != null) {
                                gestureNotice.clearNoti();
                            }
                        }
                        lastX = moveX;
                        lastY = moveY;
                    }
                }
                if ((isDoubleTapped || PrefZtri.showHand || PrefZtri.showZoom || floatView != null || floatViewB != null
                        || floatViewC != null || managerView != null)
                        && (Math.abs(moveX - downX) > MainApp.TOUCH_GAP || Math.abs(moveY - downY) > MainApp.TOUCH_GAP)) {
                    if (webView == null) {
                        break;
                    }
                    // Overlay updates are posted to the web view. isDoubleTapped is read when the
                    // runnable runs, not when it is posted.
                    webView.post(new Runnable() {
                        @Override
                        public final void run() {
                            if (isDoubleTapped) {
                                checkWebDownload(true);
                            }
                            if (PrefZtri.showHand) {
                                updateHandView(true);
                            }
                            if (PrefZtri.showZoom) {
                                updateZoom(WebViewActivity.this, true);
                            }
                            updateFloatViews(true, true);
                            if (managerView != null) {
                                updateManaView();
                            }
                        }
                    });
                }
                if (gestureZone == 0) {
                    break;
                }
                if (gestureZone != 3 && gestureZone != 4 && gestureZone != 5) {
                    // top and bottom zones
                    if (gestureDelta == 0) {
                        float moveXAbs = Math.abs(moveX - downX);
                        float moveYAbs = Math.abs(moveY - downY);
                        // TAB_LIMIT and GESTURE_SLOP_ALT hold the same value, so both stages use
                        // one slop.
                        int slop = gestureStage == 0 ? TAB_LIMIT : GESTURE_SLOP_ALT;
                        if (moveXAbs > moveYAbs && moveXAbs > slop) {
                            // The direction locks once horizontal travel beats vertical and passes
                            // the slop. downX is rebased so the swipe offset starts at zero.
                            gestureDelta = moveX > downX ? 1 : 2;
                            downX = moveX;
                        }
                    }
                    if (gestureDelta == 0) {
                        // Until the direction locks, drifting out of the top band and off the top
                        // bar drops the gesture. The bottom zone below works the same way.
                        if (gestureZone == 1) {
                            int statusHeight = PrefWeb.showStatus ? MainUtil.getStatusBarHeight(appContext, getWindow()) : 0;
                            boolean landscape = MainUtil.isLandscape(appContext);
                            if (moveY > statusHeight + (landscape ? PrefZone.sizeTopLand : PrefZone.sizeTop)
                                    && !MainUtil.isTouchInView(topBarView, (int) moveX, (int) moveY,
                                    landscape ? 0 : PrefZone.sizeTop - PrefPdf.topBarHeight)) {
                                gestureStage = 2;
                                gestureZone = 0;
                            }
                            break;
                        }
                        if (gestureZone == 2 && webCoord != null) {
                            boolean landscape = MainUtil.isLandscape(appContext);
                            int bottomSize = landscape ? PrefZone.sizeBottomLand + MainApp.BAR_PADDING
                                    : PrefZone.sizeBottom + MainApp.BAR_PADDING;
                            if (moveY < bottomDialog2.getHeight() - bottomSize) {
                                int barPadding = landscape ? MainApp.BAR_PADDING : bottomSize - PrefPdf.bottomBarHeight;
                                if (!MainUtil.isTouchInView(bottomBarView2, (int) moveX, (int) moveY, barPadding)) {
                                    gestureStage = 2;
                                    gestureZone = 0;
                                }
                            }
                        }
                        break;
                    }
                    if (webCoord != null && webView != null) {
                        webView.setSwipeMode(true);
                        webCoord.stopBarMove();
                        if (gestureDelta == 1) {
                            if (gestureStage == 0) {
                                // desktopMode mirrors directions: a rightward drag pages forward
                                // there and back otherwise. With swipePage on and no history that
                                // way, the drag moves the page view. Otherwise it pulls the left
                                // navi arrow, if that is already moving or the drag is rightward
                                // and within TAB_LIMIT vertically.
                                if (desktopMode ? PrefZtwo.swipePage && !webView.canGoForward()
                                        : PrefZtwo.swipePage && !webView.canGoBack()) {
                                    if (desktopMode) {
                                        swipePageNext(moveX - downX, false);
                                    } else {
                                        moveTabPage(moveX - downX, false);
                                    }
                                } else if (leftNavi != null && (leftNavi.isMoving()
                                        || moveX > downX && Math.abs(moveY - downY) < TAB_LIMIT)) {
                                    leftNavi.moveNavi(downX, moveX);
                                }
                            } else if (gestureStage == 1) {
                                if (desktopMode) {
                                    swipeTabNext(moveX - downX, false);
                                } else {
                                    scrollToTab(moveX - downX, 4, false);
                                }
                            }
                        } else {
                            if (gestureStage == 0) {
                                if (desktopMode ? PrefZtwo.swipePage && !webView.canGoBack()
                                        : PrefZtwo.swipePage && !webView.canGoForward()) {
                                    if (desktopMode) {
                                        // The content width is added so a negative leftward delta
                                        // is expressed from the right edge.
                                        moveTabPage(getContentWidth() + moveX - downX, false);
                                    } else {
                                        swipePageNext(getContentWidth() + moveX - downX, false);
                                    }
                                } else if (rightNavi != null && (rightNavi.isMoving()
                                        || moveX < downX && Math.abs(moveY - downY) < TAB_LIMIT)) {
                                    rightNavi.moveNavi(downX, moveX);
                                }
                            } else if (gestureStage == 1) {
                                if (desktopMode) {
                                    scrollToTab(getContentWidth() + moveX - downX, 4, false);
                                } else {
                                    swipeTabNext(getContentWidth() + moveX - downX, false);
                                }
                            }
                        }
                        isMoved = true;
                    }
                    break;
                }
                // left, right and center zones
                if (gestureDelta == 0) {
                    if (webCoord == null || webView == null) {
                        break;
                    }
                    if (webView.isInSelect()) {
                        gestureStage = 2;
                        gestureZone = 0;
                        break;
                    }
                    if (!isZoneSwipe) {
                        // Without a zone swipe, a sideways-scrollable page keeps the gesture. The
                        // center zone drops it at once, and an edge zone drops it on the third
                        // such move.
                        if (webView.canScrollSide()) {
                            if (gestureZone == 5) {
                                gestureStage = 2;
                                gestureZone = 0;
                                break;
                            }
                            if (++gestureY > 2) {
                                gestureStage = 2;
                                gestureZone = 0;
                                break;
                            }
                        } else if (isDragging && gestureZone == 5) {
                            gestureStage = 2;
                            gestureZone = 0;
                            break;
                        }
                    } else if (scrollBar != null && scrollBar.isTouched()) {
                        gestureStage = 2;
                        gestureZone = 0;
                        break;
                    }
                    if (!isFlickAllowed) {
                        if (!isZoneSwipe && !webCoord.isBarMoving() && webView.getContentHeight() != 0) {
                            // While isDragging is set and the page cannot scroll sideways,
                            // edge-zone moves count toward the hold even away from the edge.
                            if (!webView.isAtSideEdge() && (!isDragging || webView.canScrollSide() || gestureZone == 5)) {
                                edgeHoldCount = 0;
                            } else {
                                edgeHoldCount++;
                                gestureY = 0;
                            }
                            // The flick needs the page held at its side edge: more than two
                            // counted moves in the center zone, one in an edge zone. The count
                            // resets whenever a move is not counted.
                            if (gestureZone == 5) {
                                isFlickAllowed = edgeHoldCount > 2;
                            } else {
                                isFlickAllowed = edgeHoldCount > 0;
                            }
                        } else {
                            // Plain horizontal travel past the slop allows the flick in three
                            // cases: the zone swipes without waiting, the bar is moving, or the
                            // page has no height yet.
                            int slop = gestureStage == 0 ? TAB_LIMIT : GESTURE_SLOP_ALT;
                            if (Math.abs(moveX - downX) > slop) {
                                isFlickAllowed = true;
                                gestureY = 0;
                            }
                        }
                    } else {
                        // Once flicks are allowed, the next move checks that the direction has
                        // somewhere to go before locking it. A rightward drag in the right zone,
                        // or a leftward one in the left zone, locks with no check.
                        if (moveX > downX) {
                            if (gestureZone == 3 || gestureZone == 5) {
                                if (gestureStage == 0) {
                                    if (desktopMode) {
                                        if (PrefZtwo.swipePage ? !nestFrame.hasNextPage() : !webView.canGoForward()) {
                                            gestureStage = 2;
                                            gestureZone = 0;
                                            break;
                                        }
                                    } else if (PrefZtwo.swipePage ? !nestFrame.hasPrevPage() : !webView.canGoBack()) {
                                        // With no back history, backToTab turns the drag into a
                                        // tab swipe toward the previous tab, if one exists.
                                        if (!PrefZtri.backToTab || currentTabIndex <= 0 || tabItems == null
                                                || tabItems.size() <= 1) {
                                            gestureStage = 2;
                                            gestureZone = 0;
                                            break;
                                        }
                                        isNaviActive = true;
                                        gestureStage = 1;
                                    }
                                } else if (gestureStage == 1) {
                                    if (tabItems == null || tabItems.size() < 2
                                            || !PrefZtwo.tabLoop && currentTabIndex <= 0) {
                                        gestureStage = 2;
                                        gestureZone = 0;
                                        break;
                                    }
                                }
                            }
                        } else {
                            if (gestureZone == 4 || gestureZone == 5) {
                                if (gestureStage == 0) {
                                    if (desktopMode) {
                                        if (PrefZtwo.swipePage ? !nestFrame.hasPrevPage() : !webView.canGoBack()) {
                                            if (!PrefZtri.backToTab || currentTabIndex <= 0 || tabItems == null
                                                    || tabItems.size() <= 1) {
                                                gestureStage = 2;
                                                gestureZone = 0;
                                                break;
                                            }
                                            isNaviActive = true;
                                            gestureStage = 1;
                                        }
                                    } else if (PrefZtwo.swipePage ? !nestFrame.hasNextPage() : !webView.canGoForward()) {
                                        gestureStage = 2;
                                        gestureZone = 0;
                                        break;
                                    }
                                } else if (gestureStage == 1) {
                                    if (tabItems == null || tabItems.size() < 2
                                            || !PrefZtwo.tabLoop && currentTabIndex >= tabItems.size() - 1) {
                                        gestureStage = 2;
                                        gestureZone = 0;
                                        break;
                                    }
                                }
                            }
                        }
                        // Both down coordinates are rebased so the swipe offset and the navi
                        // vertical check start from the lock point.
                        gestureDelta = moveX > downX ? 1 : 2;
                        downX = moveX;
                        downY = moveY;
                    }
                }
                if (gestureDelta == 0 || webCoord == null || webView == null) {
                    break;
                }
                webView.setSwipeMode(true);
                webCoord.stopBarMove();
                if (gestureDelta == 1) {
                    if (gestureStage == 0) {
                        if (desktopMode ? PrefZtwo.swipePage && !webView.canGoForward()
                                : PrefZtwo.swipePage && !webView.canGoBack()) {
                            if (desktopMode) {
                                swipePageNext(moveX - downX, false);
                            } else {
                                moveTabPage(moveX - downX, false);
                            }
                        } else if (leftNavi != null && (leftNavi.isMoving()
                                || moveX > downX && Math.abs(moveY - downY) < TAB_LIMIT)) {
                            leftNavi.moveNavi(downX, moveX);
                        }
                    } else if (gestureStage == 1) {
                        if (desktopMode) {
                            swipeTabNext(moveX - downX, false);
                        } else {
                            scrollToTab(moveX - downX, 4, false);
                        }
                    }
                    break;
                }
                if (gestureStage == 0) {
                    if (desktopMode ? PrefZtwo.swipePage && !webView.canGoBack()
                            : PrefZtwo.swipePage && !webView.canGoForward()) {
                        if (desktopMode) {
                            moveTabPage(getContentWidth() + moveX - downX, false);
                        } else {
                            swipePageNext(getContentWidth() + moveX - downX, false);
                        }
                    } else if (rightNavi != null && (rightNavi.isMoving()
                            || moveX < downX && Math.abs(moveY - downY) < TAB_LIMIT)) {
                        rightNavi.moveNavi(downX, moveX);
                    }
                } else if (gestureStage == 1) {
                    if (desktopMode) {
                        scrollToTab(getContentWidth() + moveX - downX, 4, false);
                    } else {
                        swipeTabNext(getContentWidth() + moveX - downX, false);
                    }
                }
                break;
            }
            // CANCEL takes the same path as UP. A cancelled stroke still runs its corner action or
            // completes a full navi swipe.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // 터치 종료 및 취소 처리 로직
                if (webView == null) {
                    break;
                }
                boolean gestureDone = true;
                int direction = gestureDelta;
                // A corner gesture counts only if no swipe direction was ever locked. moveDistance
                // picks which of the four PrefZone actions runs.
                if (direction == 0 && moveDistance != 0) {
                    if (gestureNotice != null) {
                        gestureNotice.endNoti();
                    }
                    if (PrefZone.swipeRefresh && swipeRefreshLayout != null) {
                        swipeRefreshLayout.setProgressOffset(0.0F);
                    }
                    if (!bookGestureEnabled) {
                        if (moveDistance == 1) {
                            handleMenuAction(PrefZone.gesUpLeft, null);
                        } else if (moveDistance == 2) {
                            handleMenuAction(PrefZone.gesUpRight, null);
                        } else if (moveDistance == 3) {
                            handleMenuAction(PrefZone.gesDownLeft, null);
                        } else if (moveDistance == 4) {
                            handleMenuAction(PrefZone.gesDownRight, null);
                        }
                    }
                } else {
                    // A two-finger downward swipe settles the nest frame whatever the stage.
                    if (direction == 3) {
                        settleNestFrame(direction);
                    } else if (gestureStage == 0) {
                        if (direction == 1) {
                            boolean canSwipe = desktopMode ? PrefZtwo.swipePage && !webView.canGoForward()
                                    : PrefZtwo.swipePage && !webView.canGoBack();
                            if (canSwipe) {
                                settleNestView(gestureDelta);
                            } else if (leftNavi != null && leftNavi.isFull()) {
                                if (desktopMode) {
                                    goForwardOrNext();
                                } else {
                                    handleBackPress();
                                }
                            } else {
                                // A navi drag that never reached full resets the arrows without
                                // navigating.
                                resetNaviState(false, false);
                            }
                        } else if (direction == 2) {
                            boolean canSwipe = desktopMode ? PrefZtwo.swipePage && !webView.canGoBack()
                                    : PrefZtwo.swipePage && !webView.canGoForward();
                            if (canSwipe) {
                                settleNestView(gestureDelta);
                            } else if (rightNavi != null && rightNavi.isFull()) {
                                if (desktopMode) {
                                    handleBackPress();
                                } else {
                                    goForwardOrNext();
                                }
                            } else {
                                resetNaviState(false, false);
                            }
                        }
                    } else {
                        // Every release that is not a corner gesture reaches this else. A plain
                        // tap leaves direction 0 and gestureStage 2, so it also ends in
                        // settleNestFrame(0). Only a stage 0 release with direction 0 does nothing
                        // in this block.
                        settleNestFrame(direction);
                    }
                    gestureDone = false;
                }
                // The pending download check is posted again on release.
                if (isDoubleTapped) {
                    if (webView == null) {
                        break;
                    }
                    webView.post(new Runnable() {
                        @Override
                        public final void run() {
                            if (isDoubleTapped) {
                                checkWebDownload(true);
                            }
                        }
                    });
                }
                // This clears the per-touch state. isLaunched marks a touch in progress from DOWN
                // until here.
                isMultiSwipe = false;
                pointerStartX = null;
                bottomMatrixValues = null;
                isLaunched = false;
                gestureStage = 2;
                gestureZone = 0;
                gestureDelta = 0;
                edgeSide = 0;
                moveDistance = 0;
                isDragging = false;
                isZoneSwipe = false;
                edgeHoldCount = 0;
                gestureY = 0;
                isFlickAllowed = false;
                isNaviActive = false;
                if (isNaviShown()) {
                    if (leftNavi != null) {
                        leftNavi.resetNavi();
                    }
                    if (rightNavi != null) {
                        rightNavi.resetNavi();
                    }
                }
                // The notice is cleared only after a non-corner release. A corner release has
                // already called endNoti.
                if (!gestureDone) {
                    if (gestureNotice != null) {
                        gestureNotice.clearNoti();
                    }
                }
                if (PrefZone.scrollMode != 0 && scrollBar != null) {
                    scrollBar.startFade();
                }
                if (webCoord != null) {
                    webCoord.setTouchReleased(ev);
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                // 멀티 터치(Pointer Down) 처리 로직
                if (isNaviShown()) {
                    // A second finger cancels any navi arrow in progress.
                    resetNaviState(false, false);
                }
                if (PrefZone.swipeRefresh && swipeRefreshLayout != null) {
                    swipeRefreshLayout.setProgressOffset(0.0F);
                }
                // Two-finger tab swipes need the preference, no locked direction, visible bars and
                // no book gesture.
                if (!PrefWeb.twoFingerTab || bookGestureEnabled || gestureDelta != 0 || isBarsHidden) {
                    break;
                }
                if (webView == null || webView.isInSelect() || quickEdit != null || tabItems == null
                        || tabItems.size() <= 0) {
                    break;
                }
                // Only pointers 0 and 1 are tracked, even with more fingers down.
                if (ev.getPointerCount() > 1) {
                    isMultiSwipe = true;
                    pointerStartX = new float[2];
                    bottomMatrixValues = new float[2];
                    for (int i = 0; i < 2; i++) {
                        pointerStartX[i] = ev.getX(i);
                        bottomMatrixValues[i] = ev.getY(i);
                    }
                }
                break;
            }
            default:
                break;
        }
        // Every path except the menu dialog branch still passes the event to the framework, so
        // these gestures watch touches without consuming them.
        return super.dispatchTouchEvent(ev);
    }

}
