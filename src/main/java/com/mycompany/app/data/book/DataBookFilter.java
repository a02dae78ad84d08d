package com.mycompany.app.data.book;

import com.mycompany.app.main.MainItem;

import java.util.List;

/**
 * In-memory list of the ad-block filter lists (rows of DbBookFilter_table as items with url and
 * title). Null until it is loaded; once loaded, updateItem keeps it in step with what
 * DbBookFilter.saveItem writes.
 */
public class DataBookFilter {

    private static final DataBookFilter INSTANCE = new DataBookFilter();

    public List<MainItem.ChildItem> items;

    public static DataBookFilter getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces the loaded item with the same url by item, or appends item when none has it. Does
     * nothing for a null item or while the list is not loaded (the store already holds the row).
     */
    public synchronized void updateItem(MainItem.ChildItem item) {
        if (item == null || items == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            MainItem.ChildItem old = items.get(i);
            if (old != null && old.path != null && old.path.equals(item.path)) {
                items.set(i, item);
                return;
            }
        }
        items.add(item);
    }
}
