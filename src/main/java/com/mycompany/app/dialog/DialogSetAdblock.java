package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.mycompany.app.data.book.DataBookAds;
import com.mycompany.app.db.book.DbBookAds;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.setting.SettingFilter;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet of the ad-block settings: blocking on or off, ads allowed on the current page's
 * site (DbBookAds), the list of the sites where ads are allowed, and the filter lists
 * (SettingFilter). Each tap is saved at once.
 * When the sheet closes, the browser is told to reload its filters if a filter list changed
 * (needFilter), and the listener hears that the settings changed (isChanged).
 */
public class DialogSetAdblock extends DialogSetSite {

    /** Told on close that the ad-block settings changed. */
    public interface AdblockDialogListener {
        void onApply();
    }

    /** The activity's ad-block state listeners: the changed flags of the sheet's settings. */
    public interface DialogAdsListener {
        default void onAdblockApplied(boolean b1, boolean b2, boolean b3, boolean b4, boolean b5) {
        }

        default void onAdsChanged(boolean b1, boolean b2, boolean b3, boolean b4, boolean b5) {
        }
    }

    /** Row id of the filter lists; the screen's result comes back with EXTRA_TYPE TYPE_FILTER. */
    private static final int ITEM_FILTER = 1;
    private static final int REQUEST_SETTING = 36;
    private static final int TYPE_FILTER = 62;

    /** A filter list was changed (set by the filter settings screen's result). */
    public boolean needFilter;

    public DialogSetAdblock(Activity activity, String url, AdblockDialogListener listener) {
        super(activity, url, DbBookAds.getInstance(activity), "DbBookAds_table",
                DataBookAds.getInstance(), MainListView.LIST_ADS, R.string.ads_site_list,
                R.string.ads_site);
        applyTask = listener != null ? listener::onApply : null;
        List<SettingListAdapter.SettingItem> items = new ArrayList<>();
        items.add(checkItem(0, R.string.block_ads, R.string.block_ads_info, PrefWeb.blockAds));
        setSiteList(R.string.adblock, items);
        // Below the site rows; the list is not drawn yet
        items.add(linkItem(ITEM_FILTER, R.string.filter_lists));
    }

    @Override
    void onSetClick(int pos, boolean isChecked) {
        if (pos == ITEM_FILTER) {
            Intent intent = new Intent(context, SettingFilter.class);
            intent.putExtra("EXTRA_TYPE", TYPE_FILTER);
            DialogUtil.startForResult(activity, intent, REQUEST_SETTING);
            return;
        }
        PrefWeb.blockAds = isChecked;
        PrefSet.putBoolean(context, PrefSet.WEB, "mBlockAds", isChecked);
        isChanged = true;
    }

    @Override
    void onRelease(Context context) {
        if (needFilter) {
            sendFilterUpdated(context);
        }
        super.onRelease(context);
    }
}
