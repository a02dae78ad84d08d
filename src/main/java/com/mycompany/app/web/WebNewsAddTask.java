/*
 * Builds the news view once and adds it to brightView2 at full size; WebNewsRemoveTask detaches it
 * and clears activity.newsView. The view starts visible only when canShowPopup allows it, and in
 * that case it consumes a pending mNewsWait flag by entering the loading state. Tapping the view
 * opens a checkable popup of news topics, and NewsTopicMenuClickListener and
 * NewsTopicMenuDismissListener handle selection and dismissal.
 */
package com.mycompany.app.web;

import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.wview.WebNewsView;
import com.mycompany.app.wview.WebTtsView;

class WebNewsAddTask implements Runnable {
    public final WebViewActivity activity;

    public WebNewsAddTask(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void run() {
        // An existing view, or no container to add one to, makes this run do nothing.
        if (this.activity.newsView != null || this.activity.brightView2 == null) {
            return;
        }
        try {
            // newsView is set before addView, so if a later step throws, the field stays non-null
            // and later runs return at the check above.
            this.activity.newsView = new WebNewsView(this.activity.appContext);
            this.activity.newsView.initView();
            if (this.activity.canShowPopup()) {
                // mNewsWait is cleared only when the view is shown, so a hidden view leaves it
                // set.
                if (this.activity.mNewsWait) {
                    this.activity.mNewsWait = false;
                    this.activity.newsView.setLoad(true);
                }
                this.activity.newsView.setVisibility(View.VISIBLE);
            } else {
                this.activity.newsView.setVisibility(View.GONE);
            }
            this.activity.newsView.setNewsListener(new WebTtsView.TtsListener() {
                @Override
                public final void onClick() {
                    if (WebNewsAddTask.this.activity.newsView == null) {
                        return;
                    }
                    // While loading, a tap only shows a retry toast. A tap while mTabPopup is
                    // already set does nothing.
                    if (WebNewsAddTask.this.activity.newsView.isLoading) {
                        MainUtil.showToast(WebNewsAddTask.this.activity.appContext, R.string.wait_retry);
                    } else if (WebNewsAddTask.this.activity.mTabPopup == null) {
                        WebNewsAddTask.this.activity.dismissTabPopup();
                        if (MainApp.isDarkTheme) {
                            // In dark theme the activity is wrapped in MenuThemeDark so the popup
                            // is styled dark. Either way the popup is anchored on the news view.
                            WebNewsAddTask.this.activity.mTabPopup = new PopupMenu(new ContextThemeWrapper(WebNewsAddTask.this.activity, R.style.MenuThemeDark), WebNewsAddTask.this.activity.newsView);
                        } else {
                            WebNewsAddTask.this.activity.mTabPopup = new PopupMenu(WebNewsAddTask.this.activity, WebNewsAddTask.this.activity.newsView);
                        }
                        Menu menu = WebNewsAddTask.this.activity.mTabPopup.getMenu();
                        // The loop bound 10 must match this array's length. Each item's id is its
                        // index, and the item whose index equals PrefZtwo.newsTopic is checked;
                        // for example, newsTopic 4 checks news_topic_tech.
                        int[] topics = {R.string.news_topic_headline, R.string.news_topic_world, R.string.news_topic_nation, R.string.news_topic_business, R.string.news_topic_tech, R.string.news_topic_enter, R.string.news_topic_sports, R.string.news_topic_science, R.string.news_topic_health, R.string.search_url};
                        for (int i = 0; i < 10; i++) {
                            menu.add(0, i, 0, topics[i]).setCheckable(true).setChecked(i == PrefZtwo.newsTopic);
                        }
                        WebNewsAddTask.this.activity.mTabPopup.setOnMenuItemClickListener(new NewsTopicMenuClickListener(WebNewsAddTask.this.activity));
                        // mTabPopup stays non-null while the menu is shown, which blocks a second
                        // menu from opening.
                        WebNewsAddTask.this.activity.mTabPopup.setOnDismissListener(new NewsTopicMenuDismissListener(WebNewsAddTask.this.activity));
                        WebNewsAddTask.this.activity.mTabPopup.show();
                    }
                }
            });
            this.activity.brightView2.addView(this.activity.newsView, MainApp.LAYOUT_MATCH, MainApp.LAYOUT_MATCH);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
