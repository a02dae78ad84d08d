/*
 * Reacts to a pick in the news topic popup menu. The item id modulo 10 gives the topic: 9 opens a
 * DialogNewsSearch wired to NewsSearchTextListener and NewsSearchDismissListener, and any other
 * value is saved as the current topic, after which the news reloads at once.
 */
package com.mycompany.app.web;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.mycompany.app.dialog.DialogNewsSearch;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefZtwo;

class NewsTopicMenuClickListener
implements PopupMenu.OnMenuItemClickListener {
    public final WebViewActivity activity;

    public NewsTopicMenuClickListener(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        if (this.activity.newsView == null) {
            return true;
        }
        // For example, id 23 gives topic 3, so ids that differ by a multiple of 10 pick the same
        // topic.
        int topic = menuItem.getItemId() % 10;
        // Topic 9 opens the news search dialog
        if (topic == 9) {
            // No dialog opens for a destroyed activity or while another dialog is showing.
            if (this.activity.isDestroyed) return true;
            if (this.activity.isDialogShowing()) return true;
            this.activity.dismissNewsSearch();
            // News stays hidden while the dialog shows. NewsSearchDismissListener shows it again on close.
            this.activity.setNewsVisible(false);
            this.activity.newsSearchDialog = new DialogNewsSearch(this.activity, new NewsSearchTextListener(this.activity));
            this.activity.newsSearchDialog.setOnDismissListener(new NewsSearchDismissListener(this.activity));
            this.activity.newsSearchDialog.show();
            return true;
        }
        if (PrefZtwo.newsTopic != topic) {
            PrefZtwo.newsTopic = topic;
            PrefSet.putInt(this.activity.appContext, PrefSet.ZTWO, "mNewsTopic", topic);
        }
        this.activity.newsView.setLoad(true);
        this.activity.webView.reloadNews();
        return true;
    }
}
