package com.mycompany.app.web;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;

import java.io.File;

/**
 * Opens a saved page chosen from the list whose file is a content uri: the page is copied into
 * the app's cache on this thread and then loaded from there as a file, with its web address kept
 * as the page's url (the same as a saved page given by a file path).
 */
class SavedPageUriLoadThread extends Thread {
    public final WebViewActivity activity;
    /** Record id of the saved page (0 when unknown); keeps copies of same-named files apart. */
    public final long id;
    /** The saved file, a content uri. */
    public final String path;
    /** The web address the page was saved from; may be null. */
    public final String pageUrl;

    public SavedPageUriLoadThread(WebViewActivity webViewActivity, long id, String path, String pageUrl) {
        this.activity = webViewActivity;
        this.id = id;
        this.path = path;
        this.pageUrl = pageUrl;
    }

    @Override
    public final void run() {
        final Context context = this.activity.appContext;
        if (context == null) {
            return;
        }
        String fileUrl = null;
        String dir = MainUtil.getTempDir(context, "page");
        if (dir != null) {
            String name = getName(context, this.path);
            if (TextUtils.isEmpty(name)) {
                name = "page.mht";
            }
            File file = new File(dir, this.id + "_" + name);
            if (MainUtil.copyFile(context, this.path, file.getPath())) {
                fileUrl = Uri.fromFile(file).toString();
            }
        }
        Handler handler = this.activity.handler;
        if (handler == null) {
            return;
        }
        final String loadUrl = fileUrl;
        handler.post(new Runnable() {
            @Override
            public final void run() {
                WebNestView view = SavedPageUriLoadThread.this.activity.webView;
                if (view == null) {
                    return;
                }
                if (loadUrl == null) {
                    MainUtil.showToast(context, R.string.invalid_path);
                    return;
                }
                view.pageUrl = SavedPageUriLoadThread.this.pageUrl;
                view.localUrl = loadUrl;
                SavedPageUriLoadThread.this.activity.loadUrl(loadUrl, null);
            }
        });
    }

    /** The file name the provider shows for uri, without path separators; null if unknown. */
    private static String getName(Context context, String uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Uri.parse(uri),
                    new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String name = cursor.getString(0);
                if (name != null) {
                    return name.replace('/', '_');
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
