/*
 * Handles the cancel button of the site permission dialog. It closes the dialog and marks every
 * kind the dialog asked about as blocked and not allowed. It then refuses the pending media
 * request or location callback, and stores the new bits for the page host.
 */
package com.mycompany.app.web;

import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;

import com.mycompany.app.db.book.DbBookPms;

class SitePermissionDenyListener implements View.OnClickListener {
    public final WebViewActivity activity;
    public final PermissionRequest request;
    public final GeolocationPermissions.Callback callback;
    public final String origin;

    public SitePermissionDenyListener(WebViewActivity activity, PermissionRequest permissionRequest, GeolocationPermissions.Callback callback, String origin) {
        this.activity = activity;
        this.request = permissionRequest;
        this.callback = callback;
        this.origin = origin;
    }

    @Override
    public void onClick(View view) {
        this.activity.dismissBottomDialog();
        // Starts from the bits SitePermissionThread loaded. For example, allow 6 and block 0 with
        // only askCamera set gives allow 6 & ~2 = 4 and block 2.
        int allow = activity.pendingAllowFlags;
        int block = activity.pendingBlockFlags;
        if (activity.askCamera) {
            allow &= -3;
            block |= 2;
        }
        if (activity.askAudio) {
            allow &= -5;
            block |= 4;
        }
        if (activity.askLocation) {
            allow &= -9;
            block |= 8;
        }
        // A media request takes precedence. The location callback is answered only when there is
        // no request and the origin is non-empty, with allow and retain both false.
        PermissionRequest permissionRequest = this.request;
        if (permissionRequest != null) {
            permissionRequest.deny();
        } else {
            GeolocationPermissions.Callback callback = this.callback;
            if (callback != null && !TextUtils.isEmpty(this.origin)) {
                callback.invoke(this.origin, false, false);
            }
        }
        // Stored even when no answer was sent above.
        DbBookPms.setPermission(this.activity.appContext, this.activity.pageHost, allow, block);
    }
}
