/*
 * On click, confirms the activity's pending JsResult when one is set and nulls the field, then
 * closes the dialog through cancelJsDialog; with no pending result only the dialog closes.
 */
package com.mycompany.app.web;

import android.view.View;
import android.webkit.JsResult;

class JsAlertApplyListener implements View.OnClickListener {
    public final WebViewActivity activity;
    
    public JsAlertApplyListener(final WebViewActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View view) {
        final JsResult jsResult = this.activity.jsResult;
        if (jsResult != null) {
            jsResult.confirm();
            this.activity.jsResult = null;
        }
        this.activity.cancelJsDialog();
    }
}
