package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.mycompany.app.data.book.DataBookAds;
import com.mycompany.app.db.book.DbBookAds;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet of the ad-block settings: blocking on or off, ads allowed on the current page's
 * site (DbBookAds), and the list of the sites where ads are allowed. Each tap is saved at once.
 * When the sheet closes, the browser is told to reload its filters if a filter list changed
 * (needFilter), and the listener hears that the settings changed (isChanged).
 */
public class DialogSetAdblock extends DialogSetSite {

    /** Told on close that the ad-block settings changed. */
    public interface AdblockDialogListener {
        void onApply();
    }

    // The broadcast on which the browser reloads its filter lists (as MainApp sends it).
    private static final String ACTION_FILTER_UPDATED =
            "com.mycompany.app.soulbrowser.ACTION_FILTER_UPDATED";

    private static final int ITEM_BLOCK = 0;
    private static final int ITEM_SITE = 1;
    private static final int ITEM_LIST = 2;

    /** A filter list was changed (set by the filter settings screen's result). */
    public boolean needFilter;

    private AdblockDialogListener listener;

    public DialogSetAdblock(Activity activity, String url, AdblockDialogListener listener) {
        super(activity, url, DbBookAds.getInstance(activity), "DbBookAds_table",
                DataBookAds.getInstance(), MainListView.LIST_ADS, R.string.ads_site_list);
        this.listener = listener;
        List<SettingListAdapter.SettingItem> items = new ArrayList<>();
        items.add(new SettingListAdapter.SettingItem(ITEM_BLOCK, R.string.block_ads,
                R.string.block_ads_info, PrefWeb.blockAds, true, 0));
        if (host != null) {
            items.add(siteItem());
        }
        items.add(new SettingListAdapter.SettingItem(ITEM_LIST, R.string.ads_site_list, null, 0));
        setList(R.string.adblock, items);
    }

    private SettingListAdapter.SettingItem siteItem() {
        return new SettingListAdapter.SettingItem(ITEM_SITE, R.string.ads_site, host,
                isSiteOn(), true, 0);
    }

    @Override
    void onItemClick(int pos, boolean isChecked) {
        switch (pos) {
            case ITEM_BLOCK:
                PrefWeb.blockAds = isChecked;
                PrefSet.putBoolean(context, PrefSet.WEB, "mBlockAds", isChecked);
                isChanged = true;
                break;
            case ITEM_SITE:
                setSiteOn(isChecked);
                break;
            case ITEM_LIST:
                showSiteList();
                break;
            default:
                break;
        }
    }

    @Override
    void onSitesReloaded() {
        if (host != null) {
            updateRow(siteItem());
        }
    }

    @Override
    void onRelease(Context context) {
        super.onRelease(context);
        if (needFilter) {
            context.sendBroadcast(new Intent(ACTION_FILTER_UPDATED)
                    .setPackage(context.getPackageName()));
        }
        if (isChanged && listener != null) {
            listener.onApply();
        }
        listener = null;
    }
}
