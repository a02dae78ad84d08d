package com.mycompany.app.web;

/** Dismiss listener of the ad sheet shown over the Emg album: as for the grid album. */
class EmgAlbumAdDismissListener extends GridAlbumAdDismissListener {

    EmgAlbumAdDismissListener(WebEmgDialog dialog) {
        super(dialog);
    }
}
