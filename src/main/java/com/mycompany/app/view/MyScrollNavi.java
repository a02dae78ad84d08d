package com.mycompany.app.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.mycompany.app.main.MainApp;

/**
 * The round back/forward arrow at a side edge of the page. A horizontal drag pulls it in from the
 * edge; pulled all the way it turns "full" and releasing then navigates. show() flashes it fully
 * in after a navigation, and it slides back out on resetNavi() or shortly after show().
 */
public class MyScrollNavi extends View {

    private static final long ANIM_TIME = 200L;
    private static final long SHOW_TIME = 400L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path arrow = new Path();
    private final Runnable hideRunnable = this::resetNavi;
    private ValueAnimator anim;
    private boolean isLeft;
    private boolean isBack;
    private boolean moving;
    private boolean full;
    private boolean active;
    /** How far the arrow is pulled in, 0 (out of sight) to 1 (fully in). */
    private float pull;

    public MyScrollNavi(Context context) {
        super(context);
    }

    /**
     * Sets the edge the arrow sits on. Desktop mode mirrors the sides, so the left arrow means
     * forward there and back otherwise.
     */
    public void setup(boolean desktopMode, boolean isLeft) {
        this.isLeft = isLeft;
        this.isBack = isLeft != desktopMode;
        applyPull(pull);
    }

    /** Follows a drag from downX to moveX; only a drag away from the edge pulls the arrow in. */
    public void moveNavi(float downX, float moveX) {
        cancelAnim();
        float distance = isLeft ? moveX - downX : downX - moveX;
        float fullDistance = Math.max(1, getWidth()) * 2.0F;
        moving = true;
        applyPull(Math.max(0.0F, Math.min(1.0F, distance / fullDistance)));
        active = pull > 0.0F;
        full = pull >= 1.0F;
        invalidate();
        setVisibility(active ? VISIBLE : INVISIBLE);
    }

    public boolean isMoving() {
        return moving;
    }

    public boolean isFull() {
        return full;
    }

    public boolean isActive() {
        return active;
    }

    /** Ends a drag: the arrow slides back out of sight. */
    public void resetNavi() {
        removeCallbacks(hideRunnable);
        moving = false;
        full = false;
        active = false;
        if (getVisibility() != VISIBLE || pull <= 0.0F) {
            cancelAnim();
            applyPull(0.0F);
            setVisibility(INVISIBLE);
            return;
        }
        cancelAnim();
        ValueAnimator out = ValueAnimator.ofFloat(pull, 0.0F);
        out.setDuration((long) (ANIM_TIME * pull));
        out.addUpdateListener(animation -> applyPull((float) animation.getAnimatedValue()));
        out.addListener(new MyAnimEndListener(() -> {
            anim = null;
            setVisibility(INVISIBLE);
        }));
        anim = out;
        out.start();
    }

    /** Flashes the arrow fully in, then lets it slide out. */
    public void show() {
        cancelAnim();
        removeCallbacks(hideRunnable);
        moving = false;
        full = false;
        active = true;
        applyPull(1.0F);
        setVisibility(VISIBLE);
        invalidate();
        postDelayed(hideRunnable, SHOW_TIME);
    }

    /** Takes the arrow away at once. */
    public void hide() {
        cancelAnim();
        removeCallbacks(hideRunnable);
        moving = false;
        full = false;
        active = false;
        applyPull(0.0F);
        setVisibility(INVISIBLE);
    }

    public void release() {
        cancelAnim();
        removeCallbacks(hideRunnable);
    }

    private void cancelAnim() {
        ValueAnimator running = anim;
        if (running != null) {
            anim = null;
            running.cancel();
        }
    }

    private void applyPull(float value) {
        pull = value;
        float hidden = getWidth() * (1.0F - value);
        setTranslationX(isLeft ? -hidden : hidden);
        setAlpha(value);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyPull(pull);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        float cx = getWidth() / 2.0F;
        float cy = getHeight() / 2.0F;
        int accent = MainApp.isDarkTheme ? MainApp.colorAccentDark : MainApp.colorAccent;

        // Full, or flashed by show(): a filled accent circle with a white arrow. Otherwise a plain
        // circle with an accent arrow.
        boolean filled = full || (active && !moving);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(filled ? accent : (MainApp.isDarkTheme ? 0xFF424242 : 0xFFFFFFFF));
        canvas.drawCircle(cx, cy, size / 2.0F - 1, paint);

        float half = size / 6.0F;
        // The back arrow points left, the forward arrow right.
        float dir = isBack ? -1.0F : 1.0F;
        arrow.reset();
        arrow.moveTo(cx - dir * half / 2, cy - half);
        arrow.lineTo(cx + dir * half / 2, cy);
        arrow.lineTo(cx - dir * half / 2, cy + half);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(2.0F, size / 12.0F));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(filled ? 0xFFFFFFFF : accent);
        canvas.drawPath(arrow, paint);
    }
}
