package com.mycompany.app.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;

/**
 * An icon button of the bars (bar items, address and find bar icons). It draws a pressed
 * highlight (a circle around the icon or the whole view), dims its icon when disabled, and can
 * show a page's site icon (setUrlIcon) or a tab counter over its icon (setTabCount).
 *
 * Colour modes, as the bars pass them: 0 is a light bar, 1 a dark bar, 2 a translucent dark bar,
 * and any other value is the bar's own ARGB colour, light or dark by its brightness.
 */
public class MyIconView extends MyPressImage {

    // Site icon kinds for setUrlIcon
    private static final int URL_SECURE = 1;
    private static final int URL_ERROR = 2;
    private static final int URL_FILE = 3;

    private boolean circleMode;
    private boolean pressMode;
    private Paint prePaint;
    private Paint textPaint;
    private String countText;
    // Colour mode last given with setUrlIcon or setTabCount; -1 for none
    private int tintMode;

    public MyIconView(Context context) {
        super(context);
        init();
    }

    public MyIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        circleMode = true;
        pressMode = true;
        tintMode = -1;
        prePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        prePaint.setStyle(Paint.Style.FILL);
        setReady();
    }

    /** Text (or hint) colour to use on a bar in this colour mode; also the icons' tint. */
    public static int getIconColor(int mode, boolean hint) {
        if (MainUtil.isDarkMode(mode)) {
            return hint ? MainApp.colorDisabledDark : MainApp.colorTextDark;
        }
        return hint ? MainApp.colorDisabled : MainApp.colorText;
    }

    /** Alpha of an enabled icon on a bar in this colour mode. */
    public static float getIconAlpha(int mode) {
        return MainUtil.isDarkMode(mode) ? 1f : 0.6f;
    }

    /**
     * How the pressed highlight is drawn: as a circle around the icon (circle) or over the whole
     * view; press false draws none.
     */
    public void setIconMode(boolean circle, boolean press) {
        circleMode = circle;
        pressMode = press;
        invalidate();
    }

    /** Applies the current alpha, tint and counter again and redraws. */
    public void refreshIcon() {
        if (tintMode != -1) {
            applyTint(tintMode);
        }
        applyAlpha();
    }

    /**
     * Shows the icon of the page: a search icon without url, else by type 1 a lock (secure
     * page), 2 a warning (failed or unsafe page), 3 a file (local file), and a globe for any other
     * type. The icon takes the tint of colour mode; path (else url) describes it.
     */
    public void setUrlIcon(Activity activity, String url, String path, int type, int mode) {
        int res;
        if (TextUtils.isEmpty(url)) {
            res = R.drawable.outline_search_black_24;
        } else if (type == URL_SECURE) {
            res = R.drawable.outline_lock_black_24;
        } else if (type == URL_ERROR) {
            res = R.drawable.outline_warning_black_24;
        } else if (type == URL_FILE) {
            res = R.drawable.outline_description_black_24;
        } else {
            res = R.drawable.outline_public_black_24;
        }
        setImageResource(res);
        setContentDescription(TextUtils.isEmpty(path) ? url : path);
        countText = null;
        applyTint(mode);
    }

    /** Shows the number of tabs over the (tab box) icon, in the tint of colour mode. */
    public void setTabCount(int index, int count, int mode) {
        countText = count > 99 ? "99+" : Integer.toString(Math.max(count, 0));
        String desc = (index + 1) + " / " + count;
        setContentDescription(desc);
        applyTint(mode);
    }

    private void applyTint(int mode) {
        tintMode = mode;
        int color = getIconColor(mode, false);
        setColorFilter(color, PorterDuff.Mode.SRC_IN);
        if (countText != null) {
            if (textPaint == null) {
                textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                textPaint.setTextAlign(Paint.Align.CENTER);
                textPaint.setFakeBoldText(true);
                textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                        getResources().getDisplayMetrics()));
            }
            textPaint.setColor(color);
        }
        applyAlpha();
    }

    @Override
    void onAlphaApplied(int value) {
        if (textPaint != null) {
            textPaint.setAlpha(value);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pressMode && preColor != 0 && prePaint != null && isPressed() && isEnabled()) {
            prePaint.setColor(preColor);
            int width = getWidth();
            int height = getHeight();
            if (circleMode) {
                int left = getPaddingLeft();
                int top = getPaddingTop();
                int boxW = width - left - getPaddingRight();
                int boxH = height - top - getPaddingBottom();
                canvas.drawCircle(left + boxW / 2f, top + boxH / 2f, Math.min(boxW, boxH) / 2f, prePaint);
            } else {
                canvas.drawRect(0, 0, width, height, prePaint);
            }
        }
        super.onDraw(canvas);
        if (countText != null && textPaint != null) {
            float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
            float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f
                    - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(countText, x, y, textPaint);
        }
    }

    /** Drops the listeners, image and paints when the view is thrown away. */
    public void release() {
        setOnClickListener(null);
        setOnLongClickListener(null);
        setImageDrawable(null);
        prePaint = null;
        textPaint = null;
        countText = null;
    }
}
