package com.mycompany.app.wview;

import android.content.Context;
import android.view.Gravity;

import com.mycompany.app.pref.PrefEditor;
import com.mycompany.app.soulbrowses.R;

/**
 * The read-aloud button, laid over the whole screen: while speech plays it shows a speaker with a
 * turning ring; a tap goes to the listener (which stops the speech).
 */
public class WebTtsView extends WebIconView {

    /** The tap on one of the page buttons (TTS, hand, zoom, manga, password and news views). */
    public interface TtsListener {
        void onClick();
    }

    public WebTtsView(Context context) {
        super(context, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0);
    }

    public void initView() {
        setIcon(R.drawable.outline_volume_up_black_24);
        initProgress();
        updateColor();
    }

    public void setTtsListener(TtsListener listener) {
        this.listener = listener;
    }

    /** Colour and opacity from the settings. */
    public void updateColor() {
        setColor(PrefEditor.mTtsColor, PrefEditor.ttsAlpha);
    }

    /** Speech started: shows the button with its ring turning, with anim by a fade in. */
    public void play(boolean anim) {
        progressDrawable.start();
        show(anim);
    }

    /** Speech came to its end: the ring stops and the button fades out. */
    public void stop() {
        progressDrawable.stop();
        hide(true);
    }

    /** Speech was stopped: the ring stops and the button goes at once. */
    public void stopView() {
        progressDrawable.stop();
        hide(false);
    }
}
