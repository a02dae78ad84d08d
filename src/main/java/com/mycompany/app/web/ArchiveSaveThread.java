/*
 * Copies a web archive that has just been saved into the download folder, working on a background
 * thread, and then reports the result on the UI thread. WebArchiveDownListener stores the mime
 * type and encoding on the activity. ArchiveValueCallback stores the temp file path in
 * pendingCookie and starts this thread. run consumes the mime type and path, publishes the copied
 * item in activity.uriItem, and posts a runnable through activity.handler. That runnable shows a
 * success or failure snackbar and queues a type 4 book item for DbBookPage.
 */
package com.mycompany.app.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;

import com.mycompany.app.db.book.DbBookConst;
import com.mycompany.app.db.book.DbBookPage;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPath;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MySnackbar;

import java.io.File;
import java.util.ArrayList;

class ArchiveSaveThread extends Thread {

    public final ArchiveValueCallback parent;

    public ArchiveSaveThread(ArchiveValueCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        String mimeType = parent.activity.pendingMimeType;
        String path = parent.activity.pendingCookie;
        // The pending values are cleared right after they are read, so each one is consumed once
        // and a later save must set them again.
        parent.activity.pendingMimeType = null;
        parent.activity.pendingCookie = null;
        // With no path the method returns before posting anything, so no snackbar appears and
        // activity.uriItem keeps whatever it held before.
        if (TextUtils.isEmpty(path)) {
            return;
        }

        MainUri.UriItem uriItem = null;
        File file = new File(path);
        long size = file.length();
        // A missing or empty file has length 0, which leaves uriItem null, and the posted runnable
        // reports that as a failed save.
        if (size > 0) {
            uriItem = MainUri.createItem(parent.activity.appContext, PrefPath.getDownPath(parent.activity.appContext), null, mimeType);
            if (uriItem != null) {
                boolean result = MainUri.copyToUri(parent.activity.appContext, path, uriItem.path,
                        false, true);
                // A failed copy resets uriItem to null so the failure snackbar shows; on success
                // the size measured before the copy is recorded.
                if (!result) {
                    uriItem = null;
                }
                else {
                    uriItem.size = size;
                }
            }
        }
        // The result is handed over through a shared activity field, because both the posted
        // runnable and the snackbar action read it later.
        parent.activity.uriItem = uriItem;

        Handler handler = parent.activity.handler;
        // Without a handler the outcome is stored but never shown to the user.
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public final void run() {
                // The encoding is consumed on the UI thread and becomes the queued book item's
                // title below.
                String encoding = parent.activity.pendingEncoding;
                parent.activity.pendingEncoding = null;
                // A destroyed web view ends the runnable early, which also skips queueing the book
                // item.
                if (parent.activity.webView == null) {
                    return;
                }

                MainUtil.cancelToast();
                if (parent.activity.uriItem == null) {
                    MainUtil.showSnackbar(parent.activity.appContext, parent.activity.brightView2,
                            R.string.save_fail, 0, 0, null);
                    return;
                }

                MainUtil.showSnackbar(parent.activity.appContext, parent.activity.brightView2,
                        R.string.save_success, R.string.list, 0, new MySnackbar.SnackbarListener() {
                            @Override
                            public final void onSubAction() { }

                            @Override
                            public final void onDismiss() { }

                            @Override
                            public final void onMainAction() {
                                // The action takes the item and clears the field, so a second tap
                                // does nothing; it opens the list screen at the saved file's path
                                // with request code 8.
                                MainUri.UriItem uriItem = parent.activity.uriItem;
                                parent.activity.uriItem = null;
                                if (uriItem == null) {
                                    return;
                                }
                                Context context = parent.activity.appContext;
                                if (context == null) {
                                    return;
                                }
                                Intent intent = MainUtil.getListIntent(context);
                                intent.putExtra("EXTRA_PATH", uriItem.path);
                                parent.activity.startSubActivity(intent, 8);
                            }
                        });

                // queue the saved page for the page book
                Context context = parent.activity.appContext;
                Bitmap favicon = parent.activity.webView.getFavicon();
                // The item is captured now because tapping the snackbar action later sets
                // activity.uriItem to null.
                MainUri.UriItem savedItem = parent.activity.uriItem;
                if (context != null) {
                    // The shared list is created on first use; adding to it is done under
                    // DbBookPage.lock.
                    if (DbBookPage.itemList == null) {
                        DbBookPage.itemList = new ArrayList<>();
                    }
                    synchronized (DbBookPage.lock) {
                        DbBookConst.BookItem bookItem = new DbBookConst.BookItem();
                        bookItem.type = 4;
                        bookItem.context = context;
                        bookItem.title = encoding;
                        bookItem.icon = favicon;
                        bookItem.uriItem = savedItem;
                        bookItem.data = null;
                        DbBookPage.itemList.add(bookItem);
                    }
                    // The task is started only after the item is in the list, so it can pick the
                    // item up.
                    DbBookPage.startTask();
                }
            }
        });
    }
}
