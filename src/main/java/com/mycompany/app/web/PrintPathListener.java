/*
 * Takes the document name chosen in DialogPrintPage and sends the web view's content to the system
 * print service under that name. An empty name shows a toast and leaves the dialog open. Otherwise
 * the dialog is closed and the resulting job is kept in printJob. If printing fails, printJob is
 * cleared and a toast names the kind of failure.
 */
package com.mycompany.app.web;

import android.content.ActivityNotFoundException;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.text.TextUtils;

import com.mycompany.app.dialog.DialogPrintPage;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;

class PrintPathListener implements DialogPrintPage.PathChangeListener {

    public final WebViewActivity activity;

    public PrintPathListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPathChange(String path) {
        if (TextUtils.isEmpty(path)) {
            MainUtil.showToast(activity.appContext, R.string.input_name);
            return;
        }
        activity.dismissPrintDialog();
        if (activity.baseContext == null || activity.webView == null) {
            return;
        }

        if (TextUtils.isEmpty(path)) {
            MainUtil.showToast(activity.appContext, R.string.input_name);
            return;
        }

        try {
            // "print" is the Context.PRINT_SERVICE name, and the web view's print adapter takes
            // the same name as the job.
            PrintManager printManager = (PrintManager) activity.baseContext.getSystemService("print");
            activity.printJob = printManager.print(path,
                    activity.webView.createPrintDocumentAdapter(path),
                    new PrintAttributes.Builder().build());
        } catch (ActivityNotFoundException e) {
            activity.printJob = null;
            MainUtil.showToast(activity.appContext, R.string.apps_none);
        } catch (Exception e) {
            activity.printJob = null;
            MainUtil.showToast(activity.appContext, R.string.not_supported);
        }
    }
}
