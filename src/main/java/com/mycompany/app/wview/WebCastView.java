package com.mycompany.app.wview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The cast button's frame (layout cast_icon_layout, holding the MediaRouteButton). In a bar it
 * stays in its slot; when it floats over the page (setMovable) it can be dragged within its parent.
 */
public class WebCastView extends FrameLayout {
    private final int touchSlop;
    private boolean movable;
    private boolean dragging;
    private float downX;
    private float downY;
    private float startX;
    private float startY;

    public WebCastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Lets the user drag the view (true) or keeps it in place and puts it back there (false). */
    public void setMovable(boolean movable) {
        this.movable = movable;
        if (!movable) {
            setTranslationX(0);
            setTranslationY(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!movable) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                startX = getTranslationX();
                startY = getTranslationY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                dragging = Math.abs(ev.getRawX() - downX) > touchSlop || Math.abs(ev.getRawY() - downY) > touchSlop;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!movable || !dragging) {
            return super.onTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            View parent = (View) getParent();
            float x = startX + ev.getRawX() - downX;
            float y = startY + ev.getRawY() - downY;
            if (parent != null) {
                x = Math.max(-getLeft(), Math.min(x, parent.getWidth() - getRight()));
                y = Math.max(-getTop(), Math.min(y, parent.getHeight() - getBottom()));
            }
            setTranslationX(x);
            setTranslationY(y);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            dragging = false;
        }
        return true;
    }
}
