package com.mycompany.app.setting;

import android.os.Bundle;

import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of the quick access page: how a tapped entry opens, the list at the bottom, "add" in
 * the page's menu, search opening at once and the floating up button. A changed layout gives
 * the OK result "change", on which the browser refreshes the quick page.
 */
public class SettingQuick extends SettingActivity {

    private static final int ROW_OPEN = 0;
    private static final int ROW_DOWN = 1;
    private static final int ROW_ADD = 2;
    private static final int ROW_SEARCH = 3;
    private static final int ROW_UP = 4;

    // Names of PrefZtwo.mQuickOpen 0 to 5, the way the browser opens a tapped entry
    private static final int[] OPEN_TEXTS = {
            R.string.link_preview, R.string.quick_open_popup, R.string.link_open,
            R.string.list_open_frame, R.string.link_new_tab, R.string.link_secret_tab
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initList(R.string.url_quick, getRows());
    }

    private List<SettingListAdapter.SettingItem> getRows() {
        int open = Math.max(0, Math.min(OPEN_TEXTS.length - 1, PrefZtwo.mQuickOpen));
        List<SettingListAdapter.SettingItem> rows = new ArrayList<>();
        rows.add(new SettingListAdapter.SettingItem(ROW_OPEN, R.string.quick_open,
                getString(OPEN_TEXTS[open]), 0));
        rows.add(new SettingListAdapter.SettingItem(ROW_DOWN, R.string.at_bottom, 0,
                PrefZtwo.quickDown2, true, 0));
        rows.add(new SettingListAdapter.SettingItem(ROW_ADD, R.string.quick_menu_add, 0,
                PrefZtri.mQuickAdd, true, 0));
        rows.add(new SettingListAdapter.SettingItem(ROW_SEARCH, R.string.quick_search_now, 0,
                PrefZtri.quickSearchNow, true, 0));
        rows.add(new SettingListAdapter.SettingItem(ROW_UP, R.string.quick_up_button, 0,
                PrefZone.mQuickUp != 0, true, 0));
        return rows;
    }

    @Override
    protected void onItemClick(int pos, boolean isChecked, int value) {
        switch (pos) {
            case ROW_OPEN:
                CharSequence[] labels = new CharSequence[OPEN_TEXTS.length];
                for (int i = 0; i < labels.length; i++) {
                    labels[i] = getString(OPEN_TEXTS[i]);
                }
                showChoice(R.string.quick_open, labels, PrefZtwo.mQuickOpen, new ChoiceListener() {
                    @Override
                    public void onChoice(int index) {
                        PrefZtwo.mQuickOpen = index;
                        PrefSet.putInt(SettingQuick.this, PrefSet.ZTWO, "mQuickOpen", index);
                        setRows(getRows());
                    }
                });
                break;
            case ROW_DOWN:
                PrefZtwo.quickDown2 = isChecked;
                PrefSet.putBoolean(this, PrefSet.ZTWO, "mQuickDown2", isChecked);
                putResult("change", true);
                break;
            case ROW_ADD:
                PrefZtri.mQuickAdd = isChecked;
                PrefSet.putBoolean(this, PrefSet.ZTRI, "mQuickAdd", isChecked);
                break;
            case ROW_SEARCH:
                PrefZtri.quickSearchNow = isChecked;
                PrefSet.putBoolean(this, PrefSet.ZTRI, "mQuickSearchNow", isChecked);
                break;
            case ROW_UP:
                PrefZone.mQuickUp = isChecked ? 1 : 0;
                PrefSet.putInt(this, PrefSet.ZONE, "mQuickUp", PrefZone.mQuickUp);
                break;
            default:
                break;
        }
    }
}
