/*
 * Shows one check row per stored filter list, read from the database each time the rows are built,
 * followed by four action rows. getRows refills the parallel lists lists and uses through
 * readLists, so row id ROW_LIST + i, list i and use flag i refer to the same entry. Actions that
 * change the stored lists or the period rebuild all rows with setRows(getRows()). Downloads run
 * through DialogUpdateFilter, whose completion callback stores the download time, sets the result
 * and redraws.
 */
package com.mycompany.app.setting;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookFilter;
import com.mycompany.app.dialog.DialogEditText;
import com.mycompany.app.dialog.DialogUpdateFilter;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefCore;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad-block filter lists (DbBookFilter), opened from the ad-block sheet (EXTRA_TYPE 62,
 * request 36): a row per list puts it in or out of use; a list is added by its address and
 * downloaded, the lists in use are updated now or every mFilterDays days (counted from the last
 * download, mFilterTime), and the lists not in use are removed with their files. A change gives
 * the result EXTRA_FILTER, so the browser reloads its filters.
 */
public class SettingFilter extends SettingActivity {

    /**
     * Action row ids stay below ROW_LIST, so ids 0 to 3 cannot collide with a list row.
     */
    private static final int ROW_ADD = 0;
    private static final int ROW_UPDATE = 1;
    private static final int ROW_DAYS = 2;
    private static final int ROW_CLEAN = 3;
    // A list's row id is its index from here
    private static final int ROW_LIST = 100;

    /** Choices of the update period in days; 0 never updates by itself. */
    private static final int[] DAYS = {0, 1, 7, 30};

    /**
     * Kept in step with uses: readLists adds to both at once, and a tap on list row i sets uses[i]
     * along with the stored flag.
     */
    private final List<MainItem.ChildItem> lists = new ArrayList<>();
    private final List<Boolean> uses = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getRows queries the database on the main thread before initList shows the rows.
        initList(R.string.filter_lists, getRows());
    }

    private List<SettingListAdapter.SettingItem> getRows() {
        readLists();
        List<SettingListAdapter.SettingItem> rows = new ArrayList<>();
        for (int i = 0; i < lists.size(); i++) {
            MainItem.ChildItem item = lists.get(i);
            // A list without a title shows its address instead.
            rows.add(new SettingListAdapter.SettingItem(ROW_LIST + i, R.string.filter_list,
                    TextUtils.isEmpty(item.title) ? item.path : item.title, uses.get(i), true, 0));
        }
        rows.add(new SettingListAdapter.SettingItem(ROW_ADD, R.string.filter_add, null, 0));
        rows.add(new SettingListAdapter.SettingItem(ROW_UPDATE, R.string.filter_update_now, null, 0));
        // The period label is read from PrefPdf.mFilterDays at build time, so rebuilding the rows
        // is how a new period appears.
        rows.add(new SettingListAdapter.SettingItem(ROW_DAYS, R.string.filter_days,
                daysLabel(PrefPdf.mFilterDays), 0));
        rows.add(new SettingListAdapter.SettingItem(ROW_CLEAN, R.string.filter_clean, null, 0));
        return rows;
    }

    private void readLists() {
        lists.clear();
        uses.clear();
        Cursor cursor = null;
        try {
            // Reads the address, title and use flag of each stored list.
            cursor = DbUtil.query(DbBookFilter.getInstance(this).getReadableDatabase(),
                    "DbBookFilter_table", new String[]{"_path", "_title", "_use"}, null, null, "_id");
            while (cursor != null && cursor.moveToNext()) {
                MainItem.ChildItem item = new MainItem.ChildItem();
                item.path = cursor.getString(0);
                item.title = cursor.getString(1);
                // Entries with an empty address get no row, so list index i follows only the kept
                // entries; every lookup goes through lists.
                if (!TextUtils.isEmpty(item.path)) {
                    lists.add(item);
                    // The use flag counts as on only when stored as 1.
                    uses.add(cursor.getInt(2) == 1);
                }
            }
        } catch (Exception e) {
            // A failed query leaves the entries read before it, and the screen shows those with
            // the action rows.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                // The cursor is closed whether the loop ends normally or by an exception.
                cursor.close();
            }
        }
    }

    private String daysLabel(int days) {
        // 0 reads as never; any other value uses the plural text, so 7 gives filter_days_count
        // formatted with 7.
        return days == 0 ? getString(R.string.filter_days_never)
                : getResources().getQuantityString(R.plurals.filter_days_count, days, days);
    }

    @Override
    protected void onItemClick(int pos, boolean isChecked, int value) {
        // Ids from 100 up map to list pos - 100; an id past the end of lists is ignored, and
        // isChecked is already the flipped state.
        if (pos >= ROW_LIST && pos - ROW_LIST < lists.size()) {
            DbBookFilter.setUse(this, lists.get(pos - ROW_LIST).path, isChecked);
            uses.set(pos - ROW_LIST, isChecked);
            // Any change of use, on or off, sets EXTRA_FILTER.
            putResult("EXTRA_FILTER", true);
        } else if (pos == ROW_ADD) {
            new DialogEditText(this, R.string.filter_add, null, "https://", false,
                    new DialogEditText.EditTextListener() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onTextEntered(String text) {
                            // The entered address is downloaded as a single list, with its host as
                            // the title.
                            download(null, text, MainUtil.getHost(text, false));
                        }
                    }).show();
        } else if (pos == ROW_UPDATE) {
            List<MainItem.ChildItem> used = new ArrayList<>();
            for (int i = 0; i < lists.size(); i++) {
                if (uses.get(i)) {
                    used.add(lists.get(i));
                }
            }
            // With no list in use, the tap does nothing and no dialog opens.
            if (!used.isEmpty()) {
                download(used, null, null);
            }
        } else if (pos == ROW_DAYS) {
            String[] labels = new String[DAYS.length];
            int checked = 0;
            for (int i = 0; i < DAYS.length; i++) {
                labels[i] = daysLabel(DAYS[i]);
                // A stored period not in DAYS leaves the first choice, never, marked.
                if (DAYS[i] == PrefPdf.mFilterDays) {
                    checked = i;
                }
            }
            showChoice(R.string.filter_days, labels, checked, index -> {
                PrefPdf.mFilterDays = DAYS[index];
                PrefSet.putInt(this, PrefSet.PDF, "mFilterDays", DAYS[index]);
                // Rebuilding all rows redraws the period row with its new label.
                setRows(getRows());
            });
        } else if (pos == ROW_CLEAN) {
            // Unused lists are removed from the database before the rows are rebuilt, so their
            // rows disappear.
            DbBookFilter.deleteUnused(this);
            new DialogUpdateFilter(this, null, null, null, true, null).show();
            putResult("EXTRA_FILTER", true);
            setRows(getRows());
        }
    }

    /**
     * Downloads the lists items, or the one list at url; once a list is saved, the period of the
     * automatic update starts from now.
     */
    private void download(List<MainItem.ChildItem> items, String url, String title) {
        new DialogUpdateFilter(this, items, url, title, false, () -> {
            PrefPdf.mFilterTime = System.currentTimeMillis();
            PrefCore core = PrefPdf.getPrefCore(this, false);
            // Written through PrefCore and applied, so the time is stored, not only held in
            // PrefPdf.mFilterTime.
            core.putLong("mFilterTime", PrefPdf.mFilterTime);
            core.apply();
            putResult("EXTRA_FILTER", true);
            // The callback can arrive after the screen has begun closing; then only the stored
            // time and the result change, not the rows.
            if (!isFinishing()) {
                setRows(getRows());
            }
        }).show();
    }
}
