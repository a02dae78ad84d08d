package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogUrlLink;

class UrlLinkDialogActionListener
implements DialogUrlLink.UrlLinkListener {
    public final WebViewActivity activity;

    public UrlLinkDialogActionListener(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }


    /**
     * Forwards dialog events with their arguments unchanged. An add goes to runMenuAction and an
     * update goes to runPageAction.
     */
    @Override
    public final void onUrlLinkAdded(int type, String title, String url) {
        this.activity.runMenuAction(type, title, url);
    }

    @Override
    public final void onUrlLinkUpdated(int type, String title, String url, String extra) {
        this.activity.runPageAction(type, title, url, extra);
    }
}
