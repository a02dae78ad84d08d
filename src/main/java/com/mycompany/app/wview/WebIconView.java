package com.mycompany.app.wview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefEditor;

/**
 * Shared part of the round buttons over the page (hand, zoom, manga, password, float, TTS and
 * news views): a coloured circle with a white icon, an optional turning ring, a fade in and out,
 * and a click that goes to the listener. A small view is the button and puts itself at its side
 * of a RelativeLayout parent; a view filling its parent draws the button at that side and lets
 * touches beside it through.
 */
public class WebIconView extends View {
    private static final long ANIM_TIME = 200L;

    /** The icon and its alpha (255, or 176 to dim an opaque button on dark pages). */
    public Drawable iconDrawable;
    public int iconAlpha = 255;
    /** The ring of views that show progress (TTS, news); null in the others. */
    public CircularProgressDrawable progressDrawable;
    public int progressAlpha = 255;
    /** The running show or hide fade; null when none runs. */
    public ViewPropertyAnimator animator;

    WebTtsView.TtsListener listener;
    private final int gravity;
    private final int slot;
    private final RectF button = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean touched;

    /**
     * gravity: the side it sits at (LEFT, RIGHT or CENTER_HORIZONTAL with BOTTOM or
     * CENTER_VERTICAL); slot: how many button places up from the bottom.
     */
    WebIconView(Context context, int gravity, int slot) {
        super(context);
        this.gravity = gravity;
        this.slot = slot;
        linePaint.setStrokeWidth(MainApp.GAP_SIZE / 2f);
        setOnClickListener(v -> onButtonClick());
    }

    void onButtonClick() {
        if (listener != null) {
            listener.onClick();
        }
    }

    /** Sets the icon, drawn white. */
    void setIcon(int resId) {
        iconDrawable = resId == 0 ? null : getContext().getDrawable(resId).mutate();
        if (iconDrawable != null) {
            iconDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            iconDrawable.setAlpha(iconAlpha);
        }
        invalidate();
    }

    /** Adds the turning ring (stopped until started). */
    void initProgress() {
        progressDrawable = new CircularProgressDrawable(getContext());
        progressDrawable.setColorSchemeColors(Color.WHITE);
        progressDrawable.setStrokeWidth(MainApp.GAP_SIZE / 2f);
        progressDrawable.setCallback(this);
    }

    /** The circle's colour with an opacity setting (0 to 1); an opaque button is dimmed on dark pages. */
    void setColor(int color, float alpha) {
        paint.setColor(PrefEditor.getAlphaColor(color, alpha));
        int dim = alpha > 0.9f && MainApp.isDarkWeb ? 176 : 255;
        iconAlpha = dim;
        progressAlpha = dim;
        if (iconDrawable != null) {
            iconDrawable.setAlpha(dim);
        }
        if (progressDrawable != null) {
            progressDrawable.setAlpha(dim);
        }
        invalidate();
    }

    public boolean isTouched() {
        return touched;
    }

    /** Shows the view, with anim by a fade in. */
    public void show(boolean anim) {
        if (getVisibility() == VISIBLE && animator == null) {
            return;
        }
        boolean hidden = getVisibility() != VISIBLE;
        cancelAnim();
        setVisibility(VISIBLE);
        if (!anim) {
            setAlpha(1f);
            return;
        }
        if (hidden) {
            setAlpha(0f);
        }
        animator = animate().alpha(1f).setDuration(ANIM_TIME).withEndAction(() -> animator = null);
    }

    /** Hides the view (GONE), with anim after a fade out. */
    public void hide(boolean anim) {
        cancelAnim();
        if (!anim || getVisibility() != VISIBLE) {
            setVisibility(GONE);
            setAlpha(1f);
            return;
        }
        animator = animate().alpha(0f).setDuration(ANIM_TIME).withEndAction(() -> {
            animator = null;
            setVisibility(GONE);
            setAlpha(1f);
        });
    }

    private void cancelAnim() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    /** Puts a view of fixed size at its side of a RelativeLayout parent, slot places up. */
    static void place(View view, int gravity, int slot) {
        if (!(view.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (params.width == RelativeLayout.LayoutParams.MATCH_PARENT) {
            return;
        }
        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        params.addRule(horizontal == Gravity.LEFT ? RelativeLayout.ALIGN_PARENT_LEFT
                : horizontal == Gravity.RIGHT ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.CENTER_HORIZONTAL);
        params.addRule((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM
                ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.CENTER_VERTICAL);
        params.leftMargin = MainApp.sideMargin;
        params.rightMargin = MainApp.sideMargin;
        params.bottomMargin = MainApp.bottomMargin + slot * (MainApp.floatSize + MainApp.paddingSize);
        view.setLayoutParams(params);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        place(this, gravity, slot);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float size = Math.min(Math.min(w, h), MainApp.floatSize);
        float left = (w - size) / 2f;
        float top = (h - size) / 2f;
        if (w > MainApp.floatSize || h > MainApp.floatSize) {
            // Filling the parent: the button goes to its side
            int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
            if (horizontal == Gravity.LEFT) {
                left = MainApp.sideMargin;
            } else if (horizontal == Gravity.RIGHT) {
                left = w - MainApp.sideMargin - size;
            }
            if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
                top = h - size - MainApp.bottomMargin - slot * (MainApp.floatSize + MainApp.paddingSize);
            }
        }
        button.set(left, top, left + size, top + size);
        if (progressDrawable != null) {
            progressDrawable.setBounds((int) left, (int) top, (int) (left + size), (int) (top + size));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = button.width() / 2f;
        float cx = button.centerX();
        float cy = button.centerY();
        canvas.drawCircle(cx, cy, radius, paint);
        if (isPressed()) {
            linePaint.setStyle(Paint.Style.FILL);
            linePaint.setColor(MainApp.pressColor);
            canvas.drawCircle(cx, cy, radius, linePaint);
        }
        if (isSelected()) {
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius - linePaint.getStrokeWidth(), linePaint);
        }
        if (progressDrawable != null && progressDrawable.isRunning()) {
            progressDrawable.draw(canvas);
        }
        if (iconDrawable != null) {
            int inset = (int) (radius / 2f);
            iconDrawable.setBounds((int) button.left + inset, (int) button.top + inset,
                    (int) button.right - inset, (int) button.bottom - inset);
            iconDrawable.draw(canvas);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == progressDrawable || super.verifyDrawable(who);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches beside the button go to the views below
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && !button.contains(ev.getX(), ev.getY())) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touched = handled;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touched = false;
        }
        return handled;
    }
}
