package com.mycompany.app.wview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefEditor;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyButtonImage;

/**
 * The video buttons at the right of the page (layout web_down_view): a play button over a
 * download button. When a video is found on a page it keeps that page's host, so the buttons can
 * be hidden for a while and shown again on the same page. Each button shows only while its
 * setting is on (PrefZone.downButton, PrefZone.mFullVideo).
 */
public class WebDownView extends LinearLayout {

    /** Taps on the two buttons. */
    public interface DownViewListener {
        void onDownClick();

        void onPlayClick();
    }

    public DownViewListener listener;
    public MyButtonImage playButton;
    public MyButtonImage downButton;
    // Host of the page the found video belongs to; null when none
    private String downHost;
    private boolean touched;

    public WebDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        playButton = findViewById(R.id.play_button);
        downButton = findViewById(R.id.down_button);
        playButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onPlayClick();
            }
        });
        downButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDownClick();
            }
        });
        playButton.setColorFilter(Color.WHITE);
        downButton.setColorFilter(Color.WHITE);
        updateColor();
    }

    public void setListener(DownViewListener listener) {
        this.listener = listener;
    }

    /** Button colour from the settings. */
    public void updateColor() {
        float radius = MainApp.buttonSize / 2f - MainApp.GAP_SIZE;
        for (MyButtonImage button : new MyButtonImage[]{playButton, downButton}) {
            button.setBgColor(PrefEditor.mDownColor, MainApp.pressColor);
            button.setBgNorRadius(radius);
        }
    }

    /** A video was found on the page of host: keeps it and shows the download button. */
    public void showVideo(String host, boolean anim) {
        downHost = host;
        downButton.setActive(true);
        if (PrefZone.downButton) {
            downButton.showButton(anim);
        }
    }

    /** The found video can be played: shows the play button. */
    public void showMedia(String host, boolean anim) {
        downHost = host;
        playButton.setActive(true);
        if (PrefZone.mFullVideo) {
            playButton.showButton(anim);
        }
    }

    /** A video was found and not dropped since. */
    public boolean hasDown() {
        return downButton.isActive || playButton.isActive;
    }

    /** Shows again what was found when host is still its page; drops it on another page. */
    public void updateDown(String host, boolean anim) {
        if (!MainUtil.isEqualString(host, downHost)) {
            hideButton();
            return;
        }
        if (downButton.isActive && PrefZone.downButton) {
            downButton.showButton(anim);
        }
        if (playButton.isActive && PrefZone.mFullVideo) {
            playButton.showButton(anim);
        }
    }

    /** Drops the found video and hides both buttons. */
    public void hideButton() {
        downHost = null;
        downButton.setActive(false);
        playButton.setActive(false);
        hideView();
    }

    /** Hides both buttons at once; what was found is kept for updateDown. */
    public void hideView() {
        downButton.hideButton(false);
        playButton.hideButton(false);
    }

    public boolean isDownVisible() {
        return downButton.getVisibility() == VISIBLE;
    }

    /** The play button shows too. */
    public boolean isExpanded() {
        return playButton.getVisibility() == VISIBLE;
    }

    public boolean isTouched() {
        return touched;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        WebIconView.place(this, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0);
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
