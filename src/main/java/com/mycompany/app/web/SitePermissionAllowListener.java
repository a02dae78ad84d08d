/*
 * Handles the allow button of the site permission prompt. It closes the bottom dialog, then adds
 * each asked kind to the allowed bits and drops it from the blocked bits. If an app permission is
 * still missing, it asks the system and keeps the request for later. Otherwise it grants the page
 * at once and stores the bits for the page host.
 */
package com.mycompany.app.web;

import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;

import com.mycompany.app.db.book.DbBookPms;

class SitePermissionAllowListener implements View.OnClickListener {
    public final WebViewActivity activity;
    public final PermissionRequest request;
    public final String origin;
    public final GeolocationPermissions.Callback callback;

    public SitePermissionAllowListener(WebViewActivity activity, PermissionRequest permissionRequest, String origin, GeolocationPermissions.Callback callback) {
        this.activity = activity;
        this.request = permissionRequest;
        this.origin = origin;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        this.activity.dismissBottomDialog();
        int allow = activity.pendingAllowFlags;
        int block = activity.pendingBlockFlags;
        if (activity.askCamera) {
            // Masks are camera 2, audio 4 and location 8, and -3, -5 and -9 are their complements;
            // e.g. allow 0 and block 6 with camera asked become allow 2 and block 4.
            allow |= 2;
            block &= -3;
        }
        if (activity.askAudio) {
            allow |= 4;
            block &= -5;
        }
        if (activity.askLocation) {
            allow |= 8;
            block &= -9;
        }
        // requestWebPermission gets code 1 for camera and audio together, 2 for camera only, 3 for
        // audio only and 4 for location; the first match wins, so location is asked only when no
        // media permission is needed.
        boolean protectedMedia = activity.needCameraPermission;
        if (protectedMedia && activity.needAudioPermission) {
            activity.externalIntentSent = WebViewActivity.requestWebPermission(activity, 1);
        } else if (protectedMedia) {
            activity.externalIntentSent = WebViewActivity.requestWebPermission(activity, 2);
        } else if (activity.needAudioPermission) {
            activity.externalIntentSent = WebViewActivity.requestWebPermission(activity, 3);
        } else if (activity.needLocationPermission) {
            activity.externalIntentSent = WebViewActivity.requestWebPermission(activity, 4);
        }
        // keep the request until the system permission result arrives
        if (activity.externalIntentSent) {
            activity.permissionRequest = this.request;
            activity.geoOrigin = this.origin;
            activity.geoCallback = this.callback;
            // The computed bits wait with the request; onPermissionResult writes them to DbBookPms
            // once the system grants.
            activity.permissionType = allow;
            activity.permissionState = block;
            return;
        }
        // Reached when no system request is pending: a web permission request is granted all the
        // resources it asked for, else the geolocation callback allows the origin without
        // retaining the choice.
        PermissionRequest permissionRequest = this.request;
        if (permissionRequest != null) {
            permissionRequest.grant(permissionRequest.getResources());
        } else {
            GeolocationPermissions.Callback callback = this.callback;
            if (callback != null && !TextUtils.isEmpty(this.origin)) {
                callback.invoke(this.origin, true, false);
            }
        }
        // The bits are stored for the activity's current pageHost after the grant has been given.
        DbBookPms.setPermission(this.activity.appContext, this.activity.pageHost, allow, block);
    }
}
