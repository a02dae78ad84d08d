package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;

import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet of text to speech: speech on or off, the speech controls on the page, and a row
 * to the speech settings (DialogSetTts, setTtsDialog while open). Each tap is saved at once;
 * when the sheet closes the listener hears what changed.
 */
public class DialogSetUseTts extends DialogSetList {

    /** Told on close what changed: CHANGE_USE, CHANGE_VIEW and CHANGE_VOICE bits. */
    public interface UseTtsDialogListener {
        void onApply(int changed);
    }

    public static final int CHANGE_USE = 1;
    public static final int CHANGE_VIEW = 2;
    public static final int CHANGE_VOICE = 4;

    private static final int ITEM_USE = 0;
    private static final int ITEM_VIEW = 1;
    private static final int ITEM_SETTING = 2;

    /** The speech settings sheet, while it is open. */
    public DialogSetTts setTtsDialog;

    private UseTtsDialogListener listener;
    private int changed;
    // The voice values when the speech settings were opened.
    private float voiceRate;
    private float voicePitch;
    private boolean voiceAuto;

    public DialogSetUseTts(Activity activity, UseTtsDialogListener listener) {
        super(activity);
        this.listener = listener;
        List<SettingListAdapter.SettingItem> items = new ArrayList<>();
        items.add(checkItem(ITEM_USE, R.string.tts_on, R.string.tts_info_1, PrefTts.useTts));
        items.add(checkItem(ITEM_VIEW, R.string.tts_view, R.string.tts_view_info, PrefTts.showTtsView));
        items.add(new SettingListAdapter.SettingItem(ITEM_SETTING, R.string.tts_setting,
                R.string.tts_setting_info, false, false, 0));
        setList(R.string.tts_title, items);
    }

    @Override
    void onItemClick(int pos, boolean isChecked) {
        switch (pos) {
            case ITEM_USE:
                PrefTts.useTts = isChecked;
                PrefSet.putBoolean(context, PrefSet.TTS, "mUseTts", isChecked);
                changed |= CHANGE_USE;
                break;
            case ITEM_VIEW:
                PrefTts.showTtsView = isChecked;
                PrefSet.putBoolean(context, PrefSet.TTS, "mShowTtsView", isChecked);
                changed |= CHANGE_VIEW;
                break;
            case ITEM_SETTING:
                showSetTts();
                break;
            default:
                break;
        }
    }

    /** Opens the speech settings; a changed rate, pitch or language mode counts as a change. */
    private void showSetTts() {
        if (setTtsDialog != null || activity == null) {
            return;
        }
        voiceRate = PrefTts.speechRate;
        voicePitch = PrefTts.speechPitch;
        voiceAuto = PrefTts.autoLang;
        setTtsDialog = new DialogSetTts(activity);
        setTtsDialog.setOnDismissListener(dialog -> {
            checkVoice();
            setTtsDialog = null;
        });
        setTtsDialog.show();
    }

    /** Records a voice change made in the open speech settings. */
    private void checkVoice() {
        if (setTtsDialog != null && (Float.compare(voiceRate, PrefTts.speechRate) != 0
                || Float.compare(voicePitch, PrefTts.speechPitch) != 0
                || voiceAuto != PrefTts.autoLang)) {
            changed |= CHANGE_VOICE;
        }
    }

    @Override
    void onRelease(Context context) {
        if (setTtsDialog != null) {
            checkVoice();
            setTtsDialog.dismiss();
            setTtsDialog = null;
        }
        if (changed != 0 && listener != null) {
            listener.onApply(changed);
        }
        listener = null;
    }
}
