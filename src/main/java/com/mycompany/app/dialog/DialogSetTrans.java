package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.mycompany.app.data.book.DataBookTrans;
import com.mycompany.app.db.book.DbBookTrans;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Bottom sheet of the page translation: the translation service (PrefAlbum.transType, one of
 * five), automatic translation, leaving the current page's site out of it (DbBookTrans), and the
 * list of the sites left out. Each tap is saved at once; the Translate button hands the source
 * and target language to the listener and closes the sheet.
 */
public class DialogSetTrans extends DialogSetSite {

    /** Told to translate the page from sl to tl (language codes; sl "auto" detects it). */
    public interface TransDialogListener {
        void onApply(String sl, String tl);
    }

    // Rows 0 to 4 are the services, by their transType.
    private static final int[] TYPE_TITLES = {
            R.string.trans_page, R.string.trans_google, R.string.trans_baidu,
            R.string.trans_bing, R.string.trans_app
    };
    private static final int ITEM_AUTO = 5;

    private TransDialogListener listener;

    public DialogSetTrans(Activity activity, String url, TransDialogListener listener) {
        super(activity, url, DbBookTrans.getInstance(activity), "DbBookTrans_table",
                DataBookTrans.getInstance(), MainListView.LIST_TRANS, R.string.trans_site_list,
                R.string.trans_site);
        this.listener = listener;
        List<SettingListAdapter.SettingItem> items = new ArrayList<>();
        for (int i = 0; i < TYPE_TITLES.length; i++) {
            items.add(typeItem(i));
        }
        items.add(checkItem(ITEM_AUTO, R.string.trans_auto, R.string.trans_auto_info,
                PrefAlbum.autoTrans));
        setSiteList(R.string.translate, items);
        setApply(R.string.translate);
    }

    private static SettingListAdapter.SettingItem typeItem(int type) {
        return checkItem(type, TYPE_TITLES[type], 0, type == PrefAlbum.transType);
    }

    @Override
    void onSetClick(int pos, boolean isChecked) {
        if (pos >= 0 && pos < TYPE_TITLES.length) {
            // One service is always chosen: the tapped row ends checked and the others cleared.
            PrefAlbum.transType = pos;
            PrefSet.putInt(context, PrefSet.ALBUM, "mTransType", pos);
            for (int i = 0; i < TYPE_TITLES.length; i++) {
                updateRow(typeItem(i));
            }
            return;
        }
        if (pos == ITEM_AUTO) {
            PrefAlbum.autoTrans = isChecked;
            PrefSet.putBoolean(context, PrefSet.ALBUM, "mAutoTrans", isChecked);
        }
    }

    /** Translates into the device's language; Chinese keeps its country (zh-CN, zh-TW). */
    @Override
    void onApplyClick() {
        TransDialogListener apply = listener;
        String tl = "auto";
        Locale locale = Locale.getDefault();
        if (locale != null && !TextUtils.isEmpty(locale.getLanguage())) {
            tl = locale.getLanguage();
            if ("zh".equals(tl) && !TextUtils.isEmpty(locale.getCountry())) {
                tl = tl + "-" + locale.getCountry();
            }
        }
        dismiss();
        if (apply != null) {
            apply.onApply("auto", tl);
        }
    }

    @Override
    void onRelease(Context context) {
        super.onRelease(context);
        listener = null;
    }
}
