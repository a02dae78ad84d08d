package com.mycompany.app.swipe;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.CircularProgressDrawable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mycompany.app.main.MainApp;

/**
 * Pull to refresh laid over the page frames in the coordinator. It takes no touches of its own:
 * the coordinator hands it each touch through handleTouch, and a downward pull that starts while
 * the page under the finger is at its top brings the spinner down; let go far enough, the listener
 * is told to refresh and the spinner turns for a moment before it shrinks away.
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {

    /** How long the spinner turns after the listener was told to refresh. */
    private static final long REFRESH_TIME = 800L;
    /** SwipeRefreshLayout moves the spinner by half the finger's way. */
    private static final float DRAG_RATE = 0.5F;

    public OnRefreshListener listener;
    /** The scrollable page view under the finger; a pull starts only when it is at its top. */
    public View childView;
    /** The spinner's circle and its drawable, as SwipeRefreshLayout made them. */
    public ImageView circleView;
    public CircularProgressDrawable progressView;
    /** Tells the listener to refresh and lets the spinner turn for REFRESH_TIME. */
    public Runnable startAnim;
    /** Ends the spinner's turn; it shrinks away. */
    public Runnable endAnim;

    private final int touchSlop;
    private boolean gestureOpen;
    private boolean dragging;
    private long downTime;
    private float downX;
    private float downY;

    public MySwipeRefreshLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Sets up the spinner and the empty target view SwipeRefreshLayout lays out beside it. */
    public void initLayout() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ImageView) {
                circleView = (ImageView) child;
                if (circleView.getDrawable() instanceof CircularProgressDrawable) {
                    progressView = (CircularProgressDrawable) circleView.getDrawable();
                }
            }
        }
        addView(new View(getContext()), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        updateColor();
        endAnim = new Runnable() {
            @Override
            public void run() {
                setRefreshing(false);
            }
        };
        startAnim = new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRefresh();
                }
                if (endAnim != null) {
                    postDelayed(endAnim, REFRESH_TIME);
                }
            }
        };
        super.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (startAnim != null) {
                    startAnim.run();
                }
            }
        });
    }

    public void setListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** Spinner colours for the current theme. */
    public void updateColor() {
        if (progressView != null) {
            progressView.setColorSchemeColors(MainApp.isDarkTheme ? MainApp.colorAccentDark : MainApp.themeColor);
        }
        if (circleView != null) {
            circleView.setBackgroundColor(MainApp.isDarkTheme ? 0xFF303030 : 0xFFFFFFFF);
        }
    }

    /** Touches reach this view only through handleTouch. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean canChildScrollUp() {
        return childView != null && childView.canScrollVertically(-1);
    }

    /**
     * One touch of the coordinator, in its coordinates. Returns true while the pull has the
     * gesture, so the page below does not get it.
     */
    public boolean handleTouch(int action, float x, float y) {
        if (action == MotionEvent.ACTION_DOWN) {
            if (getVisibility() != View.VISIBLE) {
                setVisibility(View.VISIBLE);
            }
            gestureOpen = true;
            dragging = false;
            downTime = SystemClock.uptimeMillis();
            downX = x;
            downY = y;
            childView = findPage(x, y);
        } else if (!gestureOpen) {
            return false;
        } else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_POINTER_DOWN) {
            cancelTouch();
            return false;
        } else if (action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_UP) {
            return dragging;
        }
        boolean taken = feed(action, x, y);
        if (action == MotionEvent.ACTION_UP) {
            gestureOpen = false;
            dragging = false;
            childView = null;
        }
        return taken;
    }

    /** Drops the pull in progress: the spinner goes back without a refresh. */
    public void cancelTouch() {
        if (!gestureOpen) {
            return;
        }
        if (dragging) {
            // Let go above the start point: too short a pull, so the spinner returns.
            feed(MotionEvent.ACTION_UP, downX, downY);
        } else {
            feed(MotionEvent.ACTION_CANCEL, downX, downY);
        }
        gestureOpen = false;
        dragging = false;
        childView = null;
    }

    /** Puts the pulled spinner at offset pixels of pull; 0 or less lets it go back. */
    public void setProgressOffset(float offset) {
        if (!gestureOpen || !dragging) {
            return;
        }
        if (offset <= 0) {
            cancelTouch();
            return;
        }
        feed(MotionEvent.ACTION_MOVE, downX, downY + touchSlop + offset / DRAG_RATE);
    }

    /** Stops any pull or refresh at once (the screen is left). */
    public void reset() {
        if (endAnim != null) {
            removeCallbacks(endAnim);
        }
        cancelTouch();
        setRefreshing(false);
    }

    /** Hands one event to SwipeRefreshLayout the way a parent would; true while it drags. */
    private boolean feed(int action, float x, float y) {
        MotionEvent ev = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        if (dragging) {
            super.onTouchEvent(ev);
        } else {
            dragging = super.onInterceptTouchEvent(ev);
        }
        ev.recycle();
        return dragging;
    }

    /** The innermost vertically scrollable view under the point among the views below this one. */
    private View findPage(float x, float y) {
        if (!(getParent() instanceof ViewGroup)) {
            return null;
        }
        ViewGroup parent = (ViewGroup) getParent();
        for (int i = parent.indexOfChild(this) - 1; i >= 0; i--) {
            View child = parent.getChildAt(i);
            if (isUnder(child, x, y)) {
                View page = findScrollable(child, x - child.getX(), y - child.getY());
                if (page != null) {
                    return page;
                }
            }
        }
        return null;
    }

    private static View findScrollable(View view, float x, float y) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            float gx = x + group.getScrollX();
            float gy = y + group.getScrollY();
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (isUnder(child, gx, gy)) {
                    View found = findScrollable(child, gx - child.getX(), gy - child.getY());
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        if (view.canScrollVertically(-1) || view.canScrollVertically(1)) {
            return view;
        }
        return null;
    }

    private static boolean isUnder(View child, float x, float y) {
        return child.getVisibility() == View.VISIBLE
                && x >= child.getX() && x < child.getX() + child.getWidth()
                && y >= child.getY() && y < child.getY() + child.getHeight();
    }
}
