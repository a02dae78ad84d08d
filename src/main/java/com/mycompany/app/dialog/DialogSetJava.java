package com.mycompany.app.dialog;

import android.app.Activity;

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

    public DialogSetJava(Activity activity, String url, JavaDialogListener listener) {
        super(activity, url, DbBookJava.getInstance(activity), "DbBookJava_table",
                DataBookJava.getInstance(), MainListView.LIST_JAVA, R.string.java_site_list,
                R.string.java_site_off);
        applyTask = listener != null ? listener::onApply : null;
        List<SettingListAdapter.SettingItem> items = new ArrayList<>();
        items.add(checkItem(0, R.string.java_enable, R.string.java_enable_info, PrefWeb.mEnableJs));
        setSiteList(R.string.javascript, items);
    }

    @Override
    void onSetClick(int pos, boolean isChecked) {
        PrefWeb.mEnableJs = isChecked;
        PrefSet.putBoolean(context, PrefSet.WEB, "mEnableJs", isChecked);
        isChanged = true;
    }
}
