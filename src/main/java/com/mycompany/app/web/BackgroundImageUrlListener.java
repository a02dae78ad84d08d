/*
 * Takes the URL typed for a background image and opens MainImageWallpaper through startSubActivity
 * with request code 10. The URL goes in EXTRA_PATH, with EXTRA_SHORT set to true.
 */
package com.mycompany.app.web;

import android.content.Intent;

import com.mycompany.app.dialog.DialogEditText;
import com.mycompany.app.main.image.MainImageWallpaper;

class BackgroundImageUrlListener
implements DialogEditText.EditTextListener {
    public final WebViewActivity activity;

    public BackgroundImageUrlListener(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    /**
     * Cancel does nothing. BackgroundImageUrlDismissListener releases the dialog on close.
     */
    @Override
    public final void onCancel() {
    }

    @Override
    public final void onTextEntered(String text) {
        // The input dialog is released before the wallpaper screen is started.
        this.activity.dismissEditDialog();
        Intent intent = new Intent(this.activity.appContext, MainImageWallpaper.class);
        intent.putExtra("EXTRA_SHORT", true);
        intent.putExtra("EXTRA_PATH", text);
        this.activity.startSubActivity(intent, 10);
    }
}
