package com.mycompany.app.dialog;

import android.app.Activity;

import com.mycompany.app.data.book.DataBookGesture;
import com.mycompany.app.db.book.DbBookGesture;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.pref.PrefAlbum;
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

    public DialogSetGesture(Activity activity, String url, GestureDialogListener listener) {
        super(activity, url, DbBookGesture.getInstance(activity), "DbBookGesture_table",
                DataBookGesture.getInstance(), MainListView.LIST_GESTURE,
                R.string.gesture_site_list, R.string.gesture_site);
        applyTask = listener != null ? listener::onApply : null;
        List<SettingListAdapter.SettingItem> items = new ArrayList<>();
        items.add(checkItem(0, R.string.gesture_all, R.string.gesture_all_info, PrefAlbum.mGestureAll));
        setSiteList(R.string.gesture, items);
    }

    @Override
    void onSetClick(int pos, boolean isChecked) {
        PrefAlbum.mGestureAll = isChecked;
        PrefSet.putBoolean(context, PrefSet.ALBUM, "mGestureAll", isChecked);
        isChanged = true;
    }
}
