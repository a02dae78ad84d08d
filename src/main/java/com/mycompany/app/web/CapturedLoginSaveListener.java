/*
 * Saves a login confirmed in the dialog. It is queued as a type-4 item in DbBookPass's pending
 * list together with the shown page's favicon, and runPending is asked to process it. A toast
 * reports success when onSaved fires, and the dialog is then closed.
 */
package com.mycompany.app.web;

import android.content.Context;
import android.graphics.Bitmap;

import com.mycompany.app.db.book.DbBookConst;
import com.mycompany.app.db.book.DbBookPass;
import com.mycompany.app.dialog.DialogPassInfo;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;

class CapturedLoginSaveListener implements DialogPassInfo.PassInfoListener {
    public final WebViewActivity activity;

    public CapturedLoginSaveListener(WebViewActivity webViewActivity) {
        activity = webViewActivity;
    }

    @Override
    public void savePassInfo(long id, String path, String userVal, String passVal, String extraVal) {
        // The icon is taken from the shown page at save time; it is null when there is no view.
        Bitmap favicon = activity.webView != null ? activity.webView.getFavicon() : null;
        Context context = activity.appContext;
        DbBookConst.BookListener listener = new DbBookConst.BookListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSaved() {
                // Runs when the queued item is stored; onStart does nothing.
                MainUtil.showToast(activity.appContext, R.string.save_success);
            }
        };
        // queue the login for saving in the background
        if (context != null) {
            if (DbBookPass.pendingList == null) {
                DbBookPass.pendingList = new ArrayList<>();
            }
            synchronized (DbBookPass.pendingLock) {
                DbBookConst.BookItem item = new DbBookConst.BookItem();
                item.type = 4;
                item.context = context;
                item.path = path;
                item.icon = favicon;
                item.userVal = userVal;
                item.passVal = passVal;
                item.extraVal = extraVal;
                item.listener = listener;
                DbBookPass.pendingList.add(item);
            }
            DbBookPass.runPending();
        }
        // The dialog closes even when no context was available to queue the login.
        activity.dismissPassInfoDialog();
    }
}
