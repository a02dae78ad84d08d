/*
 * Confirms the JavaScript prompt through WebViewActivity.confirmPrompt on any editor action,
 * whatever the action id or key event.
 */
package com.mycompany.app.web;

import android.view.KeyEvent;
import android.widget.TextView;

import com.mycompany.app.view.MyEditText;

class JsPromptEditorActionListener implements TextView.OnEditorActionListener {
    public final MyEditText editText;
    public final WebViewActivity activity;
    
    public JsPromptEditorActionListener(final WebViewActivity activity, final MyEditText editText) {
        this.activity = activity;
        this.editText = editText;
    }
    
    @Override
    public final boolean onEditorAction(final TextView textView, final int n, final KeyEvent keyEvent) {
        WebViewActivity.confirmPrompt(this.activity, this.editText);
        // Returning true marks the action as handled, so the default handling for it does not run.
        return true;
    }
}
