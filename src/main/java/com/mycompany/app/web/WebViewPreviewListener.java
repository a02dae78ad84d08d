/*
 * Carries out the actions picked in a DialogPreview. Play, save and open first dismiss the preview
 * and every other dialog. Play prefers a connected cast session, then chooses between an image
 * preview and the video player by the check flag. Download goes to the media dialog when
 * isBotEnabled is set; otherwise it hands a waiting item back to the open DialogDownUrl. Copy only
 * puts the URL on the clipboard.
 */
package com.mycompany.app.web;

import com.google.android.gms.cast.framework.Session;
import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.dialog.DialogPreview;
import com.mycompany.app.main.MainDownAdapter;
import com.mycompany.app.main.MainDownSvc;
import com.mycompany.app.main.MainUtil;

class WebViewPreviewListener implements DialogPreview.PreviewListener
{
    private final WebViewActivity activity;

    public WebViewPreviewListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCopyPreviewUrl(String url)
    {
        MainUtil.copyText(activity.appContext, "Copied URL", url);
    }

    @Override
    public void onPlayPreview(String url, long offset, long length, boolean check)
    {
        activity.dismissPreviewDialog2();
        activity.dismissAllDialogs();
        Session castSession = activity.castSession;
        // A connected cast session wins: the video is cast with its offset and length, and nothing
        // is played locally.
        if (castSession != null && castSession.isConnected()) {
            WebViewActivity.castVideo(activity, url, offset, length);
            return;
        }
        // When check is true, the URL opens as an image preview; when false, it goes with its
        // length to playVideo, and the offset is not used.
        if (check) {
            activity.openImagePreview(url, false);
        } else {
            WebViewActivity.playVideo(activity, url, length);
        }
    }

    @Override
    public void onSavePreviewUrl(String url, String size)
    {
        activity.dismissPreviewDialog2();
        activity.dismissAllDialogs();
        activity.showSetDownDialog(url, null, size);
    }

    @Override
    public void onDownloadPreviewItem(String url)
    {
        // With isBotEnabled set, the preview dialog is left open and the media dialog is shown for
        // this URL.
        if (activity.isBotEnabled) {
            activity.showMediaDialog(url);
            return;
        }
        activity.dismissPreviewDialog2();
        DialogDownUrl downDialog = activity.downUrlDialog;
        if (downDialog == null) return;
        // Only one waiting item is applied per call, checked in this order: download item, then
        // m3u8 item, then face item. Each is cleared from the dialog before it is applied, so a
        // later call does not apply it again.
        MainDownAdapter.DownListItem downItem = downDialog.waitDownItem;
        if (downItem != null) {
            downDialog.waitDownItem = null;
            downDialog.downUrl = downItem.downUrl;
            downDialog.setDownName(downItem.name);
            downDialog.refresh(false);
            return;
        }
        MainDownSvc.M3u8Item m3u8Item = downDialog.waitM3u8Item;
        if (m3u8Item != null) {
            downDialog.waitM3u8Item = null;
            downDialog.setM3u8Item(m3u8Item);
            downDialog.refresh(false);
            return;
        }
        DialogDownUrl.FaceItem faceItem = downDialog.waitFaceItem;
        if (faceItem != null) {
            downDialog.waitFaceItem = null;
            downDialog.setFaceItem(faceItem);
            downDialog.refresh(false);
        }
    }

    @Override
    public void onOpenPreviewLink(String url)
    {
        activity.dismissPreviewDialog2();
        activity.dismissAllDialogs();
        // Stores the result of openExternalApp in externalIntentSent; the activity URL slot is
        // passed as null here.
        activity.externalIntentSent = MainUtil.openExternalApp(activity, url, null);
    }
}
