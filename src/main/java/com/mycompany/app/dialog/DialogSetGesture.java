package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;

import com.mycompany.app.data.book.DataBookGesture;
import com.mycompany.app.db.book.DbBookGesture;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet of the page gesture settings: gestures on every site, on the current page's site
 * (DbBookGesture), and the list of the sites with gestures on. Each tap is saved at once; the
 * listener hears once, when the sheet closes, that something changed.
 */
public class DialogSetGesture extends DialogSetSite {

    /** Told on close that the gesture settings changed. */
    public interface GestureDialogListener {
        void onApply();
    }

    private static final int ITEM_ALL = 0;
    private static final int ITEM_SITE = 1;
    private static final int ITEM_LIST = 2;

    private GestureDialogListener listener;

    public DialogSetGesture(Activity activity, String url, GestureDialogListener listener) {
        super(activity, url, DbBookGesture.getInstance(activity), "DbBookGesture_table",
                DataBookGesture.getInstance(), MainListView.LIST_GESTURE,
                R.string.gesture_site_list);
        this.listener = listener;
        List<SettingListAdapter.SettingItem> items = new ArrayList<>();
        items.add(new SettingListAdapter.SettingItem(ITEM_ALL, R.string.gesture_all,
                R.string.gesture_all_info, PrefAlbum.mGestureAll, true, 0));
        if (host != null) {
            items.add(siteItem());
        }
        items.add(new SettingListAdapter.SettingItem(ITEM_LIST, R.string.gesture_site_list, null,
                0));
        setList(R.string.gesture, items);
    }

    private SettingListAdapter.SettingItem siteItem() {
        return new SettingListAdapter.SettingItem(ITEM_SITE, R.string.gesture_site, host,
                isSiteOn(), true, 0);
    }

    @Override
    void onItemClick(int pos, boolean isChecked) {
        switch (pos) {
            case ITEM_ALL:
                PrefAlbum.mGestureAll = isChecked;
                PrefSet.putBoolean(context, PrefSet.ALBUM, "mGestureAll", isChecked);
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
        if (isChanged && listener != null) {
            listener.onApply();
        }
        listener = null;
    }
}
