/*
 * Starts saving the current page as a web archive when the download-page dialog reports a choice.
 * The encoding and mime type are stored on the activity for ArchiveSaveThread. The web view then
 * writes a .mht file into the .page temp folder, and ArchiveValueCallback receives the resulting
 * path.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogDownPage;
import com.mycompany.app.main.MainUtil;

class WebArchiveDownListener implements DialogDownPage.DownPageListener {

    public final WebViewActivity activity;

    public WebArchiveDownListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDownPage(String encoding, String mimeType) {
        if (activity.webView == null) {
            return;
        }
        activity.pendingEncoding = encoding;
        activity.pendingMimeType = mimeType;

        // A millisecond timestamp gives each save its own file name unless two saves start in the
        // same millisecond.
        String fileName = MainUtil.getTempDir(activity.appContext, ".page")
                + "/" + System.currentTimeMillis() + ".mht";
        activity.webView.saveWebArchive(fileName, false, new ArchiveValueCallback(activity));
    }
}
