/*
 * Handles text entered in the news search dialog: closes the dialog, makes topic 9 with this text
 * the current news query, and reloads the news.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogEditText;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefZtwo;

class NewsSearchTextListener
implements DialogEditText.EditTextListener {
    public final WebViewActivity activity;

    public NewsSearchTextListener(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    /**
     * Cancel does nothing here. NewsSearchDismissListener still restores the news view when the dialog closes.
     */
    @Override
    public final void onCancel() {
    }

    @Override
    public final void onTextEntered(String text) {
        // The dialog is dismissed before the newsView check, so it closes even when there is no
        // news view.
        this.activity.dismissNewsSearch();
        if (this.activity.newsView == null) {
            return;
        }
        // Stored only when topic or query changes; entering the same text twice under topic 9
        // writes nothing and just reloads.
        if (PrefZtwo.newsTopic != 9 || !MainUtil.isEqualString(PrefZtwo.newsSearch, text)) {
            PrefZtwo.newsTopic = 9;
            PrefZtwo.newsSearch = text;
            PrefSet.putString(this.activity.appContext, PrefSet.ZTWO, "mNewsSearch", text);
        }
        this.activity.newsView.setLoad(true);
        this.activity.webView.reloadNews();
    }
}
