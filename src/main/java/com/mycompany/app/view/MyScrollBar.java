package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.mycompany.app.main.MainApp;

/**
 * The fast scroll bar along a side of the page. Its thumb follows the page scroll read from the
 * listener, and dragging it scrolls the page. It shows itself when the page scrolls and fades out
 * after startFade(). topOffset and bottomOffset keep the track clear of the bars.
 */
public class MyScrollBar extends View {

    /** The page the bar follows and scrolls. */
    public interface ScrollBarListener {
        void onScroll(int pos);

        int getScrollOffset();

        void onScrollEnd();

        int getScrollRange();

        int getScrollExtent();
    }

    private static final long FADE_DELAY = 1000L;
    private static final long FADE_TIME = 300L;

    public int topOffset;
    public int bottomOffset;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF thumb = new RectF();
    private final Runnable fadeRunnable = this::fadeOut;
    private ScrollBarListener listener;
    private boolean posLeft;
    private boolean touched;
    private int offset;
    private int range;
    private int extent;

    public MyScrollBar(Context context) {
        super(context);
    }

    public void setListener(ScrollBarListener listener) {
        this.listener = listener;
    }

    /** Colour of the thumb. */
    public void setPreColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /** Draws the thumb against the left edge (true) or the right edge. */
    public void setPosLeft(boolean posLeft) {
        this.posLeft = posLeft;
        invalidate();
    }

    public boolean isTouched() {
        return touched;
    }

    /**
     * Moves the thumb to offset within range (page pixels) and shows the bar. A range of 0 reads
     * the offset and range from the listener. Nothing shows while the page does not scroll.
     */
    public void updateScroll(int offset, int range) {
        if (getVisibility() == GONE) {
            return;
        }
        if (range <= 0) {
            if (listener == null) {
                return;
            }
            offset = listener.getScrollOffset();
            range = listener.getScrollRange();
        }
        this.offset = offset;
        this.range = range;
        this.extent = listener != null ? listener.getScrollExtent() : getHeight();
        if (this.range <= this.extent) {
            return;
        }
        removeCallbacks(fadeRunnable);
        animate().cancel();
        setAlpha(1.0F);
        setVisibility(VISIBLE);
        invalidate();
    }

    /** Fades the bar out after a short delay, unless it is being dragged. */
    public void startFade() {
        removeCallbacks(fadeRunnable);
        if (touched || getVisibility() != VISIBLE) {
            return;
        }
        postDelayed(fadeRunnable, FADE_DELAY);
    }

    private void fadeOut() {
        if (touched || getVisibility() != VISIBLE) {
            return;
        }
        animate().alpha(0.0F).setDuration(FADE_TIME).withEndAction(() -> {
            if (getVisibility() == VISIBLE) {
                setVisibility(INVISIBLE);
            }
            setAlpha(1.0F);
        });
    }

    public void release() {
        removeCallbacks(fadeRunnable);
        animate().cancel();
        listener = null;
        touched = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (listener == null || range <= extent) {
                    return false;
                }
                touched = true;
                removeCallbacks(fadeRunnable);
                animate().cancel();
                setAlpha(1.0F);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                scrollToY(event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touched) {
                    scrollToY(event.getY());
                }
                return touched;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!touched) {
                    return false;
                }
                touched = false;
                if (listener != null) {
                    listener.onScrollEnd();
                }
                return true;
            default:
                return touched;
        }
    }

    /** Scrolls the page so that the thumb centre sits at y. */
    private void scrollToY(float y) {
        if (listener == null) {
            return;
        }
        float track = getHeight() - topOffset - bottomOffset;
        float thumbHeight = getThumbHeight(track);
        float room = track - thumbHeight;
        if (room <= 0) {
            return;
        }
        float ratio = (y - topOffset - thumbHeight / 2) / room;
        ratio = Math.max(0.0F, Math.min(1.0F, ratio));
        int pos = Math.round(ratio * (range - extent));
        offset = pos;
        listener.onScroll(pos);
        invalidate();
    }

    private float getThumbHeight(float track) {
        float height = track * extent / range;
        return Math.min(track, Math.max(height, MainApp.buttonSize));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (range <= extent || range <= 0) {
            return;
        }
        float track = getHeight() - topOffset - bottomOffset;
        if (track <= 0) {
            return;
        }
        float thumbHeight = getThumbHeight(track);
        float ratio = Math.max(0.0F, Math.min(1.0F, (float) offset / (range - extent)));
        float top = topOffset + (track - thumbHeight) * ratio;
        // The thumb takes the half of the bar against the screen edge.
        float width = getWidth() / 2.0F;
        float left = posLeft ? 0 : getWidth() - width;
        thumb.set(left, top, left + width, top + thumbHeight);
        canvas.drawRoundRect(thumb, width / 2, width / 2, paint);
    }
}
