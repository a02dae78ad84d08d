package com.mycompany.app.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.mycompany.app.dialog.DialogSeekAudio;
import com.mycompany.app.main.MainApp;

/**
 * The coordinator that holds the browser's page frames and bars (R.id.main_layout). Besides laying
 * out its children it
 * - hands every touch to a {@link MyTouchListener} first (pull to refresh), which may take it over;
 * - settles the bars that MyBehaviorTop/MyBehaviorBot move with the page when the finger lifts;
 * - lets the user drag a button icon (moveIcon) to the left, middle or right and reports the drop;
 * - draws the back-to-tab arrow that follows a tab swipe;
 * - lays a page out at its full height for a full-page capture.
 */
public class MyWebCoord extends CoordinatorLayout {

    /** Receives every touch before the children; returning true takes the rest of the gesture. */
    public interface MyTouchListener {
        boolean onTouchEvent(int action, float x, float y);
    }

    /** Called once the view to capture has been laid out at its full height. */
    public interface MyCaptureListener {
        void onCapture();
    }

    private static final long SETTLE_TIME = 200L;

    // The bars, registered by their behaviours when laid out, and the scrolled views they
    // followed last.
    public View topBar;
    public View botBar;
    public MyBehaviorTop topListener;
    public MyBehaviorBot botListener;
    public View topView;
    public View botView;
    /** Brings partly moved bars fully in or out after the finger lifts. */
    public ValueAnimator scrollAnimator;
    /** A bar moved during the current gesture (set by the behaviours). */
    boolean barMoved;
    /** Bars stay where they are until the finger lifts (a sideways swipe is running). */
    boolean barStopped;

    // Last touch-down point, in this view's coordinates.
    public float downX;
    public float downY;

    // The icon being dragged: set up by the caller, drawn here while moveIcon is set.
    public Drawable moveIcon;
    public Paint moveFillPaint;
    public Paint moveLinePaint;
    public float moveRadius;
    public int viewWidth;
    public int viewHeight;
    public int moveWidth;
    public int moveHeight;
    /** Top-left of the dragged icon, before offsetX/offsetY. */
    public int moveX;
    public int moveY;
    /** Gap from the computed position to where the icon is drawn. */
    public int offsetX;
    public int offsetY;
    /** Icon position minus finger position, kept while dragging. */
    public float diffX;
    public float diffY;
    private DialogSeekAudio.DialogSeekListener moveListener;

    private MyTouchListener touchListener;
    private boolean touchTaken;

    // Back-to-tab arrow shown during a tab swipe.
    private boolean naviShown;
    private float naviX;
    private boolean naviRight;
    private Paint naviPaint;
    private Paint naviLinePaint;
    private Path naviPath;

    // Full-page capture.
    private View coverView;
    private View captureView;
    private int captureOldHeight;
    private MyCaptureListener captureListener;

    public MyWebCoord(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchListener(MyTouchListener listener) {
        touchListener = listener;
    }

    /** Receives the drop place of the dragged icon: 1 left, 2 middle, 3 right. */
    public void setMoveListener(DialogSeekAudio.DialogSeekListener listener) {
        moveListener = listener;
    }

    /** Moves the dragged icon, keeping it inside this view. */
    public void setMovePos(int x, int y) {
        int maxX = viewWidth - moveWidth - offsetX;
        int maxY = viewHeight - moveHeight - offsetY;
        moveX = Math.max(-offsetX, Math.min(x, maxX));
        moveY = Math.max(-offsetY, Math.min(y, maxY));
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            touchTaken = false;
            barMoved = false;
            barStopped = false;
        }
        if (moveIcon != null) {
            handleMove(ev, action);
            return true;
        }
        if (touchListener != null && touchListener.onTouchEvent(action, ev.getX(), ev.getY())) {
            takeTouch(ev);
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Cancels the gesture in the children once, when this view takes it over. */
    private void takeTouch(MotionEvent ev) {
        if (touchTaken) {
            return;
        }
        touchTaken = true;
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    private void handleMove(MotionEvent ev, int action) {
        takeTouch(ev);
        if (action == MotionEvent.ACTION_MOVE) {
            setMovePos(Math.round(ev.getX() + diffX), Math.round(ev.getY() + diffY));
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // The drop place is the third of the width that holds the icon's centre.
            float center = moveX + offsetX + moveWidth / 2.0F;
            int location;
            if (center < viewWidth / 3.0F) {
                location = 1;
            } else if (center > viewWidth * 2 / 3.0F) {
                location = 3;
            } else {
                location = 2;
            }
            moveIcon = null;
            invalidate();
            if (moveListener != null) {
                moveListener.onSeekChanged(location);
            }
        }
    }

    /** Bars keep their place until the finger lifts; a running settle stops where it is. */
    public void stopBarMove() {
        barStopped = true;
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
            scrollAnimator = null;
        }
    }

    /** Whether a bar moved during this gesture or is still settling. */
    public boolean isBarMoving() {
        return barMoved || (scrollAnimator != null && scrollAnimator.isRunning());
    }

    /**
     * The finger lifted: a bar that moved or is left part way goes fully out when the gesture went
     * up, and fully in when it went down or its page has reached the end on the bar's side.
     */
    public void setTouchReleased(MotionEvent ev) {
        boolean moved = barMoved;
        barMoved = false;
        barStopped = false;
        boolean hide = ev != null && ev.getY() < downY;
        final View top = topBar;
        final View bot = botBar;
        final float topFrom = top != null ? top.getTranslationY() : 0;
        final float botFrom = bot != null ? bot.getTranslationY() : 0;
        final float topTo = top != null && hide && topView != null && topView.canScrollVertically(-1)
                ? -top.getHeight() : 0;
        final float botTo = bot != null && hide && botView != null && botView.canScrollVertically(1)
                ? bot.getHeight() : 0;
        final boolean moveTop = top != null && (topListener == null || !topListener.blockScroll)
                && topFrom != topTo && (moved || (topFrom != 0 && topFrom != -top.getHeight()));
        final boolean moveBot = bot != null && (botListener == null || !botListener.blockScroll)
                && botFrom != botTo && (moved || (botFrom != 0 && botFrom != bot.getHeight()));
        if (!moveTop && !moveBot) {
            return;
        }
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(SETTLE_TIME);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                if (moveTop) {
                    top.setTranslationY(topFrom + (topTo - topFrom) * f);
                    dispatchDependentViewsChanged(top);
                }
                if (moveBot) {
                    bot.setTranslationY(botFrom + (botTo - botFrom) * f);
                    dispatchDependentViewsChanged(bot);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (scrollAnimator == animation) {
                    scrollAnimator = null;
                }
            }
        });
        scrollAnimator = animator;
        animator.start();
    }

    /** Shows the back-to-tab arrow at x; desktop mode mirrors it to point right. */
    public void moveNavi(float x, boolean desktopMode) {
        naviShown = true;
        naviX = x;
        naviRight = desktopMode;
        invalidate();
    }

    /** Takes the back-to-tab arrow away once the tab swipe ends. */
    public void resetTabMove() {
        if (naviShown) {
            naviShown = false;
            invalidate();
        }
    }

    /**
     * Starts a full-page capture of view: it is laid out at the full height of its content, and
     * the listener is called after that layout. setCoverViews(null, null) ends it.
     */
    public void startCapture(View view, MyCaptureListener listener) {
        captureListener = listener;
        setCoverViews(coverView, view);
    }

    /**
     * Sets the cover kept over the page and the view laid out at full height under it while it is
     * captured; (null, null) lays the captured view out at its normal height again.
     */
    public void setCoverViews(View cover, View target) {
        View old = captureView;
        if (old != null && old != target) {
            ViewGroup.LayoutParams params = old.getLayoutParams();
            if (params != null) {
                params.height = captureOldHeight;
                old.setLayoutParams(params);
            }
        }
        coverView = cover;
        if (cover != null) {
            cover.setVisibility(View.VISIBLE);
        }
        if (target == null) {
            captureView = null;
            captureListener = null;
            return;
        }
        ViewGroup.LayoutParams params = target.getLayoutParams();
        if (params == null) {
            captureView = null;
            return;
        }
        if (old != target) {
            captureOldHeight = params.height;
        }
        captureView = target;
        params.height = Math.max(getFullHeight(target), 1);
        target.setLayoutParams(params);
        final View view = target;
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                MyCaptureListener listener = captureListener;
                if (captureView == view && listener != null) {
                    listener.onCapture();
                }
            }
        });
        view.requestLayout();
    }

    /** Height of the whole content: the page height at the current zoom for a web view. */
    @SuppressWarnings("deprecation")
    private static int getFullHeight(View view) {
        if (view instanceof WebView) {
            WebView web = (WebView) view;
            return Math.max((int) Math.floor(web.getContentHeight() * web.getScale()), web.getHeight());
        }
        view.measure(MeasureSpec.makeMeasureSpec(Math.max(view.getWidth(), 0), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return Math.max(view.getMeasuredHeight(), view.getHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (naviShown) {
            drawNavi(canvas);
        }
        Drawable icon = moveIcon;
        if (icon != null) {
            float cx = moveX + offsetX + moveWidth / 2.0F;
            float cy = moveY + offsetY + moveHeight / 2.0F;
            if (moveFillPaint != null) {
                canvas.drawCircle(cx, cy, moveRadius, moveFillPaint);
            }
            if (moveLinePaint != null) {
                canvas.drawCircle(cx, cy, moveRadius, moveLinePaint);
            }
            int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : moveWidth / 2;
            int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : moveHeight / 2;
            int left = Math.round(cx - w / 2.0F);
            int top = Math.round(cy - h / 2.0F);
            icon.setBounds(left, top, left + w, top + h);
            icon.draw(canvas);
        }
    }

    /** A round button with a chevron, centred on the swipe edge and kept inside the view. */
    private void drawNavi(Canvas canvas) {
        if (naviPaint == null) {
            naviPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            naviPaint.setStyle(Paint.Style.FILL);
            naviLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            naviLinePaint.setStyle(Paint.Style.STROKE);
            naviLinePaint.setStrokeCap(Paint.Cap.ROUND);
            naviLinePaint.setStrokeJoin(Paint.Join.ROUND);
            naviPath = new Path();
        }
        naviPaint.setColor(MainApp.isDarkTheme ? 0xE0303030 : 0xE0FFFFFF);
        naviLinePaint.setColor(MainApp.isDarkTheme ? MainApp.colorTextDark : MainApp.colorText);
        float radius = Math.max(MainApp.naviSize, 1) / 2.0F;
        naviLinePaint.setStrokeWidth(Math.max(MainApp.lineWidth * 2, 2));
        float cx = Math.max(radius, Math.min(naviX, getWidth() - radius));
        float cy = getHeight() / 2.0F;
        canvas.drawCircle(cx, cy, radius, naviPaint);
        float arm = radius / 3;
        float dir = naviRight ? 1 : -1;
        naviPath.reset();
        naviPath.moveTo(cx - dir * arm / 2, cy - arm);
        naviPath.lineTo(cx + dir * arm / 2, cy);
        naviPath.lineTo(cx - dir * arm / 2, cy + arm);
        canvas.drawPath(naviPath, naviLinePaint);
    }
}
