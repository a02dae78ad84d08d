package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.mycompany.app.main.MainApp;

/**
 * A short message bar at the bottom of a screen with up to two text actions: the main action at
 * the end and a sub action before it. It slides in above the given anchor (the bottom bar) or at
 * the bottom of its parent, hides itself after a few seconds or when an action is tapped, and
 * then tells its listeners.
 */
public class MySnackbar extends LinearLayout {

    /** Callbacks of the bar's actions. onDismiss follows every hide, also after an action. */
    public interface SnackbarListener {
        void onDismiss();

        void onMainAction();

        void onSubAction();
    }

    /** Told once when the bar hides, whatever the reason. */
    public interface SnackHideListener {
        void onHide();
    }

    private static final long SHOW_TIME = 3000L;

    /** Message 0 hides the bar; sending it again with a delay restarts the countdown. */
    public Handler hideHandler;

    private SnackbarListener snackListener;
    private SnackHideListener hideListener;
    private boolean hidden;
    private final float density;

    /**
     * Builds the bar. textRes is the message, mainRes and subRes the labels of the two actions;
     * 0 leaves that part out. noti marks the sub action with a dot until the user has tried it.
     */
    public MySnackbar(Context context, int textRes, int mainRes, int subRes, boolean noti,
            SnackbarListener listener) {
        super(context);
        snackListener = listener;
        density = getResources().getDisplayMetrics().density;
        hideHandler = new Handler(Looper.getMainLooper(), msg -> {
            if (msg.what == 0) {
                hide();
            }
            return true;
        });

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(dp(48));
        setPaddingRelative(dp(16), dp(4), dp(8), dp(4));
        setClickable(true);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFF323232);
        bg.setCornerRadius(dp(4));
        setBackground(bg);
        setElevation(dp(6));

        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setMaxLines(2);
        if (textRes != 0) {
            textView.setText(textRes);
        }
        addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        if (subRes != 0) {
            TextView subView = newAction(context, subRes);
            if (noti) {
                GradientDrawable dot = new GradientDrawable();
                dot.setShape(GradientDrawable.OVAL);
                dot.setColor(0xFFFF5252);
                dot.setSize(dp(6), dp(6));
                subView.setCompoundDrawablePadding(dp(4));
                subView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, dot, null);
            }
            subView.setOnClickListener(v -> {
                if (hidden) {
                    return;
                }
                if (snackListener != null) {
                    snackListener.onSubAction();
                }
                hide();
            });
        }
        if (mainRes != 0) {
            TextView mainView = newAction(context, mainRes);
            mainView.setOnClickListener(v -> {
                if (hidden) {
                    return;
                }
                if (snackListener != null) {
                    snackListener.onMainAction();
                }
                hide();
            });
        }
    }

    private TextView newAction(Context context, int res) {
        TextView view = new TextView(context);
        view.setText(res);
        view.setTextColor(MainApp.colorAccentDark);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setTypeface(Typeface.DEFAULT_BOLD);
        view.setAllCaps(true);
        view.setGravity(Gravity.CENTER);
        view.setMinHeight(dp(40));
        view.setPadding(dp(8), 0, dp(8), 0);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMarginStart(dp(4));
        addView(view, params);
        return view;
    }

    private int dp(float value) {
        return Math.round(value * density);
    }

    /**
     * Adds the bar to parent and slides it in. With anchorId naming a visible view inside a
     * CoordinatorLayout parent (anchorView, the bar frame that holds it, must be showing), the
     * bar sits just above that view; otherwise at the bottom of parent.
     */
    public void show(ViewGroup parent, int anchorId, View anchorView) {
        if (parent == null || hidden) {
            return;
        }
        boolean anchored = anchorId != 0 && anchorView != null
                && anchorView.getVisibility() == View.VISIBLE && parent.findViewById(anchorId) != null;
        int margin = dp(8);
        ViewGroup.MarginLayoutParams params;
        if (parent instanceof CoordinatorLayout) {
            CoordinatorLayout.LayoutParams coordParams = new CoordinatorLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (anchored) {
                coordParams.setAnchorId(anchorId);
                coordParams.anchorGravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                coordParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            } else {
                coordParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            }
            params = coordParams;
        } else if (parent instanceof FrameLayout) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        } else if (parent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            View anchor = anchored ? parent.findViewById(anchorId) : null;
            if (anchor != null && anchor.getParent() == parent) {
                relParams.addRule(RelativeLayout.ABOVE, anchorId);
            } else {
                relParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            params = relParams;
        } else {
            params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        params.setMargins(margin, margin, margin, margin);
        parent.addView(this, params);

        setAlpha(0f);
        setTranslationY(dp(48));
        animate().alpha(1f).translationY(0f).setDuration(200L).start();
        hideHandler.sendEmptyMessageDelayed(0, SHOW_TIME);
    }

    public void setListener(SnackHideListener listener) {
        hideListener = listener;
    }

    /**
     * Hides the bar: the listeners are told at once (onDismiss, then onHide), and the bar slides
     * out and leaves its parent. Later calls do nothing.
     */
    public void hide() {
        if (hidden) {
            return;
        }
        hidden = true;
        hideHandler.removeMessages(0);

        SnackbarListener listener = snackListener;
        SnackHideListener onHide = hideListener;
        snackListener = null;
        hideListener = null;
        if (listener != null) {
            listener.onDismiss();
        }
        if (onHide != null) {
            onHide.onHide();
        }

        if (getParent() == null) {
            return;
        }
        animate().cancel();
        animate().alpha(0f).translationY(dp(48)).setDuration(150L).withEndAction(() -> {
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                parent.removeView(this);
            }
        }).start();
    }
}
