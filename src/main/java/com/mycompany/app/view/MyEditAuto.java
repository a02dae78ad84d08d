package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import java.util.List;
import java.util.Locale;

/**
 * The address field: a drop-down of search suggestions plus inline completion from a list of
 * known addresses. It holds one listener of each kind in a public field and passes the events on
 * to it, so the owner can drop them all by clearing the fields.
 */
public class MyEditAuto extends AppCompatAutoCompleteTextView {

    /** The back key was released while the field had the keyboard. */
    public interface OnBackPressedListener {
        void onBackPressed();
    }

    public OnEditorActionListener editListener;
    public OnBackPressedListener keyListener;
    public View.OnFocusChangeListener focusListener;
    public TextWatcher textListener;
    public AdapterView.OnItemClickListener itemListener;
    public OnDismissListener popupListener;

    private List<String> autoList;
    private boolean ready;
    private boolean skipComp;
    /** The text as last typed, without an inline completion. */
    private String lastText = "";

    public MyEditAuto(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnEditorActionListener((view, actionId, event) ->
                editListener != null && editListener.onEditorAction(view, actionId, event));
        super.setOnItemClickListener((parent, view, position, id) -> {
            if (itemListener != null) {
                itemListener.onItemClick(parent, view, position, id);
            }
        });
        super.setOnDismissListener(() -> {
            if (popupListener != null) {
                popupListener.onDismiss();
            }
        });
        super.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (textListener != null) {
                    textListener.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (textListener != null) {
                    textListener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (textListener != null) {
                    textListener.afterTextChanged(s);
                }
            }
        });
        ready = true;
    }

    @Override
    public void setOnEditorActionListener(OnEditorActionListener listener) {
        editListener = listener;
    }

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemListener = listener;
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        // The widget's own watchers, added while it is built, go to the text view as usual.
        if (!ready) {
            super.addTextChangedListener(watcher);
            return;
        }
        textListener = watcher;
    }

    public void setOnBackPressedListener(OnBackPressedListener listener) {
        keyListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // An open drop-down takes the back key first.
        boolean handled = super.onKeyPreIme(keyCode, event);
        if (!handled && keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP && keyListener != null) {
            keyListener.onBackPressed();
        }
        return handled;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focusListener != null) {
            focusListener.onFocusChange(this, focused);
        }
    }

    /** Sets the text without filtering the drop-down or completing it inline; null clears it. */
    public void setAutoText(String text) {
        skipComp = true;
        setText(text, false);
        skipComp = false;
        lastText = text == null ? "" : text;
    }

    /** The text in the field, with any inline completion; null when empty. */
    public String getAutoText() {
        Editable text = getText();
        if (text == null || text.length() == 0) {
            return null;
        }
        return text.toString();
    }

    /** The known addresses offered as inline completion. */
    public void setAutoList(List<String> list) {
        autoList = list;
    }

    /**
     * Completes the typed text inline with the first known address that starts with it, once the
     * edit in progress has settled. The added part is selected, so typing on replaces it. Runs only
     * when text was added at the end of what was typed before.
     */
    public void setAutoComp(Editable text) {
        if (skipComp || text == null) {
            return;
        }
        final String typed = text.toString();
        boolean added = typed.length() > lastText.length() && typed.startsWith(lastText);
        lastText = typed;
        if (!added || autoList == null) {
            return;
        }
        String lower = typed.toLowerCase(Locale.US);
        String match = null;
        for (String item : autoList) {
            if (!TextUtils.isEmpty(item) && item.length() > typed.length()
                    && item.toLowerCase(Locale.US).startsWith(lower)) {
                match = item;
                break;
            }
        }
        if (match == null) {
            return;
        }
        final String rest = match.substring(typed.length());
        // Posted: the keyboard moves the cursor after the watchers have run.
        post(() -> {
            Editable now = getText();
            if (now == null || !typed.equals(now.toString())) {
                return;
            }
            skipComp = true;
            now.append(rest);
            setSelection(typed.length(), now.length());
            skipComp = false;
        });
    }

    /** Closes the drop-down and drops the suggestions and the inline completion list. */
    public void clearSuggest() {
        dismissDropDown();
        setAdapter((ArrayAdapter<String>) null);
        autoList = null;
    }
}
