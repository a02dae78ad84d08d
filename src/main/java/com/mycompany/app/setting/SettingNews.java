/*
 * Builds the rows from PrefZtwo and PrefZtri and writes each check tap straight back to memory and
 * to storage. The topic row opens a choice list. A plain topic is stored at once, while the search
 * topic first asks for words through DialogNewsSearch. Both paths end in setTopic, which writes
 * the topic and words together, clears the cached feed only on a real change and rebuilds the
 * rows.
 */
package com.mycompany.app.setting;

import android.os.Bundle;

import com.mycompany.app.data.DataNews;
import com.mycompany.app.dialog.DialogEditText;
import com.mycompany.app.dialog.DialogNewsSearch;
import com.mycompany.app.pref.PrefCore;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of the news feed on the quick access page: news on or off, the news view on the
 * page, the topic (the last one searches words of the user's) and the refresh of old news.
 * A new topic drops the cached feed (DataNews), so the next load fetches that topic.
 */
public class SettingNews extends SettingActivity {

    /**
     * Row ids, which are also each row's place in the list built by getRows.
     */
    private static final int ROW_ON = 0;
    private static final int ROW_QUICK = 1;
    private static final int ROW_TOPIC = 2;
    private static final int ROW_REFRESH = 3;

    // Topic names by PrefZtwo.newsTopic; the last one searches PrefZtwo.newsSearch
    private static final int[] TOPICS = {
            R.string.news_topic_headline, R.string.news_topic_world, R.string.news_topic_nation,
            R.string.news_topic_business, R.string.news_topic_tech, R.string.news_topic_enter,
            R.string.news_topic_sports, R.string.news_topic_science, R.string.news_topic_health,
            R.string.news_search_title
    };
    /**
     * Index of the last TOPICS entry; there are ten entries, 0 to 9.
     */
    private static final int TOPIC_SEARCH = 9;

    /**
     * Not null while the search dialog is open; used to block a second dialog and to close it on
     * destroy.
     */
    private DialogNewsSearch searchDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initList(R.string.news_title, getRows());
    }

    private List<SettingListAdapter.SettingItem> getRows() {
        // Keeps the stored topic inside TOPICS, e.g. -1 shows 0 and 12 shows 9.
        int topic = Math.max(0, Math.min(TOPIC_SEARCH, PrefZtwo.newsTopic));
        String topicText = getString(TOPICS[topic]);
        // The search words are shown only for the search topic, as the topic name, a colon and the
        // words.
        if (topic == TOPIC_SEARCH && PrefZtwo.newsSearch != null) {
            topicText += ": " + PrefZtwo.newsSearch;
        }
        List<SettingListAdapter.SettingItem> rows = new ArrayList<>();
        rows.add(new SettingListAdapter.SettingItem(ROW_ON, R.string.news_title, 0,
                PrefZtwo.mNewsOn, true, 0));
        rows.add(new SettingListAdapter.SettingItem(ROW_QUICK, R.string.news_quick, 0,
                PrefZtri.mNewsQuick, true, 0));
        rows.add(new SettingListAdapter.SettingItem(ROW_TOPIC, R.string.news_topic, topicText, 0));
        rows.add(new SettingListAdapter.SettingItem(ROW_REFRESH, R.string.news_refresh,
                R.string.news_refresh_info, PrefZtwo.mAutoRefresh, true, 0));
        return rows;
    }

    @Override
    protected void onItemClick(int pos, boolean isChecked, int value) {
        switch (pos) {
            case ROW_ON:
                PrefZtwo.mNewsOn = isChecked;
                PrefSet.putBoolean(this, PrefSet.ZTWO, "mNewsOn", isChecked);
                break;
            case ROW_QUICK:
                PrefZtri.mNewsQuick = isChecked;
                PrefSet.putBoolean(this, PrefSet.ZTRI, "mNewsQuick", isChecked);
                break;
            case ROW_TOPIC:
                CharSequence[] labels = new CharSequence[TOPICS.length];
                for (int i = 0; i < labels.length; i++) {
                    labels[i] = getString(TOPICS[i]);
                }
                // The list opens on the stored topic number.
                showChoice(R.string.news_topic, labels, PrefZtwo.newsTopic, new ChoiceListener() {
                    @Override
                    public void onChoice(int index) {
                        // The search topic is not stored here; it changes only once words are
                        // entered, so a cancelled dialog keeps the old topic.
                        if (index == TOPIC_SEARCH) {
                            showSearch();
                        } else {
                            // A plain topic keeps the words already stored, so they are still
                            // there when the search topic is picked again.
                            setTopic(index, PrefZtwo.newsSearch);
                        }
                    }
                });
                break;
            case ROW_REFRESH:
                PrefZtwo.mAutoRefresh = isChecked;
                PrefSet.putBoolean(this, PrefSet.ZTWO, "mAutoRefresh", isChecked);
                break;
            default:
                break;
        }
    }

    /** Asks for the words of the search topic. */
    private void showSearch() {
        // Blocks a second dialog while one is open, and any dialog once the screen is finishing.
        if (searchDialog != null || isFinishing()) {
            return;
        }
        searchDialog = new DialogNewsSearch(this, new DialogEditText.EditTextListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onTextEntered(String text) {
                setTopic(TOPIC_SEARCH, text);
                dismissSearch();
            }
        });
        // Clearing the field on dismiss lets the next showSearch open a new dialog.
        searchDialog.setOnDismissListener(dialog -> searchDialog = null);
        searchDialog.show();
    }

    private void dismissSearch() {
        if (searchDialog != null) {
            searchDialog.dismiss();
            searchDialog = null;
        }
    }

    /** Stores the topic and its search words; a change drops the cached feed. */
    private void setTopic(int topic, String search) {
        // A change is a different topic, or the search topic with different words. For example,
        // topic 9 with "mars" while 9 and "mars" are stored changes nothing and keeps the cache.
        if (topic != PrefZtwo.newsTopic || (topic == TOPIC_SEARCH
                && !search.equals(PrefZtwo.newsSearch))) {
            PrefZtwo.newsTopic = topic;
            PrefZtwo.newsSearch = search;
            // Topic and words are written in one edit, so they are stored together.
            new PrefCore(this, PrefSet.ZTWO).putInt("mNewsTopic", topic)
                    .putString("mNewsSearch", search).apply();
            // Dropping the cached items makes the next load fetch the new topic.
            DataNews.getInstance().setItems(null);
        }
        // Rows are rebuilt even without a change, so the topic summary matches what is stored.
        setRows(getRows());
    }

    @Override
    protected void onDestroy() {
        // Closes an open search dialog before the screen goes away.
        dismissSearch();
        super.onDestroy();
    }
}
