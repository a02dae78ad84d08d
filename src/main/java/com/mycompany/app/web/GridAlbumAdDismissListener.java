package com.mycompany.app.web;

import android.content.DialogInterface;

/**
 * Dismiss listener of the ad sheet the activity shows over the album on return from the cast
 * controls: the album lets the ad go.
 */
class GridAlbumAdDismissListener implements DialogInterface.OnDismissListener {

    private final WebGridDialog dialog;

    GridAlbumAdDismissListener(WebGridDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        dialog.afterAd();
    }
}
