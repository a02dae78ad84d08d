package com.mycompany.app.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.soulbrowses.R;


/**
 * The address bar (and the find bar, which shares it): a bar at the top or the bottom of the page
 * with the text field drawn as a box and a row of extra buttons (paste, address prefix, barcode
 * scan, voice search) that shows while the field is empty. A button press goes to the listener
 * with its type.
 */
public class MyAddrView extends RelativeLayout {

    /** Button types of the extra row, as passed to the listener. */
    private static final int TYPE_PASTE = 0;
    private static final int TYPE_PREFIX = 1;
    private static final int TYPE_BARCODE = 2;
    private static final int TYPE_VOICE = 3;

    /** The bar sits at the top of the page; false at the bottom. */
    public boolean isTopMode = true;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private MyBarView.BarListener listener;
    private LinearLayout iconLayout;
    private ValueAnimator colorAnim;
    private int addrType;
    private int barColor;
    private int bgColor;
    private int addrColor;
    private int preColor;
    private boolean showLine;
    private boolean barHidden;

    public MyAddrView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The box and the line are drawn by this layout.
        setWillNotDraw(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        iconLayout = findViewById(R.id.addr_icons);
    }

    public void setListener(MyBarView.BarListener listener) {
        this.listener = listener;
    }

    /** Look of the field: 0 a rounded box, 1 a square box, any other value no box. */
    public void setAddrType(int type) {
        if (addrType != type) {
            addrType = type;
            invalidate();
        }
    }

    /**
     * Colours of the bar: color picks the icon set (0 the black icons of a light bar, any other
     * value the light icons of a dark or coloured bar), bgColor fills the bar. With anim the
     * background blends over; without force nothing happens when both are unchanged.
     */
    public void setBarColor(int color, int bgColor, boolean anim, boolean force) {
        if (!force && barColor == color && this.bgColor == bgColor) {
            return;
        }
        int oldBg = this.bgColor;
        barColor = color;
        this.bgColor = bgColor;
        updateIcons();
        if (colorAnim != null) {
            colorAnim.cancel();
            colorAnim = null;
        }
        if (!anim || oldBg == bgColor) {
            setBackgroundColor(bgColor);
            return;
        }
        colorAnim = ValueAnimator.ofArgb(oldBg, bgColor);
        colorAnim.setDuration(200L);
        colorAnim.addUpdateListener(animation ->
                setBackgroundColor((int) animation.getAnimatedValue()));
        colorAnim.start();
    }

    /**
     * Colours of the field: color (0 for a light bar) shades the box, preColor is the press colour
     * of the buttons.
     */
    public void setAddrColor(int color, int preColor) {
        addrColor = color;
        this.preColor = preColor;
        if (iconLayout != null) {
            for (int i = 0; i < iconLayout.getChildCount(); i++) {
                iconLayout.getChildAt(i).setBackground(makePressBack());
            }
        }
        invalidate();
    }

    /**
     * Places the bar at the top (isTop) or the bottom, with the given colours; showLine draws a
     * thin line on the edge that faces the page.
     */
    public void setAddrMode(int color, int preColor, boolean showLine, boolean isTop) {
        isTopMode = isTop;
        this.showLine = showLine;
        setAddrColor(color, preColor);
    }

    /** The buttons of the extra row, by type; unknown types are skipped. */
    public void setIconList(int[] list) {
        if (iconLayout == null) {
            return;
        }
        iconLayout.removeAllViews();
        if (list == null) {
            return;
        }
        for (int type : list) {
            if (getIconRes(type, barColor) == 0) {
                continue;
            }
            ImageView icon = new ImageView(getContext());
            icon.setTag(type);
            icon.setScaleType(ImageView.ScaleType.CENTER);
            icon.setImageResource(getIconRes(type, barColor));
            icon.setBackground(makePressBack());
            icon.setVisibility(type == TYPE_BARCODE && barHidden ? GONE : VISIBLE);
            icon.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onBarItemClick(view, type, false);
                }
            });
            iconLayout.addView(icon, new LinearLayout.LayoutParams(MainApp.buttonSize,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * The extra row shows while the field is empty (isShow); barHidden leaves out the barcode
     * button (the device has no camera).
     */
    public void setEditMode(boolean isShow, boolean barHidden) {
        if (iconLayout == null) {
            return;
        }
        this.barHidden = barHidden;
        iconLayout.setVisibility(isShow ? VISIBLE : GONE);
        for (int i = 0; i < iconLayout.getChildCount(); i++) {
            View child = iconLayout.getChildAt(i);
            boolean barcode = Integer.valueOf(TYPE_BARCODE).equals(child.getTag());
            child.setVisibility(barcode && barHidden ? GONE : VISIBLE);
        }
    }

    public void release() {
        if (colorAnim != null) {
            colorAnim.cancel();
            colorAnim = null;
        }
        listener = null;
        if (iconLayout != null) {
            iconLayout.removeAllViews();
        }
    }

    private void updateIcons() {
        if (iconLayout == null) {
            return;
        }
        for (int i = 0; i < iconLayout.getChildCount(); i++) {
            View child = iconLayout.getChildAt(i);
            if (child instanceof ImageView && child.getTag() instanceof Integer) {
                int type = (Integer) child.getTag();
                ((ImageView) child).setImageResource(getIconRes(type, barColor));
            }
        }
    }

    private StateListDrawable makePressBack() {
        StateListDrawable back = new StateListDrawable();
        back.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(preColor));
        back.addState(new int[0], new ColorDrawable(0));
        return back;
    }

    private static int getIconRes(int type, int color) {
        boolean light = color == 0;
        switch (type) {
            case TYPE_PASTE:
                return light ? R.drawable.outline_content_paste_black_24
                        : R.drawable.outline_content_paste_dark_24;
            case TYPE_PREFIX:
                return light ? R.drawable.outline_link_black_24 : R.drawable.outline_link_dark_24;
            case TYPE_BARCODE:
                return light ? R.drawable.outline_qr_code_scanner_black_24
                        : R.drawable.outline_qr_code_scanner_dark_24;
            case TYPE_VOICE:
                return light ? R.drawable.outline_mic_black_24 : R.drawable.outline_mic_dark_24;
            default:
                return 0;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        boolean light = addrColor == 0;
        if (addrType == 0 || addrType == 1) {
            float inset = MainApp.GAP_SIZE * 1.5F;
            box.set(MainApp.GAP_SIZE, inset, width - MainApp.GAP_SIZE, height - inset);
            float radius = addrType == 0 ? box.height() / 2 : 0;
            paint.setColor(light ? 0x14000000 : 0x29FFFFFF);
            canvas.drawRoundRect(box, radius, radius, paint);
        }
        if (showLine) {
            paint.setColor(light ? 0x1F000000 : 0x33FFFFFF);
            if (isTopMode) {
                MyLineHelper.drawBottom(canvas, width, height, paint);
            } else {
                MyLineHelper.drawTop(canvas, width, paint);
            }
        }
    }
}
