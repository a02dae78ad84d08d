package com.mycompany.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.mycompany.app.main.MainApp;

/**
 * A light single-line label (find counter, bar titles): it draws its text straight onto the
 * canvas, vertically centred from the start edge and cut with an ellipsis when too long, so that
 * frequent text changes cost no text layout. Size and colour come from android:textSize and
 * android:textColor in the layout.
 */
public class MyTextFast extends View {

    // Sorted by attribute id, as obtainStyledAttributes needs
    private static final int[] ATTRS = {android.R.attr.textSize, android.R.attr.textColor};

    private final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private String text;

    public MyTextFast(Context context, AttributeSet attrs) {
        super(context, attrs);
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics());
        int color = MainApp.isDarkTheme ? MainApp.colorTextDark : MainApp.colorText;
        TypedArray array = context.obtainStyledAttributes(attrs, ATTRS);
        size = array.getDimension(0, size);
        color = array.getColor(1, color);
        array.recycle();
        textPaint.setTextSize(size);
        textPaint.setColor(color);
    }

    public void setText(String value) {
        if (TextUtils.equals(text, value)) {
            return;
        }
        // A new width needs a new layout pass; the same width only a redraw
        boolean resize = textWidth(text) != textWidth(value);
        text = value;
        if (resize) {
            requestLayout();
        }
        invalidate();
    }

    private float textWidth(String value) {
        return value == null ? 0f : textPaint.measureText(value);
    }

    public void setTextColor(int color) {
        if (textPaint.getColor() != color) {
            textPaint.setColor(color);
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPaddingLeft() + getPaddingRight()
                + (int) Math.ceil(textWidth(text));
        Paint.FontMetricsInt metrics = textPaint.getFontMetricsInt();
        int height = getPaddingTop() + getPaddingBottom() + metrics.descent - metrics.ascent;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        int left = getPaddingLeft();
        int right = getPaddingRight();
        float room = getWidth() - left - right;
        if (room <= 0) {
            return;
        }
        CharSequence shown = TextUtils.ellipsize(text, textPaint, room, TextUtils.TruncateAt.END);
        float width = textPaint.measureText(shown, 0, shown.length());
        float x = getLayoutDirection() == LAYOUT_DIRECTION_RTL ? getWidth() - right - width : left;
        int top = getPaddingTop();
        float y = top + (getHeight() - top - getPaddingBottom()) / 2f
                - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(shown, 0, shown.length(), x, y, textPaint);
    }
}
