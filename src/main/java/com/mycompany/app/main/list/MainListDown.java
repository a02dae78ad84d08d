/*
 * Lists the saved downloads whose secret flag matches the current mode and keeps them in downs, so
 * a row index maps straight to an item. Each row shows the item's title, or its path when the
 * title is empty. A tap returns the item's path, URL and id as the activity result and closes the
 * screen. A delete passes the item's id to MainDownSvc.deleteDown and redraws the rows.
 */
package com.mycompany.app.main.list;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mycompany.app.db.book.DbBookDown;
import com.mycompany.app.main.MainDownSvc;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloaded files of the current mode (the saved downloads, DbBookDown): a tap returns the
 * file to the browser (EXTRA_PATH, with its address EXTRA_URL and EXTRA_ID), a long press deletes
 * the download.
 */
public class MainListDown extends MainListBase {

    private List<MainDownSvc.DownItem> downs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.menu_downloads);
        downs = new ArrayList<>();
        for (MainDownSvc.DownItem item : DbBookDown.getSavedItems(this)) {
            if (item.secret == PrefSync.secretMode) {
                downs.add(item);
            }
        }
        showRows();
    }

    private void showRows() {
        List<String> texts = new ArrayList<>();
        for (MainDownSvc.DownItem item : downs) {
            texts.add(TextUtils.isEmpty(item.title) ? item.path : item.title);
        }
        setRows(texts, false, -1);
    }

    @Override
    void onRowClick(int index) {
        MainDownSvc.DownItem item = downs.get(index);
        setResult(RESULT_OK, new Intent().putExtra("EXTRA_PATH", item.path)
                .putExtra("EXTRA_URL", item.url).putExtra("EXTRA_ID", item.id));
        finish();
    }

    @Override
    boolean canEdit(int index) {
        return true;
    }

    @Override
    boolean hasEdit() {
        return false;
    }

    @Override
    void onRowDelete(int index) {
        // Removing the item from downs before showRows keeps downs in step with the rows: deleting
        // row 1 of 3 moves the old row 2 to index 1.
        MainDownSvc.deleteDown(this, downs.remove(index).id);
        showRows();
    }
}
