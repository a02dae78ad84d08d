/*
 * Handles DialogPreview actions for a URL chosen from the URL link dialog. Play always opens an
 * image preview. Save and open pass the stored URL along with the chosen one. Each of these three
 * closes both the preview and the link dialog. Download closes only the preview and tells the link
 * dialog to update its state.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogPreview;
import com.mycompany.app.dialog.DialogUrlLink;
import com.mycompany.app.main.MainUtil;

class WebViewUrlPreviewListener implements DialogPreview.PreviewListener
{
    private final WebViewActivity activity;
    /**
     * Set at construction and passed as the second argument to showSetDownDialog and
     * openExternalApp. It is separate from the url parameter each callback receives.
     */
    private final String url;

    public WebViewUrlPreviewListener(WebViewActivity activity, String url)
    {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onCopyPreviewUrl(String url)
    {
        MainUtil.copyText(activity.appContext, "Copied URL", url);
    }

    @Override
    public void onPlayPreview(String url, long offset, long length, boolean check)
    {
        activity.dismissPreviewDialog();
        activity.dismissUrlLinkDialog();
        // Offset, length and check are ignored, so even a video URL opens as an image preview
        // here.
        activity.openImagePreview(url, false);
    }

    @Override
    public void onSavePreviewUrl(String url, String size)
    {
        activity.dismissPreviewDialog();
        activity.dismissUrlLinkDialog();
        activity.showSetDownDialog(url, this.url, size);
    }

    @Override
    public void onDownloadPreviewItem(String url)
    {
        // The link dialog stays open and only has updateState(true) called on it, if it still
        // exists.
        activity.dismissPreviewDialog();
        DialogUrlLink link = activity.urlLinkDialog;
        if (link != null) {
            link.updateState(true);
        }
    }

    @Override
    public void onOpenPreviewLink(String url)
    {
        activity.dismissPreviewDialog();
        activity.dismissUrlLinkDialog();
        activity.externalIntentSent = MainUtil.openExternalApp(activity, url, this.url);
    }
}
