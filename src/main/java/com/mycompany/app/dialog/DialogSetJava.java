package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;

import com.mycompany.app.data.book.DataBookJava;
import com.mycompany.app.db.book.DbBookJava;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet of the JavaScript settings: JavaScript on or off for all pages, off for the
 * current page's site (DbBookJava), and the list of the sites with JavaScript off. Each tap is
 * saved at once; the listener hears once, when the sheet closes, that something changed.
 */
public class DialogSetJava extends DialogSetSite {

    /** Told on close that the JavaScript settings changed. */
    public interface JavaDialogListener {
        void onApply();
    }

    private static final int ITEM_JAVA = 0;
    private static final int ITEM_SITE = 1;
    private static final int ITEM_LIST = 2;

    private JavaDialogListener listener;

    public DialogSetJava(Activity activity, String url, JavaDialogListener listener) {
        super(activity, url, DbBookJava.getInstance(activity), "DbBookJava_table",
                DataBookJava.getInstance(), MainListView.LIST_JAVA, R.string.java_site_list);
        this.listener = listener;
        List<SettingListAdapter.SettingItem> items = new ArrayList<>();
        items.add(new SettingListAdapter.SettingItem(ITEM_JAVA, R.string.java_enable,
                R.string.java_enable_info, PrefWeb.mEnableJs, true, 0));
        if (host != null) {
            items.add(siteItem());
        }
        items.add(new SettingListAdapter.SettingItem(ITEM_LIST, R.string.java_site_list, null, 0));
        setList(R.string.javascript, items);
    }

    private SettingListAdapter.SettingItem siteItem() {
        return new SettingListAdapter.SettingItem(ITEM_SITE, R.string.java_site_off, host,
                isSiteOn(), true, 0);
    }

    @Override
    void onItemClick(int pos, boolean isChecked) {
        switch (pos) {
            case ITEM_JAVA:
                PrefWeb.mEnableJs = isChecked;
                PrefSet.putBoolean(context, PrefSet.WEB, "mEnableJs", isChecked);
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
