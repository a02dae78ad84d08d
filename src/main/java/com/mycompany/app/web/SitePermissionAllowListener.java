package com.mycompany.app.web;

import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;

import com.mycompany.app.db.book.DbBookPms;

/**
 * Apply handler of the permission dialog. It marks every kind that was asked about as allowed and
 * unblocked, asks the system for missing app permissions, then answers the page and stores the
 * bits.
 */
class SitePermissionAllowListener implements View.OnClickListener {
    public final WebViewActivity activity;
    public final PermissionRequest request;
    public final String origin;
    public final GeolocationPermissions.Callback callback;

    public SitePermissionAllowListener(WebViewActivity webViewActivity, PermissionRequest permissionRequest, String origin, GeolocationPermissions.Callback callback) {
        this.activity = webViewActivity;
        this.request = permissionRequest;
        this.origin = origin;
        this.callback = callback;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.activity.dismissBottomDialog();
        WebViewActivity webViewActivity = this.activity;
        int allow = webViewActivity.pendingAllowFlags;
        int block = webViewActivity.pendingBlockFlags;
        if (webViewActivity.askCamera) {
            // -3 is ~2, so this clears the block bit that matches the allow bit just set. -5 pairs
            // with 4 and -9 with 8 the same way.
            allow |= 2;
            block &= -3;
        }
        if (webViewActivity.askAudio) {
            allow |= 4;
            block &= -5;
        }
        if (webViewActivity.askLocation) {
            allow |= 8;
            block &= -9;
        }
        WebViewActivity webViewActivity2 = this.activity;
        boolean protectedMedia = webViewActivity2.needCameraPermission;
        // Kind 1 is used when both camera and audio are missing, 2 for camera only, 3 for audio
        // only and 4 for location. Only one system request is made per tap.
        if (protectedMedia && webViewActivity2.needAudioPermission) {
            webViewActivity2.externalIntentSent = WebViewActivity.requestWebPermission(webViewActivity2, 1);
        } else if (protectedMedia) {
            webViewActivity2.externalIntentSent = WebViewActivity.requestWebPermission(webViewActivity2, 2);
        } else if (webViewActivity2.needAudioPermission) {
            webViewActivity2.externalIntentSent = WebViewActivity.requestWebPermission(webViewActivity2, 3);
        } else if (webViewActivity2.needLocationPermission) {
            webViewActivity2.externalIntentSent = WebViewActivity.requestWebPermission(webViewActivity2, 4);
        }
        WebViewActivity webViewActivity3 = this.activity;
        // keep the request until the system permission result arrives
        if (webViewActivity3.externalIntentSent) {
            webViewActivity3.permissionRequest = this.request;
            webViewActivity3.geoOrigin = this.origin;
            webViewActivity3.geoCallback = this.callback;
            // The computed bits wait with the request; onPermissionResult writes them to DbBookPms
            // once the system grants.
            webViewActivity3.permissionType = allow;
            webViewActivity3.permissionState = block;
            return;
        }
        PermissionRequest permissionRequest = this.request;
        // A non-null request means a camera or audio prompt. Otherwise this is a location prompt,
        // answered as allowed and not retained.
        if (permissionRequest != null) {
            permissionRequest.grant(permissionRequest.getResources());
        } else {
            GeolocationPermissions.Callback callback = this.callback;
            if (callback != null && !TextUtils.isEmpty(this.origin)) {
                callback.invoke(this.origin, true, false);
            }
        }
        DbBookPms.setPermission(this.activity.appContext, this.activity.pageHost, allow, block);
    }
}
