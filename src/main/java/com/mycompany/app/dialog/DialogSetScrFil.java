package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.pref.PrefCore;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineRelative;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Bottom sheet of the screen filter: a colour laid over the page (a warm tint for the night, for
 * example), switched on or off, in one of a few colours and at a chosen strength. Every change is
 * saved (settings file PrefSet.ZONE) and handed to the listener at once, so the screen shows it
 * while the sheet is open.
 */
public class DialogSetScrFil extends MyDialogBottom {

    /**
     * Told after each change: filter is the colour to lay over the page as a CSS colour
     * ("#rrggbbaa", readable by MainUtil.parseColor), null when the filter is off.
     */
    public interface ScrFilDialogListener {
        void onApply(String filter);
    }

    // The stored settings: on/off, the colour (RGB) and the strength in percent.
    private static final String KEY_ON = "mScrFilOn";
    private static final String KEY_COLOR = "mScrFilColor";
    private static final String KEY_ALPHA = "mScrFilAlpha";

    /** The colours offered: amber, red, yellow, green, blue and black (a plain dim). */
    private static final int[] COLORS = {0xFF9800, 0xF44336, 0xFFEB3B, 0x4CAF50, 0x2196F3, 0x000000};
    private static final int MIN_ALPHA = 5;
    private static final int MAX_ALPHA = 80;

    private Context context;
    private ScrFilDialogListener listener;
    private MyLineRelative titleFrame;
    private RecyclerView listView;
    private SettingListAdapter listAdapter;
    private LinearLayout colorsView;
    private SeekBar seekBar;
    private TextView alphaView;

    private boolean filterOn;
    private int filterColor;
    private int filterAlpha;

    public DialogSetScrFil(Activity activity, ScrFilDialogListener listener) {
        super(activity);
        this.context = getContext();
        this.listener = listener;

        SharedPreferences prefs = PrefSet.getPrefs(context, PrefSet.ZONE);
        filterOn = prefs.getBoolean(KEY_ON, false);
        filterColor = prefs.getInt(KEY_COLOR, COLORS[0]);
        filterAlpha = Math.max(MIN_ALPHA, Math.min(MAX_ALPHA, prefs.getInt(KEY_ALPHA, 30)));

        View layoutView = View.inflate(context, R.layout.dialog_set_scr_fil, null);
        titleFrame = layoutView.findViewById(R.id.title_frame);
        TextView titleView = layoutView.findViewById(R.id.title_view);
        TextView colorTitle = layoutView.findViewById(R.id.color_title);
        TextView alphaTitle = layoutView.findViewById(R.id.alpha_title);
        listView = layoutView.findViewById(R.id.list_view);
        colorsView = layoutView.findViewById(R.id.colors_view);
        seekBar = layoutView.findViewById(R.id.seek_bar);
        alphaView = layoutView.findViewById(R.id.alpha_view);

        DialogUtil.setBlack(titleView, colorTitle, alphaTitle, alphaView);

        List<SettingListAdapter.SettingItem> items = new ArrayList<>();
        items.add(DialogSetList.checkItem(0, R.string.filter_on, 0, filterOn));
        listAdapter = DialogUtil.setRows(listView, items, false, (holder, pos, isChecked, value) -> {
            filterOn = isChecked;
            updateControls();
            applyFilter();
        });

        addColorViews();

        seekBar.setMax(MAX_ALPHA - MIN_ALPHA);
        seekBar.setProgress(filterAlpha - MIN_ALPHA);
        DialogUtil.onSeek(seekBar, progress -> {
            filterAlpha = progress + MIN_ALPHA;
            updateControls();
            applyFilter();
        }, null);

        updateControls();
        setContentView(layoutView);
    }

    /** One round swatch per colour; a tap picks it (and turns the filter on). */
    private void addColorViews() {
        int size = Math.round(36 * context.getResources().getDisplayMetrics().density);
        int margin = Math.round(6 * context.getResources().getDisplayMetrics().density);
        for (final int color : COLORS) {
            View swatch = new View(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            swatch.setOnClickListener(v -> {
                filterColor = color;
                if (!filterOn) {
                    filterOn = true;
                    if (listAdapter != null) {
                        listAdapter.updateItem(DialogSetList.checkItem(0, R.string.filter_on, 0, true));
                    }
                }
                updateControls();
                applyFilter();
            });
            colorsView.addView(swatch, params);
        }
    }

    /** Draws the swatches (the picked one ringed), the strength text, and dims them when off. */
    private void updateControls() {
        if (colorsView == null) {
            return;
        }
        int stroke = Math.max(1, Math.round(3 * context.getResources().getDisplayMetrics().density));
        int ring = DialogUtil.accentColor();
        int border = DialogUtil.grayColor();
        for (int i = 0; i < colorsView.getChildCount() && i < COLORS.length; i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(0xFF000000 | COLORS[i]);
            if (COLORS[i] == filterColor) {
                circle.setStroke(stroke, ring);
            } else {
                circle.setStroke(1, border);
            }
            View swatch = colorsView.getChildAt(i);
            swatch.setBackground(circle);
            swatch.setAlpha(filterOn ? 1.0f : 0.4f);
        }
        seekBar.setEnabled(filterOn);
        alphaView.setText(String.format(Locale.US, "%d%%", filterAlpha));
    }

    /** Saves the filter and hands it to the listener. */
    private void applyFilter() {
        if (context == null) {
            return;
        }
        new PrefCore(context, PrefSet.ZONE)
                .putBoolean(KEY_ON, filterOn)
                .putInt(KEY_COLOR, filterColor)
                .putInt(KEY_ALPHA, filterAlpha)
                .apply();
        PrefZone.mScrFilOn = filterOn;
        PrefZone.mScrFilColor = filterColor;
        PrefZone.mScrFilAlpha = filterAlpha;
        if (listener != null) {
            listener.onApply(filterOn ? getFilter(filterColor, filterAlpha) : null);
        }
    }

    /** The colour at the strength in percent as "#rrggbbaa"; 30% of amber is "#ff98004d". */
    private static String getFilter(int color, int percent) {
        int alpha = Math.round(percent * 255 / 100f);
        return String.format(Locale.US, "#%06x%02x", color & 0xFFFFFF, alpha);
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
        colorsView = null;
        listener = null;
        context = null;
        super.dismiss();
    }
}
