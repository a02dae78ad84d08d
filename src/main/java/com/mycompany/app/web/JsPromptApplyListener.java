/*
 * On click, passes the activity and the prompt's edit text to WebViewActivity.confirmPrompt, the
 * same call JsPromptEditorActionListener makes for the keyboard action.
 */
package com.mycompany.app.web;

import android.view.View;

import com.mycompany.app.view.MyEditText;

class JsPromptApplyListener implements View.OnClickListener {
    public final MyEditText editText;
    public final WebViewActivity activity;
    
    public JsPromptApplyListener(final WebViewActivity activity, final MyEditText editText) {
        this.activity = activity;
        this.editText = editText;
    }
    
    @Override
    public final void onClick(final View view) {
        WebViewActivity.confirmPrompt(this.activity, this.editText);
    }
}
