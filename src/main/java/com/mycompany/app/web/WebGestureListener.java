/*
 * Turns flings and single taps on the browser page into tab, page and history actions on the
 * activity. onFling branches on gesture state the activity set during the touch. gestureDelta
 * picks the direction case, gestureStage separates page swipes from tab swipes, and isBarTouch or
 * barItemView mark a touch that began on the bar. The speed a horizontal fling needs comes from
 * getFlingSpeedLimit, based on the sensitivity of the current gestureZone. Most paths end by
 * clearing the bar-touch fields, and onSingleTapUp separately toggles the zoom controls.
 */
package com.mycompany.app.web;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.pref.PrefZtwo;

class WebGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final WebViewActivity activity;

    public WebGestureListener(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    /**
     * Zones 1 to 4 have their own sensitivity preference, and any other gestureZone uses
     * PrefZtwo.flingSense.
     */
    public final int getFlingTabSize() {
        return this.activity.gestureZone == 1 ? PrefZtwo.flingSense1 : this.activity.gestureZone == 2 ? PrefZtwo.flingSense2 : this.activity.gestureZone == 3 ? PrefZtwo.flingSense3 : this.activity.gestureZone == 4 ? PrefZtwo.flingSense4 : PrefZtwo.flingSense;
    }

    /**
     * A higher sensitivity lowers the required speed. Size 150 gives (200 - 150) * 10 + 10 = 510,
     * size 100 gives 1010, and size 200 gives 10.
     */
    public final int getFlingSpeedLimit() {
        int flingTabSize = getFlingTabSize();
        if (flingTabSize == 200) {
            return 10;
        }
        return ((200 - flingTabSize) * 10) + 10;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // These early returns come before the reset at the end, so isBarTouch, pendingTabIndex and
        // barItemView keep their values.
        if (this.activity.nestFrame == null) {
            return false;
        }
        WebView view = this.activity.webView;
        if (view == null) {
            return false;
        }
        int delta = this.activity.gestureDelta;
        // gestureDelta 3 is checked before gestureStage. A downward fling faster than 1800 swipes
        // to the previous tab from the tab frame's current Y, and anything slower lets the tab
        // frame settle. Either way the method returns without the final reset.
        if (delta == 3) {
            if (velocityY > 1800.0F) {
                if (this.activity.tabFrame != null) {
                    this.activity.swipeTabPrev(this.activity.tabFrame.getTabY(), true);
                }
            } else {
                this.activity.settleTabFrame(delta);
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }
        if (this.activity.gestureStage == 0) {
            boolean noBack;
            boolean noForward;
            // With page swiping on, a horizontal fling at the end of history moves the page or tab
            // instead of navigating. Desktop mode mirrors the sides: for gestureDelta 1 it checks
            // forward history, and outside desktop mode it checks back history. Each move needs
            // nestViewAlt to be ready and a speed past the limit; otherwise the nested view
            // settles.
            if (PrefZtwo.swipePage) {
                noBack = !view.canGoBack();
                noForward = !this.activity.webView.canGoForward();
                if (this.activity.gestureDelta == 1) {
                    if (this.activity.desktopMode) {
                        if (noForward) {
                            if (this.activity.nestViewAlt != null && this.activity.nestViewAlt.isSwipeReady() && velocityX > getFlingSpeedLimit()) {
                                this.activity.swipePageNext(0.0F, true);
                            } else {
                                this.activity.settleNestView(this.activity.gestureDelta);
                            }
                        }
                    } else if (noBack) {
                        if (this.activity.nestViewAlt != null && this.activity.nestViewAlt.isSwipeReady() && velocityX > getFlingSpeedLimit()) {
                            this.activity.moveTabPage(0.0F, true);
                        } else {
                            this.activity.settleNestView(this.activity.gestureDelta);
                        }
                    }
                } else if (this.activity.gestureDelta == 2) {
                    if (this.activity.desktopMode) {
                        if (noBack) {
                            if (this.activity.nestViewAlt != null && this.activity.nestViewAlt.isSwipeReady() && velocityX < -getFlingSpeedLimit()) {
                                this.activity.moveTabPage(0.0F, true);
                            } else {
                                this.activity.settleNestView(this.activity.gestureDelta);
                            }
                        }
                    } else if (noForward) {
                        if (this.activity.nestViewAlt != null && this.activity.nestViewAlt.isSwipeReady() && velocityX < -getFlingSpeedLimit()) {
                            this.activity.swipePageNext(0.0F, true);
                        } else {
                            this.activity.settleNestView(this.activity.gestureDelta);
                        }
                    }
                }
            } else {
                // With page swiping off both flags stay false, so the block below never consults
                // canGoBack or canGoForward.
                noBack = false;
                noForward = false;
            }
            // A sensitivity above 100 drops the rule that the fling be mostly horizontal. For
            // example, size 150 with velocityX 600 and velocityY 900 still passes, because 600
            // beats the limit of 510.
            if (getFlingTabSize() > 100 || Math.abs(velocityX) > Math.abs(velocityY)) {
                if (this.activity.gestureDelta == 1) {
                    if (this.activity.desktopMode) {
                        // The negated flags keep this from firing in the end-of-history case the
                        // block above already handled. The matching side navigator must also be
                        // active.
                        if (!noForward && this.activity.leftNavi != null && this.activity.leftNavi.isActive() && velocityX > getFlingSpeedLimit()) {
                            this.activity.goForwardOrNext();
                        }
                    } else if (!noBack && this.activity.leftNavi != null && this.activity.leftNavi.isActive() && velocityX > getFlingSpeedLimit()) {
                        this.activity.handleBackPress();
                    }
                } else if (this.activity.gestureDelta == 2) {
                    if (this.activity.desktopMode) {
                        if (!noBack && this.activity.rightNavi != null && this.activity.rightNavi.isActive() && velocityX < -getFlingSpeedLimit()) {
                            this.activity.handleBackPress();
                        }
                    } else if (!noForward && this.activity.rightNavi != null && this.activity.rightNavi.isActive() && velocityX < -getFlingSpeedLimit()) {
                        this.activity.goForwardOrNext();
                    }
                }
            }
        } else if (delta == 1) {
            if (this.activity.tabFrame != null && this.activity.tabFrame.swipeSize > 0.0F && velocityX > getFlingSpeedLimit()) {
                if (this.activity.desktopMode) {
                    this.activity.swipeTabNext(0.0F, true);
                } else if (this.activity.isNaviActive) {
                    this.activity.scrollToTab(0.0F, 2, true);
                } else {
                    this.activity.scrollToTab(0.0F, 4, true);
                }
            } else {
                this.activity.settleTabFrame(this.activity.gestureDelta);
            }
        } else if (delta == 2) {
            if (this.activity.tabFrame != null && this.activity.tabFrame.swipeSize > 0.0F && velocityX < -getFlingSpeedLimit()) {
                if (this.activity.desktopMode) {
                    if (this.activity.isNaviActive) {
                        this.activity.scrollToTab(0.0F, 2, true);
                    } else {
                        this.activity.scrollToTab(0.0F, 4, true);
                    }
                } else {
                    this.activity.swipeTabNext(0.0F, true);
                }
            } else {
                this.activity.settleTabFrame(this.activity.gestureDelta);
            }
        } else if (this.activity.isBarTouch) {
            if (Math.abs(velocityY) > Math.abs(velocityX)) {
                if (velocityY < -400.0F) {
                    // The action must be from 1 to 69. The finger must also have stayed within
                    // GESTURE_SLOP_ALT sideways, or moved more than twice touchSlop vertically, from
                    // the down point. Action 38 goes to handleTabClick with the pending tab and
                    // pointer.
                    if (PrefWeb.swipeUpAction >= 0 && PrefWeb.swipeUpAction < 70 && PrefWeb.swipeUpAction != 0 && (Math.abs(e2.getX() - this.activity.downX) < WebViewActivity.GESTURE_SLOP_ALT || Math.abs(e2.getY() - this.activity.downY) > MainApp.touchSlop * 2)) {
                        if (PrefWeb.swipeUpAction == 38) {
                            WebViewActivity.onTabClicked(this.activity, this.activity.pendingTabIndex, this.activity.activePointerId);
                        } else {
                            this.activity.handleMenuAction(PrefWeb.swipeUpAction, null);
                        }
                    }
                } else if (velocityY > 400.0F && PrefWeb.swipeDownAction >= 0 && PrefWeb.swipeDownAction < 70 && PrefWeb.swipeDownAction != 0 && (Math.abs(e2.getX() - this.activity.downX) < WebViewActivity.GESTURE_SLOP_ALT || Math.abs(e2.getY() - this.activity.downY) > MainApp.touchSlop * 2)) {
                    if (PrefWeb.swipeDownAction == 38) {
                        WebViewActivity.onTabClicked(this.activity, this.activity.pendingTabIndex, this.activity.activePointerId);
                    } else {
                        this.activity.handleMenuAction(PrefWeb.swipeDownAction, null);
                    }
                }
            }
        } else if (this.activity.barItemView != null) {
            View itemView = this.activity.barItemView;
            int itemType = this.activity.barItemType;
            this.activity.barItemView = null;
            this.activity.barItemType = -1;
            if (velocityY < -400.0F) {
                this.activity.handleMenuAction(itemType, itemView);
            }
        }
        // Each path that reaches here clears the bar-touch state, so the next gesture does not
        // start with a stale tab index or bar item.
        this.activity.isBarTouch = false;
        this.activity.pendingTabIndex = -1;
        this.activity.barItemView = null;
        this.activity.barItemType = -1;
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent motionEvent) {
        // Returning false leaves the tap unconsumed when tap zoom is off, a view is missing or an
        // overlay is showing.
        if (!PrefZtri.tapZoom || this.activity.zoomView == null || this.activity.webView == null || this.activity.isOverlayShowing()) {
            return false;
        }
        // Only a visible zoom view with a null animator is hidden. A hidden one, or one that still
        // has an animator, is shown.
        if (!(this.activity.zoomView.getVisibility() == View.VISIBLE && this.activity.zoomView.animator == null)) {
            this.activity.zoomView.show(true);
        } else {
            this.activity.zoomView.hide(true);
        }
        return true;
    }
}
