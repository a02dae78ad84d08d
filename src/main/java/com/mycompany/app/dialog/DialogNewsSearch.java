package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditText;
import com.mycompany.app.view.MyLineText;

/**
 * Bottom sheet for the news feed's search topic: a field holding the current search words
 * (PrefZtwo.newsSearch); Search hands the trimmed words to the listener, Cancel tells it nothing
 * was entered.
 */
public class DialogNewsSearch extends MyDialogBottom {

    private Context context;
    private DialogEditText.EditTextListener listener;
    private MyEditText editText;
    private MyLineText cancelView;
    private MyLineText applyView;

    public DialogNewsSearch(Activity activity, DialogEditText.EditTextListener listener) {
        super(activity);
        context = getContext();
        this.listener = listener;

        View layoutView = View.inflate(context, R.layout.dialog_news_search, null);
        TextView titleView = layoutView.findViewById(R.id.title_view);
        editText = layoutView.findViewById(R.id.edit_text);
        cancelView = layoutView.findViewById(R.id.cancel_view);
        applyView = layoutView.findViewById(R.id.apply_view);

        int textColor = MainApp.isDarkTheme ? MainApp.colorTextDark : Color.BLACK;
        titleView.setTextColor(textColor);
        editText.setTextColor(textColor);
        editText.setHintTextColor(MainApp.isDarkTheme ? MainApp.colorGrayDark : MainApp.colorGray);
        int background = MainApp.isDarkTheme
                ? R.drawable.selector_normal_dark : R.drawable.selector_normal;
        int accent = MainApp.isDarkTheme ? MainApp.colorAccentDark : MainApp.colorAccent;
        cancelView.setBackgroundResource(background);
        cancelView.setTextColor(accent);
        applyView.setBackgroundResource(background);
        applyView.setTextColor(accent);

        if (!TextUtils.isEmpty(PrefZtwo.newsSearch)) {
            editText.setText(PrefZtwo.newsSearch);
            editText.setSelection(editText.length());
        }
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    applySearch();
                    return true;
                }
                return false;
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        applyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applySearch();
            }
        });

        setContentView(layoutView);
        if (getWindow() != null) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        editText.requestFocus();
    }

    /** Empty words are refused with a hint; otherwise the listener takes them (and closes this). */
    private void applySearch() {
        if (editText == null || listener == null) {
            return;
        }
        String text = editText.getText() != null ? editText.getText().toString().trim() : null;
        if (TextUtils.isEmpty(text)) {
            MainUtil.showToast(context, R.string.news_search_empty);
            return;
        }
        listener.onTextEntered(text);
    }

    /** Back, a tap outside and Cancel. */
    @Override
    public void cancel() {
        if (listener != null) {
            listener.onCancel();
        }
        dismiss();
    }

    @Override
    public void dismiss() {
        // A null context means dismiss already ran.
        if (context == null) {
            return;
        }
        context = null;
        listener = null;
        editText = null;
        if (cancelView != null) {
            cancelView.release();
            cancelView = null;
        }
        if (applyView != null) {
            applyView.release();
            applyView = null;
        }
        super.dismiss();
    }
}
