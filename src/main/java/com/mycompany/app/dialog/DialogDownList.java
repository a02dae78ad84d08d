package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.webkit.URLUtil;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPath;
import com.mycompany.app.soulbrowses.R;

import java.util.List;

/**
 * Bottom sheet that downloads every item of an album through the download service, into a
 * folder named after the album inside the download folder (the name can be changed, the
 * download folder picked).
 */
public class DialogDownList extends DownAlbumSheet {

    private MainApp mainApp;
    private String root;
    private String folderName;

    /** title: the album's name; referer: its page; urlList: the addresses of its items. */
    public DialogDownList(Activity activity, String title, String referer, List<String> urlList) {
        super(activity, R.string.down_list_title, R.string.down_list_name, R.string.download,
                nameOf(title, null, "album"), referer, urlList, false);
    }

    @Override
    boolean openSave(Context appContext, String name) {
        mainApp = MainApp.getInstance(appContext);
        root = PrefPath.getDownPath(appContext);
        folderName = name;
        return mainApp != null;
    }

    /** Makes the item's file in the album folder and queues its download; web addresses only. */
    @Override
    boolean saveItem(Context appContext, String url, String fileName, MyAsyncTask<?, ?, ?> task) {
        if (!URLUtil.isNetworkUrl(url)) {
            return false;
        }
        MainUri.UriItem item = MainUri.createItem(appContext, root, folderName, fileName);
        if (item == null) {
            return false;
        }
        mainApp.startDown(url, null, item, true);
        return true;
    }

    @Override
    int closeSave(Context appContext, int saved, boolean cancelled) {
        return saved;
    }

    @Override
    void onSaveDone(int result) {
        MainUtil.showToast(context, result > 0 ? R.string.down_start : R.string.down_fail);
    }
}
