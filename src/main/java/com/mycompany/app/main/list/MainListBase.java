package com.mycompany.app.main.list;

import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.dialog.DialogEditText;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainSelectAdapter;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list screens (user agents, albums, cast, memos): the title in the action bar with
 * Up, the rows of a MainSelectAdapter over the screen, and a note while there are none. A screen
 * fills the rows with setRows and handles a tap in onRowClick; a long press on a row it lets the
 * user change (canEdit) offers Edit (unless hasEdit says no) and Delete. With addTitleId set, the
 * bar has an Add entry that asks for a text and hands it to onAdd.
 */
public abstract class MainListBase extends MainActivity {

    /** Told the text the user entered. */
    interface TextListener {
        void onText(String text);
    }

    private static final int MENU_ADD = 1;
    private static final int MENU_EDIT = 2;
    private static final int MENU_DELETE = 3;

    public RecyclerView listView;
    public TextView emptyView;
    public MainSelectAdapter adapter;
    /** Title of the Add entry and of its text sheet; 0 for no Add entry. */
    int addTitleId;

    private DialogEditText editDialog;

    /** The row at index was tapped. */
    abstract void onRowClick(int index);

    /** Whether the row at index may be edited and deleted. */
    boolean canEdit(int index) {
        return false;
    }

    /** Whether the row menu offers Edit: the screen edits its rows in onRowEdit. */
    boolean hasEdit() {
        return true;
    }

    void onRowEdit(int index) {
    }

    void onRowDelete(int index) {
    }

    /** The text entered through the Add entry. */
    void onAdd(String text) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
        }
        boolean dark = MainApp.isDarkTheme;
        FrameLayout frame = new FrameLayout(this);
        frame.setBackgroundColor(dark ? MainApp.darkBgColor : MainApp.bgColorLight);
        listView = new RecyclerView(this);
        listView.setLayoutManager(new LinearLayoutManager(this));
        emptyView = new TextView(this);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setTextColor(dark ? MainApp.colorGrayDark : MainApp.colorGray);
        emptyView.setText(R.string.list_empty);
        emptyView.setVisibility(View.GONE);
        frame.addView(listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        frame.addView(emptyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        adapter = new MainSelectAdapter(new ArrayList<>(), this::onRowClick) {
            @Override
            public void onBindViewHolder(final SelectHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                holder.itemView.setOnLongClickListener(v -> {
                    int index = holder.getAdapterPosition();
                    if (index == RecyclerView.NO_POSITION || !canEdit(index)) {
                        return false;
                    }
                    showRowMenu(v, index);
                    return true;
                });
            }
        };
        listView.setAdapter(adapter);
        setContentView(frame);
    }

    /** Shows one row per text; with useCheck each has a check box, the one at checked ticked. */
    final void setRows(List<String> texts, boolean useCheck, int checked) {
        List<MainSelectAdapter.MainSelectItem> items = new ArrayList<>();
        for (int i = 0; i < texts.size(); i++) {
            items.add(new MainSelectAdapter.MainSelectItem(i, texts.get(i), useCheck, i == checked));
        }
        adapter.itemList = items;
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Asks for one line of text in a sheet titled titleId, starting with text. */
    final void askText(int titleId, String text, TextListener listener) {
        closeEdit();
        editDialog = new DialogEditText(this, titleId, text, null, false,
                new DialogEditText.EditTextListener() {
                    @Override
                    public void onCancel() {
                        editDialog = null;
                    }

                    @Override
                    public void onTextEntered(String entered) {
                        closeEdit();
                        listener.onText(entered);
                    }
                });
        editDialog.show();
    }

    private void closeEdit() {
        if (editDialog != null) {
            editDialog.dismiss();
            editDialog = null;
        }
    }

    private void showRowMenu(View anchor, int index) {
        Context themed = MainApp.isDarkTheme
                ? new ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault) : this;
        PopupMenu popup = new PopupMenu(themed, anchor);
        if (hasEdit()) {
            popup.getMenu().add(Menu.NONE, MENU_EDIT, MENU_EDIT, R.string.list_edit);
        }
        popup.getMenu().add(Menu.NONE, MENU_DELETE, MENU_DELETE, R.string.list_delete);
        popup.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == MENU_EDIT) {
                onRowEdit(index);
            } else {
                onRowDelete(index);
            }
            return true;
        });
        popup.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (addTitleId != 0) {
            menu.add(Menu.NONE, MENU_ADD, MENU_ADD, R.string.short_add)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (item.getItemId() == MENU_ADD) {
            askText(addTitleId, null, this::onAdd);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        closeEdit();
        super.onDestroy();
    }
}
