package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyButtonText;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineRelative;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Bottom sheet of the screen brightness of a window (the browser's): a bar from 1 to 100% with
 * minus and plus steps, and a row that gives the brightness back to the system. Each change is
 * applied to the window at once and reported to the listener.
 */
public class DialogSeekBright extends MyDialogBottom {

    private static final int MIN_BRIGHT = 1;
    private static final int MAX_BRIGHT = 100;

    private Context context;
    private Window window;
    private DialogSeekAudio.DialogSeekListener listener;
    private MyLineRelative titleFrame;
    private TextView valueView;
    private SeekBar seekBar;
    private MyButtonText minusView;
    private MyButtonText plusView;
    private RecyclerView listView;
    private SettingListAdapter listAdapter;

    private int bright;
    private boolean useSystem;

    /**
     * window is the one whose brightness is set; bright is the level to start from in percent,
     * 0 or less to start from the window's own level (the system's while it follows the system).
     * listener, which may be null, gets each new level in percent, or -1 once the system's
     * brightness is used again.
     */
    public DialogSeekBright(Activity activity, Window window, int bright,
            DialogSeekAudio.DialogSeekListener listener) {
        super(activity);
        this.context = getContext();
        this.window = window;
        this.listener = listener;

        float current = window != null ? window.getAttributes().screenBrightness
                : WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        if (bright > 0) {
            this.bright = clamp(bright);
        } else if (current >= 0) {
            this.bright = clamp(Math.round(current * 100));
        } else {
            useSystem = true;
            this.bright = clamp(getSystemBright(context));
        }

        View layoutView = View.inflate(context, R.layout.dialog_seek_bright, null);
        titleFrame = layoutView.findViewById(R.id.title_frame);
        TextView titleView = layoutView.findViewById(R.id.title_view);
        valueView = layoutView.findViewById(R.id.value_view);
        seekBar = layoutView.findViewById(R.id.seek_bar);
        minusView = layoutView.findViewById(R.id.minus_view);
        plusView = layoutView.findViewById(R.id.plus_view);
        listView = layoutView.findViewById(R.id.list_view);

        DialogUtil.setBlack(titleView, valueView, minusView, plusView);

        seekBar.setMax(MAX_BRIGHT - MIN_BRIGHT);
        DialogUtil.onSeek(seekBar, progress -> setBright(MIN_BRIGHT + progress), null);
        minusView.setOnClickListener(v -> setBright(this.bright - 1));
        plusView.setOnClickListener(v -> setBright(this.bright + 1));

        List<SettingListAdapter.SettingItem> items = new ArrayList<>();
        items.add(DialogSetList.checkItem(0, R.string.bright_system, 0, useSystem));
        listAdapter = DialogUtil.setRows(listView, items, true, (holder, pos, isChecked, value) -> {
            if (isChecked) {
                useSystemBright();
            } else {
                setBright(this.bright);
            }
        });

        // A level passed in is applied at once; otherwise the window keeps what it has.
        if (bright > 0) {
            setBright(this.bright);
        } else {
            showBright();
        }
        setContentView(layoutView);
    }

    private static int clamp(int value) {
        return Math.max(MIN_BRIGHT, Math.min(MAX_BRIGHT, value));
    }

    /** The system's brightness setting (0 to 255) in percent; half when it can't be read. */
    private static int getSystemBright(Context context) {
        try {
            int level = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
            return Math.round(level * 100 / 255f);
        } catch (Exception e) {
            return MAX_BRIGHT / 2;
        }
    }

    /** Sets the window to the level in percent. */
    private void setBright(int value) {
        if (context == null) {
            return;
        }
        bright = clamp(value);
        if (useSystem) {
            useSystem = false;
            updateSystemRow();
        }
        applyWindow(bright / 100f);
        showBright();
        if (listener != null) {
            listener.onSeekChanged(bright);
        }
    }

    /** Lets the window follow the system's brightness again. */
    private void useSystemBright() {
        if (context == null) {
            return;
        }
        useSystem = true;
        bright = clamp(getSystemBright(context));
        applyWindow(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
        showBright();
        if (listener != null) {
            listener.onSeekChanged(-1);
        }
    }

    private void applyWindow(float level) {
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        if (params.screenBrightness != level) {
            params.screenBrightness = level;
            window.setAttributes(params);
        }
    }

    private void updateSystemRow() {
        if (listAdapter != null) {
            listAdapter.updateItem(DialogSetList.checkItem(0, R.string.bright_system, 0, useSystem));
        }
    }

    private void showBright() {
        valueView.setText(String.format(Locale.US, "%d%%", bright));
        seekBar.setProgress(bright - MIN_BRIGHT);
        minusView.setEnabled(bright > MIN_BRIGHT);
        plusView.setEnabled(bright < MAX_BRIGHT);
    }

    @Override
    public void dismiss() {
        if (context == null) {
            return;
        }
        DialogUtil.release(titleFrame);
        if (listAdapter != null) {
            listAdapter.release();
            listAdapter = null;
        }
        seekBar.setOnSeekBarChangeListener(null);
        window = null;
        listener = null;
        context = null;
        super.dismiss();
    }
}
