package com.mycompany.app.web;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import android.widget.FrameLayout;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZtwo;

import java.util.ArrayList;
import java.util.List;

/**
 * The frame of one tab: its pages are WebNestView children in order, one of them current (the
 * others are previous and next pages, usually hidden). The frame slides sideways or down in a tab
 * swipe, fades in when opened over a kept page, keeps the closed tab's item for undo, and draws a
 * growing circle (radial*) when a tab opens behind it. The ends of its slides and fade go to its
 * WebAnimListener.
 */
public class WebNestFrame extends FrameLayout {

    /** Type the fade-in reports at its end. */
    private static final int FADE_END = 1;

    /** The layout the frames were last given; a frame laid out before needsLayout. */
    private static int layoutStamp;

    /** The circle drawn when a tab opens behind this one: its animator, paint and end radius. */
    public ValueAnimator radialAnimator;
    public Paint radialPaint;
    public int radialSize;
    /** Listeners for radialAnimator: it redraws the circle, and lets go of it at its end. */
    public final ValueAnimator.AnimatorUpdateListener radialUpdate = a -> {
        radialValue = (int) a.getAnimatedValue();
        invalidate();
    };
    public final Animator.AnimatorListener radialEnd = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            radialAnimator = null;
            clearRadial();
        }
    };
    /** How far the frame moved since its swipe began. */
    public float swipeSize;
    /** A fade-in waits (mFading) or runs (mFadeAnim). */
    public boolean mFading;
    public ValueAnimator mFadeAnim;

    private int curIndex;
    private int radialValue;
    private int stamp = -1;
    private int frameType = PrefZtwo.mFrameType;
    private boolean external;
    private boolean active = true;
    private boolean swiping;
    private float swipeStart;
    private WebTabAdapter.WebTabItem backItem;
    private WebNestView.WebAnimListener animListener;
    private ValueAnimator tabAnim;

    public WebNestFrame(Context context) {
        super(context);
    }

    public void setAnimListener(WebNestView.WebAnimListener listener) {
        animListener = listener;
    }

    // ------------------------------------------------------------ Pages

    /** The current page. */
    public WebNestView getWebView() {
        return getPageView(curIndex);
    }

    public WebNestView getPageView(int index) {
        View child = index >= 0 && index < getChildCount() ? getChildAt(index) : null;
        return child instanceof WebNestView ? (WebNestView) child : null;
    }

    public int getPageIndex() {
        return curIndex;
    }

    public void setPageIndex(int index) {
        curIndex = index;
    }

    public boolean hasPrevPage() {
        return getPageView(curIndex - 1) != null;
    }

    public boolean hasNextPage() {
        return getPageView(curIndex + 1) != null;
    }

    /** Back goes to the page's history or the previous page. */
    public boolean canGoBack() {
        WebNestView view = getWebView();
        return hasPrevPage() || view != null && view.canGoBack();
    }

    public boolean canGoForward() {
        WebNestView view = getWebView();
        return hasNextPage() || view != null && view.canGoForward();
    }

    /** The pages, in order. */
    public List<View> getPageList() {
        List<View> list = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof WebNestView) {
                list.add(getChildAt(i));
            }
        }
        return list;
    }

    /**
     * The addresses of pages (from getPageList) one a line, the shown page last, as the tab store
     * keeps them; null for none. Callable from any thread.
     */
    public static String getSortCurrent(List<View> pages) {
        if (pages == null || pages.isEmpty()) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        String current = null;
        for (View page : pages) {
            String url = ((WebNestView) page).getSavedUrl();
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            if (page.getVisibility() == View.VISIBLE) {
                if (current != null) {
                    builder.append(current).append('\n');
                }
                current = url;
            } else {
                builder.append(url).append('\n');
            }
        }
        if (current != null) {
            builder.append(current);
        }
        return builder.length() == 0 ? null : builder.toString();
    }

    /**
     * The stored pages of the tab (the last one is the shown page): the others go in before the
     * current page, hidden, each loading only when it is shown.
     */
    public void setPageList(List<String> urls) {
        WebNestView current = getWebView();
        if (urls == null || urls.size() < 2 || current == null) {
            return;
        }
        for (int i = 0; i < urls.size() - 1; i++) {
            WebNestView page = new WebNestView(current.getContext());
            page.tabId = current.tabId;
            page.setDeskMode(current.deskMode);
            page.setBlankPage(urls.get(i));
            page.setVisibility(View.GONE);
            addView(page, curIndex, new ViewGroup.LayoutParams(-1, -1));
            curIndex++;
        }
    }

    /** New pages take the tab's id (of its first page that has one). */
    public void updatePages() {
        long id = 0;
        for (View page : getPageList()) {
            if (id == 0) {
                id = ((WebNestView) page).tabId;
            }
        }
        for (View page : getPageList()) {
            if (((WebNestView) page).tabId == 0) {
                ((WebNestView) page).tabId = id;
            }
        }
    }

    /** After a cancelled page swipe: every page in place, only the current one shown. */
    public void resetPages() {
        List<View> pages = getPageList();
        for (int i = 0; i < pages.size(); i++) {
            WebNestView page = (WebNestView) pages.get(i);
            page.setPageX(0);
            if (i != curIndex) {
                page.setVisibility(View.GONE);
            }
        }
    }

    /** With page adding turned off only the current page is kept. */
    public void setAddPage(boolean add) {
        if (add) {
            return;
        }
        WebNestView current = getWebView();
        for (View page : getPageList()) {
            if (page != current) {
                ((WebNestView) page).destroy();
            }
        }
        curIndex = 0;
    }

    /** Destroys the pages; true when view was one of them. */
    public boolean release(WebNestView view) {
        if (tabAnim != null) {
            tabAnim.cancel();
        }
        if (mFadeAnim != null) {
            mFadeAnim.cancel();
        }
        boolean found = false;
        for (View page : getPageList()) {
            found |= page == view;
            ((WebNestView) page).destroy();
        }
        curIndex = 0;
        return found;
    }

    // ------------------------------------------------------------ Tab state

    /** A quick-page tab shows the window's background image through; others the theme colour. */
    public void setQuickMode(boolean quick) {
        setBackgroundColor(quick && PrefWeb.mQuickBack ? Color.TRANSPARENT
                : MainApp.isDarkTheme ? Color.BLACK : Color.WHITE);
    }

    /** The tab was opened by another app (back then returns to it). */
    public void setExternal(boolean external) {
        this.external = external;
    }

    public boolean isExternal() {
        return external;
    }

    /** The closed tab's item, kept while the tab can be brought back. */
    public void setBackItem(WebTabAdapter.WebTabItem item) {
        backItem = item;
    }

    public WebTabAdapter.WebTabItem getBackItem() {
        return backItem;
    }

    /** An inactive frame (shown under a swipe) keeps touches from its pages. */
    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !active || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !active || super.onTouchEvent(ev);
    }

    /** Back in place after a swipe or undo, its current page shown. */
    public void restore() {
        if (tabAnim != null) {
            tabAnim.cancel();
        }
        setTabX(0);
        setTabY(0);
        swiping = false;
        swipeSize = 0;
        WebNestView view = getWebView();
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    // ------------------------------------------------------------ Tab swipe

    /** Slides the frame sideways to x. */
    public void setTabX(float x) {
        track(x);
        setTranslationX(x);
    }

    public float getTabX() {
        return getTranslationX();
    }

    /** Slides the frame's pages down by y. */
    public void setTabY(float y) {
        track(y);
        scrollTo(0, -Math.round(y));
    }

    public float getTabY() {
        return -getScrollY();
    }

    private void track(float pos) {
        if (tabAnim != null) {
            return;
        }
        if (!swiping) {
            swiping = true;
            swipeStart = pos;
        }
        swipeSize = Math.abs(pos - swipeStart);
    }

    /** Ends a sideways swipe: away slides the frame off, else into place. */
    public boolean finishSwipeX(int type, boolean away) {
        return slide(false, away ? side() : 0, type, away);
    }

    /** Puts a sideways swipe back: next into place, else off the side. */
    public boolean settleSide(int type, boolean next) {
        return slide(false, next ? 0 : side(), type, next);
    }

    /** Ends a downward swipe: the frame slides off the bottom. */
    public boolean finishSwipeY(int type) {
        return slide(true, getHeight(), type, false);
    }

    /** Puts a downward swipe back up. */
    public boolean settleDown(int type) {
        return slide(true, 0, type, false);
    }

    private float side() {
        return getTabX() < 0 ? -getWidth() : getWidth();
    }

    private boolean slide(final boolean down, float to, final int type, final boolean flag) {
        float from = down ? getTabY() : getTabX();
        swiping = false;
        if (from == to) {
            return false;
        }
        if (tabAnim != null) {
            tabAnim.cancel();
        }
        tabAnim = ValueAnimator.ofFloat(from, to).setDuration(frameType != 0 ? 150 : 250);
        tabAnim.addUpdateListener(a -> {
            float pos = (float) a.getAnimatedValue();
            if (down) {
                scrollTo(0, -Math.round(pos));
            } else {
                setTranslationX(pos);
            }
        });
        tabAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                tabAnim = null;
                swipeSize = 0;
                if (animListener != null) {
                    animListener.onAnimEnd(type, flag);
                }
            }
        });
        tabAnim.start();
        return true;
    }

    /** The frame is moved, sliding or fading. */
    public boolean isAnimating() {
        return tabAnim != null || mFadeAnim != null || getTabX() != 0 || getTabY() != 0;
    }

    /** The tab slide speed follows the frame type (PrefZtwo.mFrameType): other than 0 is quicker. */
    public void updateFrame() {
        frameType = PrefZtwo.mFrameType;
    }

    // ------------------------------------------------------------ Fade-in

    /** Fades the frame in when a fade waits (mFading); skip shows it at once. Ends with type 1. */
    public void setFadeAnim(boolean skip) {
        if (!mFading) {
            return;
        }
        if (skip) {
            if (mFadeAnim != null) {
                mFadeAnim.cancel();
            } else {
                endFade();
            }
            return;
        }
        if (mFadeAnim != null) {
            return;
        }
        mFadeAnim = ValueAnimator.ofFloat(0, 1).setDuration(300);
        mFadeAnim.addUpdateListener(a -> setAlpha((float) a.getAnimatedValue()));
        mFadeAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mFadeAnim = null;
                endFade();
            }
        });
        mFadeAnim.start();
    }

    private void endFade() {
        setAlpha(1);
        mFading = false;
        if (animListener != null) {
            animListener.onAnimEnd(FADE_END, false);
        }
    }

    // ------------------------------------------------------------ Layout

    /** The frames' layout (margins, behaviour) changed: this one has it, the others need it. */
    public void updateLayout() {
        stamp = ++layoutStamp;
    }

    /** The frame was laid out before the last layout change. */
    public boolean needsLayout() {
        return stamp != layoutStamp;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        stamp = layoutStamp;
    }

    // ------------------------------------------------------------ Circle

    public void clearRadial() {
        radialValue = 0;
        invalidate();
    }

    /** Before the frame is drawn into a picture: no circle. */
    public void resetForCapture() {
        if (radialAnimator != null) {
            radialAnimator.cancel();
        }
        clearRadial();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (radialValue > 0 && radialPaint != null && radialSize > 0) {
            int alpha = 96 * Math.max(0, radialSize - radialValue) / radialSize;
            radialPaint.setColor((alpha << 24) | (MainApp.themeColor & 0xFFFFFF));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f + getScrollY(), radialValue, radialPaint);
        }
    }
}
