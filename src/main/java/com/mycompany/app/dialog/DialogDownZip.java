package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.db.book.DbBookDown;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPath;
import com.mycompany.app.soulbrowses.R;

import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Bottom sheet that fetches every item of an album and packs them into one ZIP file in the
 * download folder; the finished file is listed with the downloads.
 */
public class DialogDownZip extends DownAlbumSheet {

    private static final String EXT = ".zip";

    private MainUri.UriItem zipItem;
    private ZipOutputStream zipStream;

    /** title: the album's name; referer: its page; urlList: the addresses of its items. */
    public DialogDownZip(Activity activity, String title, String referer, List<String> urlList) {
        super(activity, R.string.down_zip_title, R.string.down_name, R.string.down_save,
                nameOf(title, null, "album") + EXT, referer, urlList, false);
    }

    @Override
    void onApply(String name) {
        startSave(name.toLowerCase(Locale.US).endsWith(EXT) ? name : name + EXT);
    }

    @Override
    boolean openSave(Context appContext, String name) {
        zipItem = MainUri.createItem(appContext, PrefPath.getDownPath(appContext), null, name);
        if (zipItem == null) {
            return false;
        }
        try {
            zipStream = new ZipOutputStream(new BufferedOutputStream(
                    DownFolder.openOutput(appContext, zipItem.path)));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            MainUtil.deleteFile(appContext, zipItem.path);
            zipItem = null;
        }
        return false;
    }

    /** Adds the item as an entry named fileName. */
    @Override
    boolean saveItem(Context appContext, String url, String fileName, MyAsyncTask<?, ?, ?> task)
            throws Exception {
        InputStream input = DownFolder.openInput(appContext, url, referer);
        if (input == null) {
            return false;
        }
        zipStream.putNextEntry(new ZipEntry(fileName));
        boolean done = DownFolder.copy(input, zipStream, task);
        zipStream.closeEntry();
        return done;
    }

    /** Closes the file; a stopped or empty one is deleted, a finished one listed with the downloads. */
    @Override
    int closeSave(Context appContext, int saved, boolean cancelled) {
        boolean closedOk = true;
        try {
            zipStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            closedOk = false;
        }
        if (cancelled || saved == 0 || !closedOk) {
            MainUtil.deleteFile(appContext, zipItem.path);
            return 0;
        }
        zipItem.size = MainUtil.getFileLength(appContext, zipItem.path);
        DbBookDown.insertItem(appContext, zipItem.fileName, referer, zipItem);
        return saved;
    }

    @Override
    void onSaveDone(int result) {
        MainUtil.showToast(context, result > 0 ? R.string.down_zip_done : R.string.down_save_fail);
    }
}
