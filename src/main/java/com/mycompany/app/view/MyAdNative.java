package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.mycompany.ads.AdsUtil;
import com.mycompany.app.main.MainApp;

/**
 * The slot for one native ad. loadAd asks the ad wrapper for an ad and, when one arrives, shows
 * its view inside this frame. Every event reaches the listener through the handler given to
 * loadAd: the load's answer (loaded or failed), and later, while the slot holds an ad, when it is
 * shown (attached to a window), dismissed (detached again) and tapped.
 */
public class MyAdNative extends FrameLayout {

    /** Hears the events of one load; each has nothing to do unless overridden. */
    public interface AdNativeListener {

        /** An ad arrived and this slot shows it. */
        default void onAdLoaded() {
        }

        /** The load ended with no ad. */
        default void onAdFailed() {
        }

        /** The slot holding the ad was put on screen. */
        default void onAdShown() {
        }

        /** The slot holding the ad was taken off screen. */
        default void onAdDismissed() {
        }

        /** The ad was tapped. */
        default void onAdClicked() {
        }
    }

    private static final int EVENT_SHOWN = 0;
    private static final int EVENT_DISMISSED = 1;
    private static final int EVENT_CLICKED = 2;

    private final int touchSlop;
    private Handler handler;
    private AdNativeListener listener;
    // The load waiting for its answer; an answer to any other (older) load is dropped.
    private Object request;
    private View adView;
    private boolean tapping;
    private float downX;
    private float downY;

    public MyAdNative(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Loads an ad into this slot, replacing any ad it held. The answer comes through handler to
     * listener: onAdLoaded once the ad is shown in the slot, onAdFailed when there is none.
     */
    public void loadAd(final Handler handler, final AdNativeListener listener) {
        clearAd();
        this.handler = handler;
        this.listener = listener;
        final Object token = new Object();
        request = token;
        AdsUtil.loadNative(getContext(), new AdsUtil.NativeCallback() {
            @Override
            public void onLoaded(final View view) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (request != token) {
                            return;
                        }
                        request = null;
                        adView = view;
                        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                        listener.onAdLoaded();
                        if (isAttachedToWindow()) {
                            report(EVENT_SHOWN);
                        }
                    }
                });
            }

            @Override
            public void onFailed() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (request != token) {
                            return;
                        }
                        request = null;
                        listener.onAdFailed();
                    }
                });
            }
        });
    }

    /** True once an ad arrived and until the slot is destroyed or loads again. */
    public boolean isLoaded() {
        return adView != null;
    }

    /** The slot's own background, behind the ad, follows the dark theme. */
    public void setDarkMode(boolean dark) {
        setBackgroundColor(dark ? MainApp.darkBgColor : Color.WHITE);
    }

    /**
     * Ends the slot: a load still waiting is dropped, the ad is removed, the listener hears
     * nothing more and the slot leaves its parent. Safe to call more than once.
     */
    public void destroyAd() {
        listener = null;
        handler = null;
        clearAd();
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
    }

    private void clearAd() {
        request = null;
        tapping = false;
        if (adView != null) {
            removeView(adView);
            adView = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (adView != null) {
            report(EVENT_SHOWN);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (adView != null) {
            report(EVENT_DISMISSED);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The ad view still gets the touch; a press that lifts without moving counts as a tap.
        if (adView != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    tapping = true;
                    downX = ev.getX();
                    downY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop) {
                        tapping = false;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (tapping) {
                        tapping = false;
                        report(EVENT_CLICKED);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    tapping = false;
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Passes an event to the listener through the handler, unless the slot was ended meanwhile. */
    private void report(final int event) {
        final Handler target = handler;
        final AdNativeListener current = listener;
        if (target == null || current == null) {
            return;
        }
        target.post(new Runnable() {
            @Override
            public void run() {
                if (listener != current) {
                    return;
                }
                if (event == EVENT_SHOWN) {
                    current.onAdShown();
                } else if (event == EVENT_DISMISSED) {
                    current.onAdDismissed();
                } else {
                    current.onAdClicked();
                }
            }
        });
    }
}
