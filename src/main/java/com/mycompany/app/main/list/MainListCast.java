package com.mycompany.app.main.list;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.ActionBar;

import com.mycompany.app.db.book.DbBookDown;
import com.mycompany.app.main.MainDownSvc;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The cast list: the saved downloads of the current mode that a cast device can play (video,
 * audio and images, DbBookDown). This build has no cast device support, so the bar says so and a
 * tap only repeats it.
 */
public class MainListCast extends MainListBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.menu_cast);
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setSubtitle(R.string.cast_none);
        }
        List<String> texts = new ArrayList<>();
        for (MainDownSvc.DownItem item : DbBookDown.getSavedItems(this)) {
            String mime = item.mime == null ? "" : item.mime;
            if (item.secret == PrefSync.secretMode && (mime.startsWith("video/")
                    || mime.startsWith("audio/") || mime.startsWith("image/"))) {
                texts.add(TextUtils.isEmpty(item.title) ? item.path : item.title);
            }
        }
        setRows(texts, false, -1);
    }

    @Override
    void onRowClick(int index) {
        MainUtil.showToast(this, R.string.cast_none);
    }
}
