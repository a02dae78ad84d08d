package com.mycompany.app.dialog;

import android.app.Activity;

import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowses.R;

/**
 * Bottom sheet for the news feed's search topic: a field holding the current search words
 * (PrefZtwo.newsSearch); Search hands the trimmed words to the listener, Cancel tells it nothing
 * was entered.
 */
public class DialogNewsSearch extends DialogEditText {

    public DialogNewsSearch(Activity activity, DialogEditText.EditTextListener listener) {
        super(activity, R.string.news_search_title, PrefZtwo.newsSearch,
                activity.getString(R.string.news_search_hint), false, R.string.news_search_apply,
                R.string.news_search_empty, listener);
    }
}
