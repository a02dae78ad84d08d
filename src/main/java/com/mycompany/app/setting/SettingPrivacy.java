/*
 * Privacy settings read from and written to the PrefWeb and PrefSecret static fields. Each check
 * row's tap stores its new state twice: in the static field that the rest of the app reads, and
 * through PrefSet so it persists. The two choice rows, exit data and history days, open a sheet or
 * a chooser instead of toggling. After a change they rebuild only their own row with updateRow.
 * Every kind of change ends in onChanged, which sets a result only when the screen was opened from
 * the privacy sheet. The exitDialog field keeps the exit sheet from opening twice and is closed in
 * onDestroy.
 */
package com.mycompany.app.setting;

import android.content.Context;
import android.os.Bundle;

import com.mycompany.app.dialog.DialogSetPrivacy;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Privacy settings: the data cleared on exit (edited in the DialogSetPrivacy sheet), cookies,
 * how long history is kept, saving passwords and keeping site data after secret mode, the screen
 * lock of the app and of secret mode, and blocking screenshots. Each
 * change is saved at once. Opened from the privacy sheet (EXTRA_TYPE 40, request 36), a change
 * is reported back as EXTRA_STATUS so the sheet redraws.
 */
public class SettingPrivacy extends SettingActivity {

    /**
     * Row ids are what onItemClick receives as pos. onCreate adds the rows in this same order.
     */
    private static final int ROW_EXIT = 0;
    private static final int ROW_COOKIE = 1;
    private static final int ROW_THIRD = 2;
    private static final int ROW_HISTORY = 3;
    private static final int ROW_PASS = 4;
    private static final int ROW_KEEP = 5;
    private static final int ROW_LOCK_TYPE = 6;
    private static final int ROW_LOCK_APP = 7;
    private static final int ROW_LOCK_SECRET = 8;
    private static final int ROW_SECURE = 9;

    /** The clear-on-exit bits of PrefWeb.flagPrivacy and their names, as the sheet has them. */
    private static final int[] BITS = {0x2, 0x4, 0x8, 0x10, 0x20};
    /**
     * Paired by index with BITS: TITLES[i] names BITS[i], so both arrays must keep the same length
     * and order.
     */
    private static final int[] TITLES = {
            R.string.privacy_history, R.string.privacy_data, R.string.privacy_cache,
            R.string.privacy_tabs, R.string.privacy_secret_tabs
    };

    /** Choices of PrefWeb.historyDays: -1 keeps all, 0 none, n keeps n days. */
    private static final int[] DAYS = {-1, 0, 7, 30};

    /**
     * Not null only while the exit sheet is on screen.
     */
    private DialogSetPrivacy exitDialog;

    /** The names of the data cleared on exit, joined with commas; empty when none. */
    public static String getClearText(Context context) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < BITS.length; i++) {
            // Only the five bits in BITS are read; any other bit of flagPrivacy is ignored. For
            // example, flagPrivacy 0x6 has 0x2 and 0x4 set, which gives the names of TITLES[0] and
            // TITLES[1] joined by ", ".
            if ((PrefWeb.flagPrivacy & BITS[i]) == BITS[i]) {
                if (text.length() > 0) {
                    text.append(", ");
                }
                text.append(context.getString(TITLES[i]));
            }
        }
        return text.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<SettingListAdapter.SettingItem> items = new ArrayList<>();
        items.add(exitItem());
        items.add(new SettingListAdapter.SettingItem(ROW_COOKIE, R.string.cookie_accept,
                R.string.cookie_accept_info, PrefWeb.mEnableCookie, true, 0));
        items.add(new SettingListAdapter.SettingItem(ROW_THIRD, R.string.cookie_third,
                R.string.cookie_third_info, PrefWeb.mThirdCookie, true, 0));
        items.add(historyItem());
        items.add(new SettingListAdapter.SettingItem(ROW_PASS, R.string.setting_pass, 0,
                PrefSecret.mUsePass, true, 0));
        items.add(new SettingListAdapter.SettingItem(ROW_KEEP, R.string.setting_keep_data, 0,
                PrefSecret.keepData, true, 0));
        // lockType and secureMode are ints, so any nonzero value shows the box as checked.
        items.add(new SettingListAdapter.SettingItem(ROW_LOCK_TYPE, R.string.setting_lock_type, 0,
                PrefSecret.lockType != 0, true, 0));
        items.add(new SettingListAdapter.SettingItem(ROW_LOCK_APP, R.string.setting_lock_app, 0,
                PrefSecret.lockEnabled, true, 0));
        items.add(new SettingListAdapter.SettingItem(ROW_LOCK_SECRET, R.string.setting_lock_secret, 0,
                PrefSecret.mLockOpen, true, 0));
        items.add(new SettingListAdapter.SettingItem(ROW_SECURE, R.string.setting_secure, 0,
                PrefSecret.secureMode != 0, true, 0));
        initList(R.string.menu_privacy, items);
    }

    private SettingListAdapter.SettingItem exitItem() {
        return new SettingListAdapter.SettingItem(ROW_EXIT, R.string.privacy_title,
                getClearText(this), 0);
    }

    private SettingListAdapter.SettingItem historyItem() {
        return new SettingListAdapter.SettingItem(ROW_HISTORY, R.string.setting_history,
                daysLabel(PrefWeb.historyDays), 0);
    }

    private String daysLabel(int days) {
        // Any negative value, not only -1, reads as keep all.
        if (days < 0) {
            return getString(R.string.setting_history_all);
        }
        return days == 0 ? getString(R.string.setting_history_none)
                : getString(R.string.setting_days, days);
    }

    @Override
    protected void onItemClick(int pos, boolean isChecked, int value) {
        // For a check row the adapter has already flipped isChecked, so it holds the new state to
        // store.
        switch (pos) {
            case ROW_EXIT:
                showExitDialog();
                return;
            case ROW_COOKIE:
                PrefWeb.mEnableCookie = isChecked;
                PrefSet.putBoolean(this, PrefSet.WEB, "mEnableCookie", isChecked);
                break;
            case ROW_THIRD:
                PrefWeb.mThirdCookie = isChecked;
                PrefSet.putBoolean(this, PrefSet.WEB, "mThirdCookie", isChecked);
                break;
            case ROW_HISTORY:
                chooseDays();
                // Returns without onChanged; chooseDays reports the change itself once a choice is
                // made. showExitDialog does the same through onApply.
                return;
            case ROW_PASS:
                PrefSecret.mUsePass = isChecked;
                PrefSet.putBoolean(this, PrefSet.SECRET, "mUsePass", isChecked);
                break;
            case ROW_KEEP:
                PrefSecret.keepData = isChecked;
                PrefSet.putBoolean(this, PrefSet.SECRET, "mKeepData", isChecked);
                break;
            case ROW_LOCK_TYPE:
                // Stores 1 for on. A nonzero value other than 1 that was stored before is replaced
                // by 1 or 0.
                PrefSecret.lockType = isChecked ? 1 : 0;
                PrefSet.putInt(this, PrefSet.SECRET, "mLockType", PrefSecret.lockType);
                break;
            case ROW_LOCK_APP:
                PrefSecret.lockEnabled = isChecked;
                PrefSet.putBoolean(this, PrefSet.SECRET, "mLockEnabled", isChecked);
                break;
            case ROW_LOCK_SECRET:
                PrefSecret.mLockOpen = isChecked;
                PrefSet.putBoolean(this, PrefSet.SECRET, "mLockOpen", isChecked);
                break;
            case ROW_SECURE:
                PrefSecret.secureMode = isChecked ? 1 : 0;
                PrefSet.putInt(this, PrefSet.SECRET, "mSecureMode", PrefSecret.secureMode);
                break;
            default:
                return;
        }
        onChanged();
    }

    /** Tells the privacy sheet that opened this screen about a change. */
    private void onChanged() {
        // Without EXTRA_TYPE 40 no result is set, so the caller is not told of changes.
        if (getIntent().getIntExtra("EXTRA_TYPE", 0) == 40) {
            putResult("EXTRA_STATUS", true);
        }
    }

    private void showExitDialog() {
        // A second tap while the sheet is open does nothing.
        if (exitDialog != null) {
            return;
        }
        exitDialog = new DialogSetPrivacy(this, true, false,
                new DialogSetPrivacy.PrivacyDialogListener() {
                    @Override
                    public void onApply() {
                        updateRow(exitItem());
                        onChanged();
                    }
                });
        // Cleared on every dismiss, whether or not the changes were applied, so the row can open
        // the sheet again.
        exitDialog.setOnDismissListener(dialog -> exitDialog = null);
        exitDialog.show();
    }

    private void chooseDays() {
        String[] labels = new String[DAYS.length];
        // Stays 0, the keep-all entry, when historyDays matches none of DAYS. For example, a
        // stored 14 marks the first label.
        int checked = 0;
        for (int i = 0; i < DAYS.length; i++) {
            labels[i] = daysLabel(DAYS[i]);
            if (DAYS[i] == PrefWeb.historyDays) {
                checked = i;
            }
        }
        showChoice(R.string.setting_history, labels, checked, new ChoiceListener() {
            @Override
            public void onChoice(int index) {
                // The chooser index maps through DAYS; for example, index 2 stores 7 days.
                PrefWeb.historyDays = DAYS[index];
                PrefSet.putInt(SettingPrivacy.this, PrefSet.WEB, "mHistoryDays", DAYS[index]);
                updateRow(historyItem());
                onChanged();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Closes an open exit sheet before the activity goes away, so the sheet does not outlive
        // it.
        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog = null;
        }
        super.onDestroy();
    }
}
