package com.mycompany.app.web;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * The hidden load view of the page-image sheet for Hmg pages (DialogLoadHmg); the sheet gets its
 * view directly.
 */
public class WebHmgLoad extends WebLoadView {

    /** Adds the view to parent; url is the page the sheet loads into it. */
    public WebHmgLoad(Activity activity, ViewGroup parent, String url) {
        super(activity, parent, false);
    }
}
