package com.mycompany.app.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;

import java.util.List;

/**
 * Base of the settings screens: the title in the action bar (with Up to close) over a list of
 * SettingListAdapter rows.
 *
 * How a screen uses it:
 * - In onCreate, after super.onCreate, call initList(titleId, rows). A row's id (SettingItem.pos)
 *   comes back in onItemClick; a check row has already flipped, isChecked is its new state.
 * - Save the setting on change (PrefSet.putBoolean/putInt with the Pref class's key), then redraw
 *   a row with updateRow(item) or all rows with setRows(rows).
 * - A value row (SettingItem without check) opens showChoice(titleId, labels, checked, listener),
 *   a single choice dialog that hands back the index picked.
 * - putResult(name, value) sets the OK result the caller gets when the screen closes (the
 *   extras add up; an EXTRA_TYPE the screen was started with goes back too).
 * - openScreen(intent) opens another settings screen; its OK result's extras are added to this
 *   screen's result, so a setting changed deeper still reaches the browser. A screen that starts
 *   something else for a result overrides handleActivityResult and calls super for the rest.
 * - scrollToRow(pos) brings the row with id pos into view.
 */
public abstract class SettingActivity extends MainActivity {

    /** Told which entry of a showChoice dialog was picked. */
    public interface ChoiceListener {
        void onChoice(int index);
    }

    /** Request code of the screens opened with openScreen. */
    protected static final int REQUEST_SCREEN = 1;

    public SettingListAdapter listAdapter;
    private RecyclerView listView;
    private LinearLayoutManager manager;
    private List<SettingListAdapter.SettingItem> rows;
    private Intent resultIntent;

    /** The row with id pos was tapped; isChecked is the new state of a check row. */
    protected abstract void onItemClick(int pos, boolean isChecked, int value);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
        }
        manager = new LinearLayoutManager(this);
        listView = new RecyclerView(this);
        listView.setLayoutManager(manager);
        listView.setBackgroundColor(MainApp.isDarkTheme ? MainApp.darkBgColor : MainApp.bgColorLight);
        setContentView(listView);
    }

    /** Shows the title titleId and the rows items. */
    protected final void initList(int titleId, List<SettingListAdapter.SettingItem> items) {
        setTitle(titleId);
        rows = items;
        listAdapter = new SettingListAdapter(items, false, manager,
                new SettingListAdapter.SettingListener() {
                    @Override
                    public void onItemClick(SettingListAdapter.ViewHolder holder, int pos,
                            boolean isChecked, int value) {
                        SettingActivity.this.onItemClick(pos, isChecked, value);
                    }
                });
        listView.setAdapter(listAdapter);
    }

    /** Replaces all rows. */
    protected final void setRows(List<SettingListAdapter.SettingItem> items) {
        rows = items;
        if (listAdapter != null) {
            listAdapter.setItems(items);
        }
    }

    /** Redraws the row with the id of item as item. */
    protected final void updateRow(SettingListAdapter.SettingItem item) {
        if (listAdapter != null) {
            listAdapter.updateItem(item);
        }
    }

    /** Scrolls the list to the row with id pos, if there is one. */
    protected final void scrollToRow(int pos) {
        for (int i = 0; rows != null && i < rows.size(); i++) {
            if (rows.get(i).pos == pos) {
                listView.scrollToPosition(i);
                return;
            }
        }
    }

    /** A single choice dialog of labels with checked marked; a pick closes it. */
    protected final void showChoice(int titleId, CharSequence[] labels, int checked,
            final ChoiceListener listener) {
        if (isFinishing()) {
            return;
        }
        showChoice(this, titleId, labels, checked, listener);
    }

    /** The same choice dialog over any activity (a settings sheet's). */
    public static void showChoice(Activity activity, int titleId, CharSequence[] labels, int checked,
            final ChoiceListener listener) {
        int theme = MainApp.isDarkTheme ? android.R.style.Theme_DeviceDefault_Dialog_Alert
                : android.R.style.Theme_DeviceDefault_Light_Dialog_Alert;
        new AlertDialog.Builder(activity, theme)
                .setTitle(titleId)
                .setSingleChoiceItems(labels, checked, (dialog, which) -> {
                    dialog.dismiss();
                    listener.onChoice(which);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Adds an extra to the OK result this screen gives back. */
    protected final void putResult(String name, boolean value) {
        resultOk().putExtra(name, value);
    }

    private Intent resultOk() {
        if (resultIntent == null) {
            resultIntent = new Intent();
            Intent start = getIntent();
            // The caller tells its requests apart by the type it sent.
            if (start != null && start.hasExtra("EXTRA_TYPE")) {
                resultIntent.putExtra("EXTRA_TYPE", start.getIntExtra("EXTRA_TYPE", 0));
            }
        }
        setResult(RESULT_OK, resultIntent);
        return resultIntent;
    }

    /** Opens another settings screen; its OK result is added to this screen's result. */
    protected final void openScreen(Intent intent) {
        startSubActivity(intent, REQUEST_SCREEN);
    }

    /** Subclasses that start other things for a result handle them and pass the rest on here. */
    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SCREEN && resultCode == RESULT_OK && data != null
                && data.getExtras() != null) {
            Bundle extras = data.getExtras();
            extras.remove("EXTRA_TYPE");
            resultOk().putExtras(extras);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        if (listAdapter != null) {
            listAdapter.release();
            listAdapter = null;
        }
        super.onDestroy();
    }
}
