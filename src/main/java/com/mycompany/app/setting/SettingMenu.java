package com.mycompany.app.setting;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.dialog.DialogMenuMain;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of the main menu and the bottom bar: the menu style (list or grid), the items of the
 * menu, of its extra row and of the bottom bar. An item list is kept in PrefMain as item types
 * (menu action numbers) joined by commas; null keeps the defaults, an empty bar list means no
 * bottom bar. The item editor lists every item, the chosen ones first in their order: a tap picks or
 * drops an item, a long press drags it to another place.
 */
public class SettingMenu extends SettingActivity {

    private static final int ROW_TYPE = 0;
    private static final int ROW_ITEMS = 1;
    private static final int ROW_EXTRAS = 2;
    private static final int ROW_BAR = 3;
    private static final int ROW_RESET = 4;

    // Item types run from 1 to below this
    private static final int TYPE_COUNT = 70;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initList(R.string.menu_edit, getRows());
    }

    private List<SettingListAdapter.SettingItem> getRows() {
        List<SettingListAdapter.SettingItem> rows = new ArrayList<>();
        rows.add(new SettingListAdapter.SettingItem(ROW_TYPE, R.string.menu_style,
                getString(PrefMain.menuType == 0 ? R.string.menu_style_list : R.string.menu_style_grid), 0));
        rows.add(new SettingListAdapter.SettingItem(ROW_ITEMS, R.string.menu_items,
                getNames(getList(ROW_ITEMS)), 0));
        rows.add(new SettingListAdapter.SettingItem(ROW_EXTRAS, R.string.menu_extras,
                getNames(getList(ROW_EXTRAS)), 0));
        rows.add(new SettingListAdapter.SettingItem(ROW_BAR, R.string.menu_bottom_bar,
                getNames(getList(ROW_BAR)), 0));
        rows.add(new SettingListAdapter.SettingItem(ROW_RESET, R.string.reset, null, 0));
        return rows;
    }

    @Override
    protected void onItemClick(final int pos, boolean isChecked, int value) {
        if (pos == ROW_TYPE) {
            CharSequence[] labels = {getString(R.string.menu_style_list), getString(R.string.menu_style_grid)};
            showChoice(R.string.menu_style, labels, PrefMain.menuType, new ChoiceListener() {
                @Override
                public void onChoice(int index) {
                    PrefMain.menuType = index;
                    PrefSet.putInt(SettingMenu.this, PrefSet.MAIN, "mMenuType", index);
                    setRows(getRows());
                }
            });
        } else if (pos == ROW_RESET) {
            saveList(ROW_ITEMS, null);
            saveList(ROW_EXTRAS, null);
            saveList(ROW_BAR, null);
            setRows(getRows());
        } else {
            editList(pos);
        }
    }

    /** The items the menu, its extra row or the bottom bar shows now. */
    private int[] getList(int row) {
        if (row == ROW_ITEMS) {
            return DialogMenuMain.getItems(MainUtil.parseIntArray(PrefMain.menuItems),
                    DialogMenuMain.DEFAULT_ITEMS);
        } else if (row == ROW_EXTRAS) {
            return DialogMenuMain.getItems(MainUtil.parseIntArray(PrefMain.menuExtras),
                    DialogMenuMain.DEFAULT_EXTRAS);
        }
        int[] items = MainUtil.parseIntArray(PrefMain.barItems);
        return items != null ? items : new int[0];
    }

    /**
     * Stores a list; null restores the default. An empty menu list is stored as "0", which the
     * menu reads as no items (an empty text would read as the default); an empty bar is empty.
     */
    private void saveList(int row, String text) {
        if (row == ROW_ITEMS || row == ROW_EXTRAS) {
            if (text != null && text.isEmpty()) {
                text = "0";
            }
            if (row == ROW_ITEMS) {
                PrefMain.menuItems = text;
                PrefSet.putString(this, PrefSet.MAIN, "mMenuItems", text);
            } else {
                PrefMain.menuExtras = text;
                PrefSet.putString(this, PrefSet.MAIN, "mMenuExtras", text);
            }
        } else {
            PrefMain.barItems = text != null ? text : PrefMain.BAR_ITEMS;
            PrefSet.putString(this, PrefSet.MAIN, "mBarItems", text);
        }
    }

    /** The names of the items joined by commas, or "None". */
    private String getNames(int[] items) {
        List<String> names = new ArrayList<>();
        for (int type : items) {
            int text = DialogMenuMain.getItemText(type);
            if (text != 0) {
                names.add(getString(text));
            }
        }
        return names.isEmpty() ? getString(R.string.menu_none) : TextUtils.join(", ", names);
    }

    /** The item editor of a list: the chosen items first, in order, then the others. */
    private void editList(final int row) {
        if (isFinishing()) {
            return;
        }
        final List<SettingListAdapter.SettingItem> items = new ArrayList<>();
        boolean[] used = new boolean[TYPE_COUNT];
        for (int type : getList(row)) {
            int text = DialogMenuMain.getItemText(type);
            if (text != 0 && !used[type]) {
                used[type] = true;
                items.add(new SettingListAdapter.SettingItem(type, text, 0, true, true, 0));
            }
        }
        for (int type = 1; type < TYPE_COUNT; type++) {
            int text = DialogMenuMain.getItemText(type);
            if (text != 0 && !used[type]) {
                items.add(new SettingListAdapter.SettingItem(type, text, 0, false, true, 0));
            }
        }

        RecyclerView listView = new RecyclerView(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        final SettingListAdapter adapter = new SettingListAdapter(items, true, manager, null);
        listView.setLayoutManager(manager);
        listView.setAdapter(adapter);
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean onMove(@NonNull RecyclerView view, @NonNull RecyclerView.ViewHolder from,
                    @NonNull RecyclerView.ViewHolder to) {
                int start = from.getAdapterPosition();
                int end = to.getAdapterPosition();
                items.add(end, items.remove(start));
                adapter.notifyItemMoved(start, end);
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder holder, int direction) {
            }
        }).attachToRecyclerView(listView);

        int theme = MainApp.isDarkTheme ? android.R.style.Theme_DeviceDefault_Dialog_Alert
                : android.R.style.Theme_DeviceDefault_Light_Dialog_Alert;
        new AlertDialog.Builder(this, theme)
                .setTitle(row == ROW_ITEMS ? R.string.menu_items
                        : row == ROW_EXTRAS ? R.string.menu_extras : R.string.menu_bottom_bar)
                .setMessage(R.string.menu_items_info)
                .setView(listView)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    List<String> types = new ArrayList<>();
                    for (SettingListAdapter.SettingItem item : items) {
                        if (item.isChecked) {
                            types.add(Integer.toString(item.pos));
                        }
                    }
                    saveList(row, TextUtils.join(",", types));
                    setRows(getRows());
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener(dialog -> adapter.release())
                .show();
    }
}
