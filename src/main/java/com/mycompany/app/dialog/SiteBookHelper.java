package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.ContentValues;
import android.text.TextUtils;

import com.mycompany.app.data.book.DataBookSite;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookSite;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The per-site lists that the ad-block, gesture, JavaScript and translation sheets edit: a host
 * is added to or taken off the in-memory list (DataBook*) at once and its store (DbBook*) is
 * brought in line on a background thread; the whole list opens in a DialogListBook.
 */
final class SiteBookHelper {

    private SiteBookHelper() {
    }

    /** True when host is on the list. */
    static boolean hasSite(DataBookSite data, String host) {
        List<String> list = data.pathList;
        return !TextUtils.isEmpty(host) && list != null && list.contains(host);
    }

    /**
     * Puts host on the list (add) or takes it off. The list is replaced, never changed in place;
     * the store's rows of host are then rewritten to match whatever the list holds by then, so
     * quick repeated taps end with the store as the last tap left it.
     */
    static void setSite(final DbBookSite store, final String table, final DataBookSite data,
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

        new Thread() {
            @Override
            public void run() {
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
            }
        }.start();
    }

    /**
     * Opens the sheet listing the sites of one list (listType, one of MainListView's site
     * lists, where sites can be removed; titleId is its title). closed runs when it closes.
     */
    static DialogListBook showList(Activity activity, int listType, int titleId,
            final Runnable closed) {
        MainListView.ListViewConfig config = new MainListView.ListViewConfig();
        config.listType = listType;
        config.titleId = titleId;
        DialogListBook book = new DialogListBook(activity, config, null,
                new DialogListBook.ListBookListener() {
                    @Override
                    public void onItemSelected(int type, MainItem.ChildItem item, int id) {
                        // Picking a site opens nothing here; the list is only edited.
                    }

                    @Override
                    public void onListClosed() {
                        closed.run();
                    }
                });
        book.show();
        return book;
    }
}
