package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.mycompany.app.db.book.DbBookHistory;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.setting.SettingPrivacy;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet of the privacy settings: the data cleared when the browser exits
 * (PrefWeb.flagPrivacy: history, site data, cache, tabs, secret tabs), the notice of it on exit,
 * and a row to the full privacy settings screen. The Clear now button clears the chosen data at
 * once. The listener hears on close that something changed or was cleared.
 */
public class DialogSetPrivacy extends DialogSetList {

    /** Told on close that the privacy settings changed or data was cleared. */
    public interface PrivacyDialogListener {
        void onApply();
    }

    /** Told that Clear now took the tabs of the current mode, so the browser resets its tabs. */
    public interface TabDeletedListener {
        void onTabDeleted();
    }

    // Rows 0 to 4 are the data kinds, by their bit of PrefWeb.flagPrivacy.
    private static final int[] BITS = {0x2, 0x4, 0x8, 0x10, 0x20};
    private static final int[] TITLES = {
            R.string.privacy_history, R.string.privacy_data, R.string.privacy_cache,
            R.string.privacy_tabs, R.string.privacy_secret_tabs
    };
    private static final int ITEM_NOTIFY = 5;
    private static final int ITEM_MORE = 6;

    /** Request code and type under which the privacy settings screen reports back. */
    private static final int REQUEST_SETTING = 36;
    private static final int TYPE_PRIVACY = 40;

    /** The settings changed (here or in the settings screen). */
    public boolean isChanged;
    /** Told when Clear now deleted the tabs of the current mode. */
    public TabDeletedListener tabDeletedListener;

    private final boolean isSetting;
    private PrivacyDialogListener listener;
    private boolean isCleared;

    /**
     * isSetting: opened from the privacy settings screen, so there is no row leading to it.
     * showClear: the sheet has the Clear now button.
     */
    public DialogSetPrivacy(Activity activity, boolean isSetting, boolean showClear,
            PrivacyDialogListener listener) {
        super(activity);
        this.isSetting = isSetting;
        this.listener = listener;
        setList(R.string.privacy_title, getItems());
        if (showClear) {
            setApply(R.string.privacy_clear_now);
        }
    }

    /** The rows as the settings are now. */
    public List<SettingListAdapter.SettingItem> getItems() {
        List<SettingListAdapter.SettingItem> items = new ArrayList<>();
        int flags = PrefWeb.flagPrivacy;
        for (int i = 0; i < BITS.length; i++) {
            items.add(checkItem(i, TITLES[i], 0, (flags & BITS[i]) == BITS[i]));
        }
        items.add(checkItem(ITEM_NOTIFY, R.string.privacy_notify, R.string.privacy_notify_info,
                PrefWeb.exitNotify));
        if (!isSetting) {
            items.add(linkItem(ITEM_MORE, R.string.privacy_more));
        }
        return items;
    }

    @Override
    void onItemClick(int pos, boolean isChecked) {
        if (pos >= 0 && pos < BITS.length) {
            if (isChecked) {
                PrefWeb.flagPrivacy |= BITS[pos];
            } else {
                PrefWeb.flagPrivacy &= ~BITS[pos];
            }
            PrefSet.putInt(context, PrefSet.WEB, "mFlagPrivacy", PrefWeb.flagPrivacy);
            isChanged = true;
            return;
        }
        if (pos == ITEM_NOTIFY) {
            PrefWeb.exitNotify = isChecked;
            PrefSet.putBoolean(context, PrefSet.WEB, "mExitNotify", isChecked);
            isChanged = true;
        } else if (pos == ITEM_MORE) {
            Intent intent = new Intent(context, SettingPrivacy.class);
            intent.putExtra("EXTRA_TYPE", TYPE_PRIVACY);
            DialogUtil.startForResult(activity, intent, REQUEST_SETTING);
        }
    }

    /**
     * Clears the chosen data now and closes the sheet. The tabs of the current mode are left to
     * the browser (tabDeletedListener), which holds them open; the other mode's are deleted here.
     */
    @Override
    void onApplyClick() {
        final Context appContext = context.getApplicationContext();
        final int flags = PrefWeb.flagPrivacy;
        if ((flags & 0x3E) == 0) {
            MainUtil.showToast(appContext, R.string.privacy_none);
            return;
        }
        final boolean secret = PrefSync.secretMode;
        final boolean ownTabs = (flags & (secret ? 0x20 : 0x10)) != 0;
        final boolean otherTabs = (flags & (secret ? 0x10 : 0x20)) != 0;
        final TabDeletedListener tabListener = tabDeletedListener;
        isCleared = true;

        if ((flags & 0x4) == 0x4) {
            // Web storage and cookies are cleared from the main thread.
            MainUtil.clearWebStorage(appContext);
        }
        new Thread(() -> {
            if ((flags & 0x2) == 0x2) {
                DbBookHistory.deleteAll(appContext, false);
            }
            if ((flags & 0x8) == 0x8) {
                MainUtil.clearCacheFiles(appContext);
            }
            if (otherTabs) {
                DbBookTab.deleteAll(appContext, !secret);
                if (secret) {
                    PrefSync.normalIndex = 0;
                } else {
                    PrefSync.secretIndex = 0;
                }
                PrefSync.setDataWebTab(appContext, false);
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                MainUtil.showToast(appContext, R.string.privacy_cleared);
                if (ownTabs && tabListener != null) {
                    tabListener.onTabDeleted();
                }
            });
        }).start();
        dismiss();
    }

    @Override
    void onRelease(Context context) {
        if ((isChanged || isCleared) && listener != null) {
            listener.onApply();
        }
        listener = null;
        tabDeletedListener = null;
    }
}
