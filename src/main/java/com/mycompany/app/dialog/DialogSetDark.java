package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet of the page dark mode (PrefWeb.themeWeb): off, on, or following the system. A
 * choice is saved at once, the page theme flag (MainApp.isDarkWeb) follows it, and the listener
 * gets the style filter that darkens the pages.
 */
public class DialogSetDark extends DialogSetList {

    /**
     * Told after each change: filter is the CSS filter that darkens the pages now, null when the
     * pages are shown as they are.
     */
    public interface DarkDialogListener {
        void onApply(String filter);
    }

    /** The CSS filter of a darkened page, the same one the injected dark style uses. */
    private static final String DARK_FILTER = "invert(1)hue-rotate(180deg)";

    // Row ids are the PrefWeb.themeWeb values: 0 light, 1 dark, 2 follow the system.
    private static final int[] TITLES = {R.string.dark_off, R.string.dark_on, R.string.dark_system};

    private DarkDialogListener listener;

    public DialogSetDark(Activity activity, DarkDialogListener listener) {
        super(activity);
        this.listener = listener;
        setList(R.string.page_dark, getItems(PrefWeb.themeWeb));
    }

    /** One check row per mode; only the current mode is checked. */
    private static List<SettingListAdapter.SettingItem> getItems(int mode) {
        List<SettingListAdapter.SettingItem> items = new ArrayList<>();
        for (int i = 0; i < TITLES.length; i++) {
            items.add(checkItem(i, TITLES[i], 0, i == mode));
        }
        return items;
    }

    @Override
    void onItemClick(int mode, boolean isChecked) {
        // The rows act as one choice: the tapped row stays checked (a second tap on it doesn't
        // clear it) and the others are cleared.
        for (SettingListAdapter.SettingItem item : getItems(mode)) {
            updateRow(item);
        }
        if (PrefWeb.themeWeb == mode) {
            return;
        }
        PrefWeb.themeWeb = mode;
        PrefSet.putInt(context, PrefSet.WEB, "mThemeWeb", mode);
        if (listener != null) {
            listener.onApply(MainApp.isDarkWebMode(mode) ? DARK_FILTER : null);
        }
    }

    @Override
    void onRelease(Context context) {
        listener = null;
    }
}
