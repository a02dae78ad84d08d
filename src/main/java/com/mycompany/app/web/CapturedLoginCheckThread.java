/*
 * Takes a captured login (path, user, password and an extra value) from four pending fields of the
 * activity and clears them. On this worker thread it checks the password table for the same entry
 * in the current secret mode. When no match is found, the values go into four other pending fields
 * and a task is posted to the view's thread. That task takes and clears them and opens a save
 * dialog, unless the activity is destroyed or another dialog is showing.
 */
package com.mycompany.app.web;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookPass;
import com.mycompany.app.dialog.DialogPassInfo;
import com.mycompany.app.pref.PrefSync;

class CapturedLoginCheckThread extends Thread {
    public final WebViewActivity activity;

    public CapturedLoginCheckThread(WebViewActivity webViewActivity) {
        activity = webViewActivity;
    }

    @Override
    public void run() {
        String path = activity.pendingHeader;
        String userVal = activity.pendingAuthPass;
        String passVal = activity.pendingMimeAlt;
        String extraVal = activity.pendingNameAlt;
        // The fields are cleared right after reading, so the same capture is not handled twice.
        activity.pendingHeader = null;
        activity.pendingAuthPass = null;
        activity.pendingMimeAlt = null;
        activity.pendingNameAlt = null;
        // Path, user and password must all be non-empty; extraVal may be empty.
        if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(userVal) && !TextUtils.isEmpty(passVal)) {
            Context context = activity.appContext;
            boolean found = false;
            // skip the save dialog when the same login is already stored
            if (context != null && !TextUtils.isEmpty(path) && !TextUtils.isEmpty(userVal) && !TextUtils.isEmpty(passVal)) {
                // Secret mode is stored as "1" or "0", so entries saved in the other mode don't
                // count as a match.
                String[] args = {PrefSync.secretMode ? "1" : "0", path, userVal, passVal};
                Cursor cursor = null;
                try {
                    cursor = DbUtil.query(DbBookPass.getInstance(context).getWritableDatabase(), "DbBookPass_table", null,
                            "_secret=? AND _path=? AND _user_val=? AND _pass_val=?", args, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        found = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Closed after the query, also when moveToFirst threw.
                if (cursor != null) {
                    cursor.close();
                }
            }
            if (found) {
                return;
            }
            // Handed to a second set of fields, which the posted task reads on the main thread.
            activity.pendingAgent = path;
            activity.pendingPageAlt = userVal;
            activity.pendingRealmAlt = passVal;
            activity.pendingPermissionAlt = extraVal;
            View view = activity.webView;
            if (view == null) {
                return;
            }
            view.post(new Runnable() {
                @Override
                public void run() {

                    String pendingAgent = activity.pendingAgent;
                    String pendingPageAlt = activity.pendingPageAlt;
                    String pendingRealmAlt = activity.pendingRealmAlt;
                    String pendingPermissionAlt = activity.pendingPermissionAlt;
                    activity.pendingAgent = null;
                    activity.pendingPageAlt = null;
                    activity.pendingRealmAlt = null;
                    activity.pendingPermissionAlt = null;
                    // The values are already cleared before this check, so a dropped dialog leaves
                    // nothing behind.
                    if (activity.isDestroyed || activity.isDialogShowing()) {
                        return;
                    }
                    // Any earlier save dialog is closed before the new one takes its place.
                    activity.dismissPassInfoDialog();
                    if (TextUtils.isEmpty(pendingAgent) || TextUtils.isEmpty(pendingPageAlt) || TextUtils.isEmpty(pendingRealmAlt)) {
                        return;
                    }
                    activity.passInfoDialog = new DialogPassInfo(activity, 0L, pendingAgent, pendingPageAlt, pendingRealmAlt, pendingPermissionAlt, new CapturedLoginSaveListener(activity));
                    activity.passInfoDialog.setOnDismissListener(new CapturedLoginDialogDismissListener(activity));
                    activity.passInfoDialog.show();
                }
            });
        }
    }
}
