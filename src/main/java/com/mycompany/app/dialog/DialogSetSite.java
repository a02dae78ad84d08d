package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;

import com.mycompany.app.data.book.DataBookSite;
import com.mycompany.app.db.book.DbBookSite;
import com.mycompany.app.main.MainUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the settings sheets that also keep a per-site list (ad blocking, gestures, JavaScript,
 * translation): a row turns the setting on or off for the current page's site, another opens
 * the whole list in a DialogListBook (listBook) where sites can be removed.
 */
public abstract class DialogSetSite extends DialogSetList {

    /** The sheet listing the sites, while it is open. */
    public DialogListBook listBook;
    /** A setting or the site list was changed while the sheet was open. */
    public boolean isChanged;

    /** The current page's host; null when the page has none (no row for the site then). */
    final String host;

    private final DbBookSite store;
    private final String table;
    private final DataBookSite data;
    private final int listType;
    private final int listTitleId;

    DialogSetSite(Activity activity, String url, DbBookSite store, String table,
            DataBookSite data, int listType, int listTitleId) {
        super(activity);
        this.host = MainUtil.getHost(url, false);
        this.store = store;
        this.table = table;
        this.data = data;
        this.listType = listType;
        this.listTitleId = listTitleId;
    }

    /** True when the current site is on the list. */
    final boolean isSiteOn() {
        return SiteBookHelper.hasSite(data, host);
    }

    /** Puts the current site on the list or takes it off. */
    final void setSiteOn(boolean on) {
        SiteBookHelper.setSite(store, table, data, host, on);
        isChanged = true;
    }

    /**
     * Opens the site list over this sheet. Once it closes, a site removed there counts as a
     * change and onSitesReloaded redraws the site row.
     */
    final void showSiteList() {
        if (listBook != null || activity == null) {
            return;
        }
        final List<String> before = data.pathList != null
                ? new ArrayList<>(data.pathList) : new ArrayList<String>();
        listBook = SiteBookHelper.showList(activity, listType, listTitleId, new Runnable() {
            @Override
            public void run() {
                listBook = null;
                if (context == null) {
                    return;
                }
                List<String> after = data.pathList;
                if (!before.equals(after != null ? after : new ArrayList<String>())) {
                    isChanged = true;
                }
                onSitesReloaded();
            }
        });
    }

    /** Redraws whatever shows the current site's state. */
    abstract void onSitesReloaded();

    /** Reloads the open site list (for example after the quick mode changed). */
    public void refresh(boolean reset) {
        if (listBook != null) {
            listBook.refresh(reset);
        }
    }

    @Override
    void onRelease(Context context) {
        if (listBook != null) {
            listBook.dismiss();
            listBook = null;
        }
    }
}
