package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.db.book.DbBookDown;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPath;
import com.mycompany.app.soulbrowses.R;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Bottom sheet that saves a page's text (its source, or the text of the reading view) as a file
 * in the download folder, under a name the user can change; the file is listed with the
 * downloads.
 */
public class DialogSaveSource extends DownAlbumSheet {

    private final String source;
    private final String ext;
    private MainUri.UriItem item;

    /**
     * pageUrl: the page; title: its title (the file name is made from it); source: the text to
     * save; isHtml: the text is HTML (saved as .html, else as .txt).
     */
    public DialogSaveSource(Activity activity, String pageUrl, String title, String source,
            boolean isHtml) {
        super(activity, R.string.save_source_title, R.string.down_name, R.string.down_save,
                nameOf(title, MainUtil.getHost(pageUrl, true), "page") + (isHtml ? ".html" : ".txt"),
                pageUrl, null, true);
        this.source = source == null ? "" : source;
        ext = isHtml ? ".html" : ".txt";
    }

    @Override
    void onApply(String name) {
        startSave(MainUtil.getExtension(name, false) == null ? name + ext : name);
    }

    @Override
    boolean openSave(Context appContext, String name) {
        item = MainUri.createItem(appContext, PrefPath.getDownPath(appContext), null, name);
        return item != null;
    }

    /** Writes the text as UTF-8 into the new file. */
    @Override
    boolean saveItem(Context appContext, String url, String fileName, MyAsyncTask<?, ?, ?> task)
            throws Exception {
        byte[] data = source.getBytes(StandardCharsets.UTF_8);
        try (OutputStream output = DownFolder.openOutput(appContext, item.path)) {
            output.write(data);
            output.flush();
        }
        item.size = data.length;
        return true;
    }

    /** A stopped or failed file is deleted, a written one listed with the downloads. */
    @Override
    int closeSave(Context appContext, int saved, boolean cancelled) {
        if (cancelled || saved == 0) {
            MainUtil.deleteFile(appContext, item.path);
            return 0;
        }
        DbBookDown.insertItem(appContext, item.fileName, referer, item);
        return saved;
    }

    @Override
    void onSaveDone(int result) {
        MainUtil.showToast(context, result > 0 ? R.string.down_saved : R.string.down_save_fail);
    }
}
