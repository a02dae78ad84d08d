/*
 * Runs a bottom sheet that edits speech rate and pitch on two sliders, toggles the automatic
 * language, resets both values to 1.0 and plays a sample. Moving a slider writes the PrefTts field
 * and its label at once, but the values reach storage only through saveValues, on slider release
 * or reset. The language toggle is stored on each tap. The sample uses a TextToSpeech engine built
 * on the first play; its init callback speaks, and utterance callbacks reset the play button
 * through the main thread. dismiss shuts the engine down and nulls context and playView, which
 * later callbacks check so they do nothing once the sheet is gone.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyButtonCheck;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineRelative;
import com.mycompany.app.view.MyLineText;

import java.util.Locale;

/**
 * Bottom sheet of the speech settings: speech rate (0.5 to 3.0) and pitch (0.5 to 2.0) in steps
 * of 0.1, speaking in the page's language, a reset to the normal values, and a sample played
 * with the current values on its own speech engine. Changes are saved as they are made; the
 * browser picks them up when it next speaks.
 */
public class DialogSetTts extends MyDialogBottom {

    /**
     * Slider progress 0 stands for this value, and each step adds 0.1.
     */
    private static final float MIN_VALUE = 0.5F;
    /**
     * Passed as the utterance id; onDone and onError ignore it, so any utterance that ends resets
     * the button.
     */
    private static final String SAMPLE_ID = "tts_sample";

    private Context context;
    private MyLineRelative titleFrame;
    private TextView rateText;
    private TextView pitchText;
    private SeekBar rateSeek;
    private SeekBar pitchSeek;
    private MyButtonCheck langCheck;
    private MyLineText resetView;
    private MyLineText playView;

    private TextToSpeech tts;
    /**
     * Set only after a successful init, so taps while the engine starts or after it failed do not
     * speak.
     */
    private boolean ttsReady;
    /**
     * Decides whether the play button starts the sample or stops it.
     */
    private boolean speaking;

    public DialogSetTts(Activity activity) {
        super(activity);
        context = getContext();

        View layoutView = View.inflate(context, R.layout.dialog_set_tts, null);
        titleFrame = layoutView.findViewById(R.id.title_frame);
        TextView titleView = layoutView.findViewById(R.id.title_view);
        TextView rateTitle = layoutView.findViewById(R.id.rate_title);
        TextView pitchTitle = layoutView.findViewById(R.id.pitch_title);
        TextView langTitle = layoutView.findViewById(R.id.lang_title);
        View langFrame = layoutView.findViewById(R.id.lang_frame);
        rateText = layoutView.findViewById(R.id.rate_text);
        pitchText = layoutView.findViewById(R.id.pitch_text);
        rateSeek = layoutView.findViewById(R.id.rate_seek);
        pitchSeek = layoutView.findViewById(R.id.pitch_seek);
        langCheck = layoutView.findViewById(R.id.lang_check);
        resetView = layoutView.findViewById(R.id.reset_view);
        playView = layoutView.findViewById(R.id.play_view);

        DialogUtil.setBlack(titleView, rateTitle, pitchTitle, langTitle);
        DialogUtil.setGray(rateText, pitchText);
        langFrame.setBackgroundResource(DialogUtil.selector());
        DialogUtil.setButtons(resetView, playView);

        showValues();
        langCheck.setChecked(PrefTts.autoLang, false);

        // A value is saved once the finger lets go of its slider.
        DialogUtil.onSeek(rateSeek, progress -> {
            // The field changes during the drag, so a sample played before release already uses
            // the new rate.
            PrefTts.speechRate = toValue(progress);
            rateText.setText(format(PrefTts.speechRate));
        }, this::saveValues);
        DialogUtil.onSeek(pitchSeek, progress -> {
            PrefTts.speechPitch = toValue(progress);
            pitchText.setText(format(PrefTts.speechPitch));
        }, this::saveValues);
        langFrame.setOnClickListener(v -> {
            // The new state is the opposite of the check's own state, and the preference and
            // storage follow it.
            boolean checked = !langCheck.checked;
            langCheck.setChecked(checked, true);
            PrefTts.autoLang = checked;
            PrefSet.putBoolean(context, PrefSet.TTS, "mAutoLang", checked);
        });
        resetView.setOnClickListener(v -> {
            // Reset saves both values at once instead of waiting for a slider release.
            PrefTts.speechRate = 1.0F;
            PrefTts.speechPitch = 1.0F;
            showValues();
            saveValues();
        });
        playView.setOnClickListener(v -> {
            if (speaking) {
                stopSpeak();
            } else {
                speakSample();
            }
        });

        setContentView(layoutView);
    }

    private static float toValue(int progress) {
        // For example, progress 7 gives 0.5 + 0.7 = 1.2.
        return MIN_VALUE + progress / 10.0F;
    }

    private static int toProgress(float value) {
        // Inverse of toValue, rounded to the nearest step: 1.0 gives round(0.5 * 10) = 5; values
        // below 0.5 clamp to 0.
        return Math.max(0, Math.round((value - MIN_VALUE) * 10));
    }

    private static String format(float value) {
        // Locale.US keeps a dot as the decimal separator on every device; 1.2 shows as "1.2x".
        return String.format(Locale.US, "%.1fx", value);
    }

    private void showValues() {
        rateSeek.setProgress(toProgress(PrefTts.speechRate));
        pitchSeek.setProgress(toProgress(PrefTts.speechPitch));
        rateText.setText(format(PrefTts.speechRate));
        pitchText.setText(format(PrefTts.speechPitch));
    }

    private void saveValues() {
        if (context == null) {
            return;
        }
        // Both keys go in one edit, and apply writes them in the background.
        SharedPreferences.Editor editor = PrefSet.getPrefs(context, PrefSet.TTS).edit();
        editor.putFloat("mSpeechRate", PrefTts.speechRate);
        editor.putFloat("mSpeechPitch", PrefTts.speechPitch);
        editor.apply();
    }

    /** Speaks the sample with the current values, starting the engine on first use. */
    private void speakSample() {
        if (tts == null) {
            // Init is asynchronous, and the sample is spoken from this callback. On failure tts
            // stays set with ttsReady false, so later taps stay silent.
            tts = new TextToSpeech(context, status -> {
                if (context == null) {
                    return;
                }
                if (status == TextToSpeech.SUCCESS) {
                    ttsReady = true;
                    speak();
                } else {
                    MainUtil.showToast(context, R.string.tts_fail);
                }
            });
            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {
                }

                @Override
                public void onDone(String utteranceId) {
                    ended();
                }

                @Override
                public void onError(String utteranceId) {
                    ended();
                }
            });
            // The first tap returns here; speak runs from the init callback.
            return;
        }
        if (ttsReady) {
            speak();
        }
    }

    private void speak() {
        if (tts == null) {
            return;
        }
        // Rate and pitch are set on each play, so any change made since the last sample is heard.
        tts.setSpeechRate(PrefTts.speechRate);
        tts.setPitch(PrefTts.speechPitch);
        String lang = PrefTts.ttsLang;
        if (!TextUtils.isEmpty(lang)) {
            // Stored as "en_US".
            String[] parts = lang.split("_");
            tts.setLanguage(parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]));
        } else {
            tts.setLanguage(Locale.getDefault());
        }
        // QUEUE_FLUSH drops any speech still queued, and the button turns to stop only when speak
        // accepted the text.
        if (tts.speak(context.getString(R.string.tts_sample), TextToSpeech.QUEUE_FLUSH, null,
                SAMPLE_ID) == TextToSpeech.SUCCESS) {
            speaking = true;
            playView.setText(R.string.tts_stop);
        }
    }

    /** The engine's callbacks come on another thread; the button is reset on the main one. */
    private void ended() {
        MyLineText view = playView;
        if (view == null) {
            return;
        }
        // post runs on the main thread; playView is checked again because dismiss may have nulled
        // it in the meantime.
        view.post(() -> {
            speaking = false;
            if (playView != null) {
                playView.setText(R.string.tts_play);
            }
        });
    }

    /** Stops the sample. */
    public void stopSpeak() {
        if (tts != null) {
            tts.stop();
        }
        speaking = false;
        if (playView != null) {
            playView.setText(R.string.tts_play);
        }
    }

    /** Fits the sheet to the orientation (no wider than the screen's short side in landscape). */
    public void setConfig(boolean landscape) {
        if (context != null) {
            DialogUtil.fitWidth(this, landscape);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        setConfig(MainUtil.isLandscape(context));
    }

    @Override
    public void dismiss() {
        // A null context means dismiss already ran.
        if (context == null) {
            return;
        }
        if (tts != null) {
            // stop ends any sample in progress before shutdown frees the engine, and tts is nulled
            // so a later play would build a new one.
            tts.stop();
            tts.shutdown();
            tts = null;
        }
        DialogUtil.release(titleFrame, resetView, playView);
        // With playView null, any ended callback still pending returns early.
        playView = null;
        context = null;
        super.dismiss();
    }
}
