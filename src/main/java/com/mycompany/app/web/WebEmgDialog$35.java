package com.mycompany.app.web;

/** Dismiss listener of the ad sheet shown over the Emg album: as for the grid album. */
class WebEmgDialog$35 extends WebGridDialog$28 {

    WebEmgDialog$35(WebEmgDialog dialog) {
        super(dialog);
    }
}
