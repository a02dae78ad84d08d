package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineRelative;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet of the page dark mode (PrefWeb.themeWeb): off, on, or following the system. A
 * choice is saved at once, the page theme flag (MainApp.isDarkWeb) follows it, and the listener
 * gets the style filter that darkens the pages.
 */
public class DialogSetDark extends MyDialogBottom {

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

    private Context context;
    private DarkDialogListener listener;
    private MyLineRelative titleFrame;
    private RecyclerView listView;
    private SettingListAdapter listAdapter;

    public DialogSetDark(Activity activity, DarkDialogListener listener) {
        super(activity);
        this.context = getContext();
        this.listener = listener;

        View layoutView = View.inflate(context, R.layout.dialog_set_dark, null);
        titleFrame = layoutView.findViewById(R.id.title_frame);
        TextView titleView = layoutView.findViewById(R.id.title_view);
        listView = layoutView.findViewById(R.id.list_view);
        titleView.setTextColor(MainApp.isDarkTheme ? MainApp.colorTextDark : Color.BLACK);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        listAdapter = new SettingListAdapter(getItems(PrefWeb.themeWeb), true, manager,
                new SettingListAdapter.SettingListener() {
                    @Override
                    public void onItemClick(SettingListAdapter.ViewHolder holder, int pos,
                            boolean isChecked, int value) {
                        setMode(pos);
                    }
                });
        listView.setLayoutManager(manager);
        listView.setAdapter(listAdapter);

        setContentView(layoutView);
    }

    /** One check row per mode; only the current mode is checked. */
    private static List<SettingListAdapter.SettingItem> getItems(int mode) {
        List<SettingListAdapter.SettingItem> items = new ArrayList<>();
        for (int i = 0; i < TITLES.length; i++) {
            items.add(new SettingListAdapter.SettingItem(i, TITLES[i], 0, i == mode, true, 0));
        }
        return items;
    }

    private void setMode(int mode) {
        if (context == null || listAdapter == null) {
            return;
        }
        // The rows act as one choice: the tapped row stays checked (a second tap on it doesn't
        // clear it) and the others are cleared.
        for (SettingListAdapter.SettingItem item : getItems(mode)) {
            listAdapter.updateItem(item);
        }
        if (PrefWeb.themeWeb == mode) {
            return;
        }
        PrefWeb.themeWeb = mode;
        PrefSet.putInt(context, PrefSet.WEB, "mThemeWeb", mode);
        MainApp.isDarkWeb = mode == 2 ? MainApp.isDarkSystem : mode == 1;
        if (listener != null) {
            listener.onApply(MainApp.isDarkWeb ? DARK_FILTER : null);
        }
    }

    @Override
    public void dismiss() {
        if (context == null) {
            return;
        }
        if (titleFrame != null) {
            titleFrame.release();
            titleFrame = null;
        }
        if (listAdapter != null) {
            listAdapter.release();
            listAdapter = null;
        }
        listView = null;
        listener = null;
        context = null;
        super.dismiss();
    }
}
