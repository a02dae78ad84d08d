/*
 * Gives WebGridDialog the activity's castSession field. The field is read on every call, so the
 * dialog always sees the current session rather than one captured when it opened.
 */
package com.mycompany.app.web;

import com.google.android.gms.cast.framework.CastSession;

class WebViewCastSessionSource implements WebGridDialog.WebImgListener
{
    private final WebViewActivity activity;

    public WebViewCastSessionSource(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public CastSession getCastSession()
    {
        return activity.castSession;
    }
}
