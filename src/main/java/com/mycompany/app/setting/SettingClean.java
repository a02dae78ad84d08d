package com.mycompany.app.setting;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebViewDatabase;

import com.mycompany.app.db.book.DbBookDown;
import com.mycompany.app.db.book.DbBookHistory;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Clears browsing data of the current mode now: a check row per kind (history, cookies and
 * site data, cache, form data and logins, tabs, the downloads list) and a Clear now row. The
 * tabs are left to the browser, which holds them open: the result asks it to reset them
 * (EXTRA_STATUS). After a clear the result (EXTRA_FILTER) has the browser reload its filters.
 */
public class SettingClean extends SettingActivity {

    private static final int ROW_HISTORY = 0;
    private static final int ROW_DATA = 1;
    private static final int ROW_CACHE = 2;
    private static final int ROW_FORM = 3;
    private static final int ROW_TABS = 4;
    private static final int ROW_DOWNS = 5;
    private static final int ROW_CLEAR = 6;

    /** The kinds chosen, by row id; history, site data and cache to begin with. */
    private final boolean[] chosen = {true, true, true, false, false, false};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<SettingListAdapter.SettingItem> items = new ArrayList<>();
        items.add(check(ROW_HISTORY, R.string.privacy_history, 0));
        items.add(check(ROW_DATA, R.string.privacy_data, 0));
        items.add(check(ROW_CACHE, R.string.privacy_cache, 0));
        items.add(check(ROW_FORM, R.string.setting_form, 0));
        items.add(check(ROW_TABS, R.string.privacy_tabs, 0));
        items.add(check(ROW_DOWNS, R.string.setting_downs, R.string.setting_downs_info));
        items.add(new SettingListAdapter.SettingItem(ROW_CLEAR, R.string.privacy_clear_now, null,
                0));
        initList(R.string.menu_clean, items);
    }

    private SettingListAdapter.SettingItem check(int pos, int titleId, int summaryId) {
        return new SettingListAdapter.SettingItem(pos, titleId, summaryId, chosen[pos], true, 0);
    }

    @Override
    protected void onItemClick(int pos, boolean isChecked, int value) {
        if (pos >= 0 && pos < chosen.length) {
            chosen[pos] = isChecked;
        } else if (pos == ROW_CLEAR) {
            clearData();
        }
    }

    @SuppressWarnings("deprecation")
    private void clearData() {
        final boolean[] kinds = chosen.clone();
        boolean any = false;
        for (boolean kind : kinds) {
            any |= kind;
        }
        if (!any) {
            MainUtil.showToast(this, R.string.privacy_none);
            return;
        }
        final Context appContext = getApplicationContext();
        final boolean secret = PrefSync.secretMode;
        if (kinds[ROW_DATA]) {
            MainUtil.clearWebStorage(appContext);
        }
        if (kinds[ROW_FORM]) {
            WebViewDatabase database = WebViewDatabase.getInstance(appContext);
            database.clearHttpAuthUsernamePassword();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                database.clearFormData();
            }
        }
        if (kinds[ROW_TABS]) {
            putResult("EXTRA_STATUS", true);
        }
        putResult("EXTRA_FILTER", true);

        new Thread() {
            @Override
            public void run() {
                if (kinds[ROW_HISTORY]) {
                    DbBookHistory.deleteAll(appContext, secret);
                }
                if (kinds[ROW_CACHE]) {
                    MainUtil.clearCacheFiles(appContext);
                }
                if (kinds[ROW_DOWNS]) {
                    deleteFinishedDowns(appContext, secret);
                }
                new Handler(Looper.getMainLooper()).post(
                        () -> MainUtil.showToast(appContext, R.string.privacy_cleared));
            }
        }.start();
    }

    /** Removes the finished (saved, failed, invalid) downloads of a mode from the list. */
    private static void deleteFinishedDowns(Context context, boolean secret) {
        try {
            DbBookDown.getInstance(context).getWritableDatabase().delete("DbBookDown_table",
                    "_status IN (?,?,?) AND _secret=?",
                    new String[]{"3", "4", "5", secret ? "1" : "0"});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
