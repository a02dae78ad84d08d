/*
 * Decides a site's camera, audio or location request for the current page. On this background
 * thread it reads the page host's stored allow and block bits from the DbBookPms table. It copies
 * them to the activity's pending flags and works out the need and ask flags there. Then, on the UI
 * thread through the WebView's post, it either answers the request from the stored choice or shows
 * a bottom dialog. That dialog's apply and cancel listeners read the same activity fields. A media
 * request arrives as a PermissionRequest, and a location request as a
 * GeolocationPermissions.Callback with its origin.
 */
package com.mycompany.app.web;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.widget.TextView;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookPms;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineText;

class SitePermissionThread extends Thread {
    public final WebViewActivity activity;
    public final PermissionRequest request;
    public final GeolocationPermissions.Callback callback;
    public final String origin;

    /**
     * Only the fields that match the kind of request are used. All of them are handed unchanged to
     * the dialog's apply and cancel listeners.
     */
    public SitePermissionThread(WebViewActivity activity, PermissionRequest permissionRequest, GeolocationPermissions.Callback callback, String origin) {
        this.activity = activity;
        this.request = permissionRequest;
        this.callback = callback;
        this.origin = origin;
    }


    @Override
    public void run() {
        // Without a context or a page host no query runs, and the flags fall back to a new
        // ChildItem's defaults.
        Context context = activity.appContext;
        String pageHost = activity.pageHost;
        MainItem.ChildItem findAllowPms = null;
        // load the stored allow / block bits of this page
        if (context != null && !TextUtils.isEmpty(pageHost)) {
            Cursor cursor = null;
            // Set to 0 up front, so a failed query leaves both allow and block at 0, the same as a
            // host with no row.
            int allow = 0;
            int block;
            try {
                // Rows are matched by _path equal to the page host, and only the first matching
                // row is read.
                cursor = DbUtil.query(DbBookPms.getInstance(context).getWritableDatabase(), "DbBookPms_table",
                        new String[]{"_allow", "_block"}, "_path=?", new String[]{pageHost}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    allow = cursor.getInt(cursor.getColumnIndex("_allow"));
                    block = cursor.getInt(cursor.getColumnIndex("_block"));
                } else {
                    allow = 0;
                    block = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
                block = 0;
            }
            // Closed outside the try, so the cursor is released after both a normal read and a
            // caught failure.
            if (cursor != null) {
                cursor.close();
            }
            findAllowPms = new MainItem.ChildItem();
            findAllowPms.allowFlags = allow;
            findAllowPms.blockFlags = block;
        }
        if (findAllowPms == null) {
            findAllowPms = new MainItem.ChildItem();
        }
        int allowFlags = findAllowPms.allowFlags;
        // The loaded bits are kept on the activity so the apply and cancel handlers can start from
        // them when they write back.
        activity.pendingAllowFlags = allowFlags;
        int blockFlags = findAllowPms.blockFlags;
        activity.pendingBlockFlags = blockFlags;
        // bit 2: camera, bit 4: audio, bit 8: location
        boolean videoAllowed = (allowFlags & 2) == 2;
        boolean audioAllowed = (allowFlags & 4) == 4;
        boolean geoAllowed = (allowFlags & 8) == 8;
        boolean videoBlocked = (blockFlags & 2) == 2;
        boolean audioBlocked = (blockFlags & 4) == 4;
        boolean geoBlocked = (blockFlags & 8) == 8;
        // A kind is needed only if the page requests it, the site has not blocked it, and
        // MainUtil.needPermission with that kind's code returns true.
        activity.needCameraPermission = activity.hasVideoPermission && !videoBlocked && MainUtil.needPermission(activity.appContext, 2);
        activity.needAudioPermission = activity.hasAudioPermission && !audioBlocked && MainUtil.needPermission(activity.appContext, 3);
        activity.needLocationPermission = activity.hasGeoPermission && !geoBlocked && MainUtil.needPermission(activity.appContext, 4);
        // ask the user when a permission is neither allowed nor blocked yet
        activity.askCamera = activity.needCameraPermission || (activity.hasVideoPermission && !videoAllowed && !videoBlocked);
        activity.askAudio = activity.needAudioPermission || (activity.hasAudioPermission && !audioAllowed && !audioBlocked);
        this.activity.askLocation = activity.needLocationPermission || (activity.hasGeoPermission && !geoAllowed && !geoBlocked);
        // Everything after this point touches the dialog and the WebView, so it runs in a posted
        // Runnable. With no WebView the request gets no answer here.
        View view = this.activity.webView;
        if (view == null) {
            return;
        }
        view.post(new Runnable() {
            @Override
            public void run() {

                boolean grant;
                // Media requests take precedence: when camera or audio is requested, the location
                // branch is never tried.
                if (activity.hasVideoPermission || activity.hasAudioPermission) {

                    // No question is needed, so the stored choice decides. Every requested media
                    // kind must be allowed; for example, video allowed but audio not, with both
                    // requested, is denied. A grant covers all resources of the request.
                    if (!activity.askCamera && !activity.askAudio) {
                        grant = false;
                        if (activity.hasVideoPermission && activity.hasAudioPermission) {
                            if (videoAllowed && audioAllowed) {
                                grant = true;
                            }
                        } else if (activity.hasVideoPermission) {
                            grant = videoAllowed;
                        } else if (activity.hasAudioPermission) {
                            grant = audioAllowed;
                        }
                        if (grant) {
                            request.grant(request.getResources());
                        } else {
                            request.deny();
                        }
                        return;
                    }
                } else if (activity.hasGeoPermission && !activity.askLocation) {
                    // Location is answered straight from the stored allow bit. Retain false means
                    // the WebView does not keep the decision itself.
                    callback.invoke(origin, geoAllowed, false);
                    return;
                }
                // Reached when a question is needed, or when no camera, audio or location flag is
                // set at all.
                if (SitePermissionThread.this.activity.webView != null) {
                    // Only one bottom dialog at a time: while one is shown, the request is denied
                    // without building another.
                    if (SitePermissionThread.this.activity.bottomDialog != null) {
                        if (request != null) {
                            request.deny();
                        } else if (callback != null) {
                            callback.invoke(origin, false, false);
                        }
                        return;
                    }
                    SitePermissionThread.this.activity.dismissBottomDialog();
                    // The dialog is built on the activity, not the application context, because it
                    // is shown as a window.
                    View inflate = View.inflate(SitePermissionThread.this.activity, R.layout.dialog_permission, null);
                    TextView urlView = inflate.findViewById(R.id.message_url);
                    TextView notiView = inflate.findViewById(R.id.message_noti);
                    TextView permissionView = inflate.findViewById(R.id.message_permission);
                    TextView applyView = inflate.findViewById(R.id.apply_view);
                    MyLineText myLineText = inflate.findViewById(R.id.cancel_view);
                    // The title row is filled and made visible only when the page has a non-empty
                    // title.
                    String title = SitePermissionThread.this.activity.webView.getTitle();
                    if (!TextUtils.isEmpty(title)) {
                        TextView titleView = inflate.findViewById(R.id.message_title);
                        if (MainApp.isDarkTheme) {
                            titleView.setTextColor(MainApp.colorTextDark);
                        } else {
                            titleView.setTextColor(Color.BLACK);
                        }
                        titleView.setText(title);
                        titleView.setVisibility(View.VISIBLE);
                    }
                    String url = SitePermissionThread.this.activity.webView.getUrl();
                    // The display form of the URL is preferred. The raw URL is shown when that
                    // form is empty.
                    String displayUrl = MainUtil.getDisplayUrl(url);
                    if (!TextUtils.isEmpty(displayUrl)) {
                        urlView.setText(displayUrl);
                    } else {
                        urlView.setText(url);
                    }
                    notiView.setText(R.string.site_permission);
                    // For example, camera plus audio reads "[ camera ]  [ audio ]" using the
                    // localized strings. Otherwise a single kind is named, in the order camera,
                    // audio, location.
                    StringBuilder sb = new StringBuilder();
                    sb.append("[ ");
                    if (activity.hasVideoPermission && activity.hasAudioPermission) {
                        sb.append(activity.getString(R.string.camera));
                        sb.append(" ]");
                        sb.append("  [ ");
                        sb.append(activity.getString(R.string.audio));
                    } else if (activity.hasVideoPermission) {
                        sb.append(activity.getString(R.string.camera));
                    } else if (activity.hasAudioPermission) {
                        sb.append(activity.getString(R.string.audio));
                    } else if (activity.hasGeoPermission) {
                        sb.append(activity.getString(R.string.location));
                    } else {
                        sb.append((String) null);
                    }
                    sb.append(" ]");
                    permissionView.setText(sb.toString());
                    // Dark theme switches the text colours, the button backgrounds and the accent
                    // colour together.
                    if (MainApp.isDarkTheme) {
                        urlView.setTextColor(MainApp.colorTextDark);
                        notiView.setTextColor(MainApp.colorTextDark);
                        permissionView.setTextColor(MainApp.colorTextDark);
                        applyView.setBackgroundResource(R.drawable.selector_normal_dark);
                        myLineText.setBackgroundResource(R.drawable.selector_normal_dark);
                        applyView.setTextColor(MainApp.colorAccentDark);
                        myLineText.setTextColor(MainApp.colorAccentDark);
                    } else {
                        urlView.setTextColor(Color.BLACK);
                        notiView.setTextColor(Color.BLACK);
                        permissionView.setTextColor(Color.BLACK);
                        applyView.setBackgroundResource(R.drawable.selector_normal);
                        myLineText.setBackgroundResource(R.drawable.selector_normal);
                        applyView.setTextColor(MainApp.colorAccent);
                        myLineText.setTextColor(MainApp.colorAccent);
                    }
                    // The two listeners take their constructor arguments in different orders:
                    // request, origin, callback for apply, and request, callback, origin for
                    // cancel.
                    applyView.setOnClickListener(new SitePermissionAllowListener(SitePermissionThread.this.activity, request, origin, callback));
                    myLineText.setOnClickListener(new SitePermissionDenyListener(activity, request, callback, origin));
                    // Keeping the dialog in activity.bottomDialog makes later requests be denied
                    // until it is dismissed.
                    activity.bottomDialog = new MyDialogBottom(activity);
                    activity.bottomDialog.setContentView(inflate);
                    activity.bottomDialog.setOnDismissListener(new SitePermissionDismissListener(activity));
                    activity.bottomDialog.show();
                }
            }
        });
    }


}
