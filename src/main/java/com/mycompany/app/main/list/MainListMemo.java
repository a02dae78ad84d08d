/*
 * Shows the memos from DbBookMemo by title and reloads the whole list from the database after
 * every add, edit or delete, so memos always matches the rows shown. A tap and an edit both ask
 * for new text, prefilled with the memo's title, and save it under that memo's id. A new memo is
 * saved with id 0.
 */
package com.mycompany.app.main.list;

import android.os.Bundle;

import com.mycompany.app.db.book.DbBookMemo;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The memo list (DbBookMemo), newest first: Add in the bar writes a new memo, a tap edits one,
 * a long press edits or deletes it.
 */
public class MainListMemo extends MainListBase {

    private List<MainListView.ListItem> memos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        addTitleId = R.string.memo_add;
        super.onCreate(savedInstanceState);
        setTitle(R.string.menu_memo);
        loadRows();
    }

    private void loadRows() {
        memos = DbBookMemo.getMemos(this);
        List<String> texts = new ArrayList<>();
        for (MainListView.ListItem item : memos) {
            texts.add(item.title);
        }
        setRows(texts, false, -1);
    }

    @Override
    void onRowClick(int index) {
        onRowEdit(index);
    }

    @Override
    boolean canEdit(int index) {
        return true;
    }

    @Override
    void onRowEdit(int index) {
        MainListView.ListItem item = memos.get(index);
        // The lambda keeps item, so the save uses the id of the row that was tapped, even if the
        // list is reloaded before the text is confirmed.
        askText(R.string.list_edit, item.title, text -> {
            DbBookMemo.setMemo(this, item.id, text);
            loadRows();
        });
    }

    @Override
    void onRowDelete(int index) {
        DbBookMemo.deleteMemo(this, memos.get(index).id);
        loadRows();
    }

    @Override
    void onAdd(String text) {
        DbBookMemo.setMemo(this, 0, text);
        loadRows();
    }
}
