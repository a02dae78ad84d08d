/*
 * Off the main thread, looks up the bookmark stored for the activity's pendingHost and deletes its
 * file and database row when one is found. Then, on the view's thread, it updates the bar check
 * and clears the busy flag, pendingHost and keep-screen-on.
 */
package com.mycompany.app.web;

import android.content.Context;

import com.mycompany.app.db.book.DbBookWeb;
import com.mycompany.app.main.MainUtil;

class BookmarkDeleteThread
extends Thread {
    public final WebViewActivity activity;

    public BookmarkDeleteThread(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        long bookId = DbBookWeb.getBookId(this.activity.appContext, this.activity.pendingHost);
        // A positive id means a bookmark was found; zero or less skips both deletions.
        if (bookId > 0L) {
            Context context = this.activity.appContext;
            MainUtil.deleteFile(activity.appContext, activity.pendingHost);
            DbBookWeb.deleteBook(context, bookId);
        }
        if (this.activity.webView == null) {
            return;
        }
        this.activity.webView.post(new Runnable(){

            @Override
            public void run() {
                // The bar is unchecked only when the page shown still has the address whose
                // bookmark was deleted.
                if (MainUtil.isEqualString(activity.getCurrentUrl(false), activity.pendingHost)) {
                    activity.setBarChecked(false);
                }
                activity.isBusy = false;
                activity.pendingHost = null;
                MainUtil.setKeepScreenOn(activity.appContext, false);
            }
        });
    }

}
