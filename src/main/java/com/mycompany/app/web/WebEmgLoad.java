package com.mycompany.app.web;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * The hidden load view of the page-image sheet for Emg pages (DialogLoadEmg); the sheet gets its
 * view directly.
 */
public class WebEmgLoad extends WebLoadView {

    /** Adds the view to parent; url is the page the sheet loads into it. */
    public WebEmgLoad(Activity activity, ViewGroup parent, String url) {
        super(activity, parent, false);
    }
}
