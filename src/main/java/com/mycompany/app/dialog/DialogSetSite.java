package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mycompany.app.data.book.DataBookSite;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookSite;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.setting.SettingListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base of the settings sheets that also keep a per-site list (ad blocking, pop-ups, gestures,
 * JavaScript, translation): below the sheet's own rows, a row turns the setting on or off for
 * the current page's site, and another opens the whole list in a DialogListBook (listBook) where
 * sites can be removed. A host is put on or taken off the in-memory list (DataBook*) at once and
 * its store (DbBook*) is brought in line on a background thread. When the sheet closes after a
 * change, the apply task set by the subclass runs.
 */
public abstract class DialogSetSite extends DialogSetList {

    /** Row ids of the site row and of the site list row. */
    static final int ITEM_SITE = 100;
    static final int ITEM_LIST = 101;

    /** The sheet listing the sites, while it is open. */
    public DialogListBook listBook;
    /** A setting or the site list was changed while the sheet was open. */
    public boolean isChanged;

    /** The current page's host; null when the page has none (no row for the site then). */
    final String host;
    /** Runs on close after a change (the listener's onApply). */
    Runnable applyTask;

    private final DbBookSite store;
    private final String table;
    private final DataBookSite data;
    private final int listType;
    private final int listTitleId;
    private final int siteTitleId;

    DialogSetSite(Activity activity, String url, DbBookSite store, String table,
            DataBookSite data, int listType, int listTitleId, int siteTitleId) {
        super(activity);
        this.host = MainUtil.getHost(url, false);
        this.store = store;
        this.table = table;
        this.data = data;
        this.listType = listType;
        this.listTitleId = listTitleId;
        this.siteTitleId = siteTitleId;
    }

    /** Shows the title and the rows items, followed by the site row and the site list row. */
    final void setSiteList(int titleId, List<SettingListAdapter.SettingItem> items) {
        if (host != null) {
            items.add(siteItem());
        }
        items.add(linkItem(ITEM_LIST, listTitleId));
        setList(titleId, items);
    }

    private SettingListAdapter.SettingItem siteItem() {
        return new SettingListAdapter.SettingItem(ITEM_SITE, siteTitleId, host, hasSite(data, host),
                true, 0);
    }

    @Override
    final void onItemClick(int pos, boolean isChecked) {
        if (pos == ITEM_SITE) {
            setSite(store, table, data, host, isChecked);
            isChanged = true;
        } else if (pos == ITEM_LIST) {
            showSiteList();
        } else {
            onSetClick(pos, isChecked);
        }
    }

    /** A row of the sheet's own settings was tapped. */
    abstract void onSetClick(int pos, boolean isChecked);

    /**
     * Opens the site list over this sheet. Once it closes, a site removed there counts as a
     * change and the site row is redrawn.
     */
    private void showSiteList() {
        if (listBook != null || activity == null) {
            return;
        }
        final List<String> before = data.pathList != null
                ? new ArrayList<>(data.pathList) : new ArrayList<String>();
        MainListView.ListViewConfig config = new MainListView.ListViewConfig();
        config.listType = listType;
        config.titleId = listTitleId;
        listBook = new DialogListBook(activity, config, null, new DialogListBook.ListBookListener() {
            @Override
            public void onItemSelected(int type, MainItem.ChildItem item, int id) {
                // Picking a site opens nothing here; the list is only edited.
            }

            @Override
            public void onListClosed() {
                listBook = null;
                if (context == null) {
                    return;
                }
                List<String> after = data.pathList;
                if (!before.equals(after != null ? after : new ArrayList<String>())) {
                    isChanged = true;
                }
                if (host != null) {
                    updateRow(siteItem());
                }
            }
        });
        listBook.show();
    }

    /** Reloads the open site list (for example after the quick mode changed). */
    public void refresh(boolean reset) {
        if (listBook != null) {
            listBook.refresh(reset);
        }
    }

    /** Tells the browser to reload its filter lists (a filter list was changed). */
    static void sendFilterUpdated(Context context) {
        context.sendBroadcast(new Intent(MainApp.ACTION_FILTER_UPDATED)
                .setPackage(context.getPackageName()));
    }

    @Override
    void onRelease(Context context) {
        if (listBook != null) {
            listBook.dismiss();
            listBook = null;
        }
        if (isChanged && applyTask != null) {
            applyTask.run();
        }
        applyTask = null;
    }

    /** True when host is on the list. */
    private static boolean hasSite(DataBookSite data, String host) {
        List<String> list = data.pathList;
        return !TextUtils.isEmpty(host) && list != null && list.contains(host);
    }

    /**
     * Puts host on the list (add) or takes it off. The list is replaced, never changed in place;
     * the store's rows of host are then rewritten to match whatever the list holds by then, so
     * quick repeated taps end with the store as the last tap left it.
     */
    private static void setSite(final DbBookSite store, final String table, final DataBookSite data,
            final String host, boolean add) {
        if (TextUtils.isEmpty(host)) {
            return;
        }
        List<String> old = data.pathList;
        List<String> list = old != null ? new ArrayList<>(old) : new ArrayList<String>();
        list.removeAll(Collections.singleton(host));
        if (add) {
            list.add(host);
        }
        data.pathList = list;

        new Thread(() -> {
            synchronized (store) {
                store.deletePath(host);
                if (!hasSite(data, host)) {
                    return;
                }
                try {
                    ContentValues values = new ContentValues();
                    values.put("_path", host);
                    DbUtil.insert(store.getWritableDatabase(), table, values);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
