/*
 * Opens the storage settings screen. prepareStorageSetting runs first, and SettingStorage starts
 * only if the WebView still exists after that.
 */
package com.mycompany.app.web;

import android.content.Intent;
import android.view.View;

import com.mycompany.app.setting.SettingStorage;

class StorageSettingClickListener implements View.OnClickListener {
    public final WebViewActivity activity;

    public StorageSettingClickListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        WebViewActivity.prepareStorageSetting(this.activity);
        if (this.activity.webView == null) {
            return;
        }
        this.activity.startActivity(new Intent(this.activity.appContext, SettingStorage.class));
    }
}
