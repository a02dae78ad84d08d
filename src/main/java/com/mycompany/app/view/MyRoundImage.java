package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.Locale;

/**
 * A round icon (site and bookmark icons): the image clipped to a circle, over a round
 * background colour when one is set. Instead of an image it can show the first letter of a
 * name in white on a coloured circle (setTextIcon), or a white-tinted icon on one (setIcon).
 */
public class MyRoundImage extends ImageView {

    private int backColor;
    private String letter;
    private Paint backPaint;
    private Paint textPaint;
    private final Path clipPath = new Path();

    public MyRoundImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    /** Colour of the circle behind the image (0 for none). */
    public void setBackColor(int color) {
        if (backColor != color) {
            backColor = color;
            invalidate();
        }
    }

    /** The first letter of name, in white on a circle of color. */
    public void setTextIcon(int color, String name) {
        setImageDrawable(null);
        backColor = color;
        letter = getLetter(name);
        invalidate();
    }

    /** The first letter of name on a circle of color; res as in setIcon if name has none. */
    public void setIconWithName(int color, int res, String name) {
        if (getLetter(name) != null) {
            setTextIcon(color, name);
        } else {
            setIcon(color, res);
        }
    }

    /** The icon res, tinted white, on a circle of color. */
    public void setIcon(int color, int res) {
        setImageResource(res);
        backColor = color;
        setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);
        invalidate();
    }

    // An image set from outside replaces a letter or tinted icon.
    @Override
    public void setImageResource(int resId) {
        clearIcon();
        super.setImageResource(resId);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        clearIcon();
        super.setImageDrawable(drawable);
    }

    private void clearIcon() {
        letter = null;
        clearColorFilter();
    }

    private static String getLetter(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        String text = name.trim();
        int cut = text.indexOf("://");
        if (cut != -1) {
            text = text.substring(cut + 3);
        }
        if (text.startsWith("www.")) {
            text = text.substring(4);
        }
        for (int i = 0; i < text.length(); ) {
            int code = text.codePointAt(i);
            if (Character.isLetterOrDigit(code)) {
                return new String(Character.toChars(code)).toUpperCase(Locale.getDefault());
            }
            i += Character.charCount(code);
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        if (radius <= 0) {
            return;
        }
        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        if (backColor != 0 && backPaint != null) {
            backPaint.setColor(backColor);
            canvas.drawCircle(cx, cy, radius, backPaint);
        }
        super.onDraw(canvas);
        canvas.restore();
        if (letter != null && textPaint != null) {
            textPaint.setTextSize(radius);
            float y = cy - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(letter, cx, y, textPaint);
        }
    }

    /** Drops the image and paints when the view is thrown away. */
    public void release() {
        setImageDrawable(null);
        backPaint = null;
        textPaint = null;
    }
}
