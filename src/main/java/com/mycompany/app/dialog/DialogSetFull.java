package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineRelative;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet of the full-screen settings: which bars full screen hides (status bar, navigation
 * bar, address bar, tab bar). Each tap saves its setting at once; the system bars follow right
 * away, and the listener is told so the browser can lay out the rest. The filter update dialog
 * reports through DialogApplyListener too.
 */
public class DialogSetFull extends MyDialogBottom {

    /** Called once the settings (or filter lists) were changed and should be applied. */
    public interface DialogApplyListener {
        void onApply();
    }

    /** Called after each change of a full-screen setting. */
    public interface FullDialogListener {
        void onApply();
    }

    private static final int ITEM_STATUS = 0;
    private static final int ITEM_NAVI = 1;
    private static final int ITEM_ADDR = 2;
    private static final int ITEM_TAB = 3;

    private Activity activity;
    private Context context;
    private FullDialogListener listener;
    private MyLineRelative titleFrame;
    private RecyclerView listView;
    private SettingListAdapter listAdapter;

    public DialogSetFull(Activity activity, FullDialogListener listener) {
        super(activity);
        this.activity = activity;
        this.context = getContext();
        this.listener = listener;

        View layoutView = View.inflate(context, R.layout.dialog_set_full, null);
        titleFrame = layoutView.findViewById(R.id.title_frame);
        TextView titleView = layoutView.findViewById(R.id.title_view);
        listView = layoutView.findViewById(R.id.list_view);
        titleView.setTextColor(MainApp.isDarkTheme ? MainApp.colorTextDark : Color.BLACK);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        listAdapter = new SettingListAdapter(getItems(), true, manager,
                new SettingListAdapter.SettingListener() {
                    @Override
                    public void onItemClick(SettingListAdapter.ViewHolder holder, int pos,
                            boolean isChecked, int value) {
                        applyItem(pos, isChecked);
                    }
                });
        listView.setLayoutManager(manager);
        listView.setAdapter(listAdapter);

        setContentView(layoutView);
    }

    private List<SettingListAdapter.SettingItem> getItems() {
        List<SettingListAdapter.SettingItem> items = new ArrayList<>();
        items.add(new SettingListAdapter.SettingItem(ITEM_STATUS, R.string.full_status, 0,
                PrefWeb.mFullStatus, true, 0));
        items.add(new SettingListAdapter.SettingItem(ITEM_NAVI, R.string.full_navi, 0,
                PrefWeb.mFullNavi, true, 0));
        items.add(new SettingListAdapter.SettingItem(ITEM_ADDR, R.string.full_addr, 0,
                PrefWeb.fullAddr, true, 0));
        items.add(new SettingListAdapter.SettingItem(ITEM_TAB, R.string.full_tab, 0,
                PrefWeb.fullTab, true, 0));
        return items;
    }

    /** Saves the tapped setting; the system bars are applied to the screen at once. */
    private void applyItem(int pos, boolean checked) {
        if (context == null) {
            return;
        }
        switch (pos) {
            case ITEM_STATUS:
                PrefWeb.mFullStatus = checked;
                PrefSet.putBoolean(context, PrefSet.WEB, "mFullStatus", checked);
                MainUtil.setSystemUi(context, activity.getWindow());
                break;
            case ITEM_NAVI:
                PrefWeb.mFullNavi = checked;
                PrefSet.putBoolean(context, PrefSet.WEB, "mFullNavi", checked);
                MainUtil.setSystemUi(context, activity.getWindow());
                break;
            case ITEM_ADDR:
                PrefWeb.fullAddr = checked;
                PrefSet.putBoolean(context, PrefSet.WEB, "mFullAddr", checked);
                break;
            case ITEM_TAB:
                PrefWeb.fullTab = checked;
                PrefSet.putBoolean(context, PrefSet.WEB, "mFullTab", checked);
                break;
            default:
                return;
        }
        if (listener != null) {
            listener.onApply();
        }
    }

    /**
     * Fits the sheet to the orientation: full width in portrait; in landscape no wider than the
     * screen's short side, so the rows don't stretch across the whole screen.
     */
    public void setConfig(boolean landscape) {
        Window window = getWindow();
        if (window == null || context == null) {
            return;
        }
        int width = WindowManager.LayoutParams.MATCH_PARENT;
        if (landscape) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            width = Math.min(dm.widthPixels, dm.heightPixels);
        }
        window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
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
        activity = null;
        context = null;
        super.dismiss();
    }
}
