package com.mycompany.app.web;

import android.content.DialogInterface;

/**
 * Dismiss listener of the ad sheet the activity shows over the album on return from the cast
 * controls: the album lets the ad go.
 */
class WebGridDialog$28 implements DialogInterface.OnDismissListener {

    private final WebGridDialog dialog;

    WebGridDialog$28(WebGridDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        dialog.afterAd();
    }
}
