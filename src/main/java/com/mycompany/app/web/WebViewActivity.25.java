package com.mycompany.app.web;

import util.TextFormat;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.PopupMenu;
import androidx.mediarouter.app.MediaRouteButton;

import com.bumptech.glide.RequestBuilder;
import com.google.android.gms.cast.framework.CastSession;
import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.compress.Compress;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogAllowPopup;
import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.dialog.DialogEditText;
import com.mycompany.app.dialog.DialogLoadBmg;
import com.mycompany.app.dialog.DialogPopupMenu;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.dialog.DialogSetCookie;
import com.mycompany.app.dialog.DialogSetScrFil;
import com.mycompany.app.dialog.DialogSetTrans;
import com.mycompany.app.dialog.DialogTabEdit;
import com.mycompany.app.dialog.DialogViewRead;
import com.mycompany.app.dialog.DialogWebView;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.TabDragHelper;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.GlideApp;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyEditAuto;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.view.MyTextFast;
import com.mycompany.app.view.MyWebCoord;
import java.util.ArrayList;
import java.util.List;

public class WebViewActivity extends MainActivity {
    public static final int tabLimit = MainApp.maxTabCount;

    public boolean isLocked;
    public String currentUrl3;
    public String lastUrl2;
    public String lastUrl4;
    public String lastTitle3;
    public String pageHost;
    public String savedUrl;
    public final Object tabLock = new Object();

    public Context appContext;
    public Handler handler;
    public int tabCount;
    public List<WebTabAdapter.WebTabItem> tabItems;
    public int[] tabIds;
    public int currentTabIndex;
    public int lastTabIndex;
    public int lastMenuPosition;
    public boolean isNightMode;
    public boolean isMenuOpen2;
    public boolean isLinkTouched;
    public boolean dragState;
    public boolean castVisible;

    public WebNestView webView;
    public boolean isAdNativeShown;
    public MyAdNative adView;
    public MyAdNative adView2;
    public int pendingCount;
    public List<String> pendingUrlList;
    public String pendingUrl2;
    public int scrollOffset2;
    public int barIndexAlt;
    public int scrollState;
    public int barOffset;
    public boolean barHidden;
    public boolean barHidden2;
    public boolean isBarHidden;
    public boolean fullscreenLocked;
    public boolean isDestroyed;
    public int albumMode;

    public int bottomMargin;
    public int barHeight;
    public int zoneMode;
    public int brightMode;
    public int activePointerId;

    public MyWebCoord webCoord;
    public WebVideoFrame videoFrame;
    public MyBarFrame barFrame;
    public MyAddrView addrView3;
    public WebTabBarSubView tabBarSubView;
    public MyIconView clearIcon;
    public MyEditAuto addrEdit;
    public MyTextFast titleText;
    public MediaRouteButton mediaRouteButton;
    public CastSession castSession;

    public TabDragHelper tabDragHelper;

    public WebGridDialog gridDialog;
    public WebHmgDialog hmgDialog;
    public WebEmgDialog emgDialog;
    public DialogWebView webDialog;
    public DialogAllowPopup allowPopupDialog;
    public DialogLoadBmg loadBmgDialog;
    public DialogPopupMenu popupMenuDialog;
    public DialogDownUrl downUrlDialog;
    public DialogEditText editDialog;
    public DialogSeekWebText seekTextDialog;
    public DialogTabEdit tabEditDialog;
    public DialogViewRead viewReadDialog;
    public DialogSetTrans setTransDialog;
    public DialogSetScrFil scrFilDialog;
    public DialogSetCookie cookieDialog;

    public PopupMenu popupMenu5;
    public boolean isDialogShowing;
    public boolean externalIntentSent;
    public MySnackbar snackbar3;

    public List<FaceItem> faceItems;
    public boolean hadFaceItems;
    public WebSearchAdapter searchAdapter;
    public SearchTask searchTask;

    public static class FaceItem {
        public String title;
        public String url;
        public int height;
        public boolean enabled;

        public FaceItem(String title, String url, int height, boolean enabled) {
            this.title = title;
            this.url = url;
            this.height = height;
            this.enabled = enabled;
        }
    }

    // Keeps only a window of tabs around the current one and drops the rest.
    public final boolean trimTabWindow() {
        if (PrefZtwo.maxTabCount < 3) {
            return false;
        }
        List<WebTabAdapter.WebTabItem> tabItems = this.tabItems;
        if (tabItems == null || tabItems.size() <= PrefZtwo.maxTabCount) {
            return false;
        }
        synchronized (this.tabLock) {
            ArrayList<WebTabAdapter.WebTabItem> keepList = new ArrayList<>();
            int oldCount = tabItems.size();
            // Example with maxTabCount 5 and 8 tabs: current 6 gives start 4 and end 8, which
            // overruns, so the window shifts to 3..7 and the current index becomes 3. Current 1
            // gives start -1, clamped to 0, so 0..4 is kept and the index stays 1.
            int start = this.currentTabIndex - PrefZtwo.maxTabCount / 2;
            if (start < 0) {
                start = 0;
            }
            int end = start + PrefZtwo.maxTabCount - 1;
            if (end >= oldCount) {
                // This only runs when oldCount exceeds maxTabCount, so start ends up at 1 or more
                // here.
                start = oldCount - PrefZtwo.maxTabCount;
                end = oldCount - 1;
            }
            List<WebTabAdapter.WebTabItem> updateList = null;
            List<WebTabAdapter.WebTabItem> removeList = null;
            int newIndex = 0;
            for (int i = 0; i < oldCount; i++) {
                WebTabAdapter.WebTabItem item = tabItems.get(i);
                // Null entries are dropped silently. They go into neither the kept list nor the
                // database delete.
                if (item != null) {
                    if (i < start || i > end) {
                        // A dropped tab's frame is taken out of the layout and its nest view
                        // cleared before the tab is deleted.
                        if (item.frame != null) {
                            if (webCoord != null) {
                                webCoord.removeView(item.frame);
                            }
                            item.frame.setNestView(null);
                        }
                        if (removeList == null) {
                            removeList = new ArrayList<>();
                        }
                        removeList.add(item);
                    } else {
                        // Positions are renumbered from 0 in kept order. Only tabs whose position
                        // changed are written back to the database.
                        boolean needUpdate = item.position != newIndex;
                        item.position = newIndex++;
                        if (needUpdate) {
                            if (updateList == null) {
                                updateList = new ArrayList<>();
                            }
                            // The update record carries only tabId and position, not the whole
                            // tab.
                            WebTabAdapter.WebTabItem updateItem = new WebTabAdapter.WebTabItem();
                            updateItem.tabId = item.tabId;
                            updateItem.position = item.position;
                            updateList.add(updateItem);
                        }
                        keepList.add(item);
                    }
                }
            }
            if (removeList != null && !removeList.isEmpty()) {
                DbBookTab.deleteTabs(this.appContext, removeList);
            }
            if (updateList != null && !updateList.isEmpty()) {
                DbBookTab.updatePositions(this.appContext, updateList);
            }
            this.tabItems = keepList;
            // The current tab keeps its place in the window, so its new index is the old one minus
            // the window start.
            this.currentTabIndex -= start;
            saveCurrentTabIndex(true);
            return true;
        }
    }

    public final void updateAddrVisibility(final boolean isShow) {
        if (this.addrView3 == null) {
            return;
        }
        this.addrView3.setEditMode(isShow, this.barHidden);
        this.clearIcon.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    public final void startDownload(String incAuth, String imageUrl, String imageMime,
                                    long imageSize, int intentAction, String checkUrl,
                                    boolean youtubeLink) {
        // Face items are consumed here. The fields are cleared at once so one list never feeds two
        // dialogs.
        boolean hasFaces = this.hadFaceItems;
        List<FaceItem> faceList = this.faceItems;
        this.faceItems = null;
        this.hadFaceItems = false;

        // For an Instagram video link, the current page URL replaces the link when that page is
        // also on Instagram. The flag also stops the hand-off to an external downloader below.
        boolean instaPost = false;
        String url = incAuth;
        if (intentAction == 5 && !TextUtils.isEmpty(incAuth)
                && url.startsWith("https://www.instagram.com/")) {
            instaPost = true;
            if (!TextUtils.isEmpty(this.currentUrl3)
                    && this.currentUrl3.startsWith("https://www.instagram.com/")) {
                url = this.currentUrl3;
            }
        }
        // With an external download app configured, and no faces or Instagram post involved, the
        // download goes to that app and no dialog is shown. The ad is loaded only if the intent
        // was sent and the host allows ads.
        if (!TextUtils.isEmpty(PrefAlbum.downPackage) && !TextUtils.isEmpty(PrefAlbum.downClass)
                && !hasFaces && !instaPost) {
            this.externalIntentSent = MainUtil.startDownApp(this, PrefAlbum.downPackage, PrefAlbum.downClass,
                    url, this.currentUrl3, null, imageMime);
            if (this.externalIntentSent) {
                if (!MainUtil.isAdFreeHost(this.pageHost)) {
                    this.isAdNativeShown = true;
                    loadNativeAd();
                }
            }
            // Without a handler this returns before the link, video and preview dialogs are
            // dismissed.
            if (this.handler == null) {
                return;
            }
            // Posted so the other dialogs close after the current event finishes.
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    dismissUrlLinkDialog();
                    dismissVideoListDialog();
                    dismissPreviewDialog2();
                }
            });
            return;
        }
        if (this.webView == null || this.isDestroyed) {
            return;
        }
        // Only one download dialog exists at a time. A second request is ignored while one is set.
        if (this.downUrlDialog != null) {
            return;
        }
        dismissDownUrlDialog();
        // An unspecified action is derived from the MIME type: image gives 4, video gives 5, and
        // audio or Ogg gives 6. Other types stay at 0.
        if (intentAction == 0 && !TextUtils.isEmpty(imageMime)) {
            if (imageMime.startsWith("image")) {
                intentAction = 4;
            } else if (imageMime.startsWith("video")) {
                intentAction = 5;
            } else if (imageMime.startsWith("audio") || imageMime.equals("application/ogg")
                    || imageMime.equals("application/x-ogg")) {
                intentAction = 6;
            }
        }
        MyAdNative adView;
        // A plain image download gets no ad. Every other case loads one and passes it to the
        // dialog.
        if (!youtubeLink && intentAction == 4) {
            adView = null;
        } else {
            loadNativeAd();
            adView = this.adView;
        }

        String name = null;
        if (intentAction == 5) {
            // A SoundCloud page with an .mp3 link is saved as audio under a fixed name, not as
            // video.
            if (!TextUtils.isEmpty(this.pageHost)
                    && this.pageHost.endsWith("soundcloud.com")
                    && !TextUtils.isEmpty(url) && url.contains(".mp3")) {
                imageMime = "audio/*";
                name = "Sound.mp3";
                intentAction = 6;
            } else {
                String str = MainUtil.getFileName(imageUrl);
                // Set when the base name still needs an extension appended.
                boolean addExt = false;
                if (!TextUtils.isEmpty(str)) {
                    // Cutting four characters keeps the dot, so "clip.m3u8" becomes "clip.mp4".
                    if (str.endsWith(".m3u8")) {
                        name = str.substring(0, str.length() - 4) + "mp4";
                    } else if (Compress.isVideoType(MainUtil.getExtension(str, false))) {
                        name = str;
                    } else {
                        addExt = true;
                    }
                } else if (this.webView != null) {
                    str = MainUtil.getSafeName(this.webView.getTitle());
                    addExt = !TextUtils.isEmpty(str);
                }
                if (addExt) {
                    if (!TextUtils.isEmpty(this.pageHost) && this.pageHost.endsWith("pornhub.com")) {
                        str = MainUtil.trimTitle(str, true);
                    }
                    // The extension falls back to mp4. It comes from the URL only when the URL is
                    // not a tsfile: link and its extension is a video type. For example, base
                    // "Title" with no usable URL extension becomes "Title.mp4".
                    String subTitle = "mp4";
                    if (!TextUtils.isEmpty(url) && !url.startsWith("tsfile:")) {
                        String ext = MainUtil.getExtension(url, false);
                        if (Compress.isVideoType(ext)) {
                            subTitle = ext;
                        }
                    }
                    name = TextFormat.concat(str, ".", subTitle);
                }
            }
        } else if (intentAction == 4 && youtubeLink
                && MainUtil.isGifUrl(url, null)) {
            name = MainUtil.getSafeName(this.webView.getTitle());
            if (!TextUtils.isEmpty(name)) {
                name = MainUtil.trimTitle(name, true) + ".gif";
            }
        }
        // Kept until the dialog is dismissed. A normal download records it as a downloaded URL.
        this.pendingUrl2 = checkUrl;
        setNewsVisible(false);
        // While a video frame is present, the screen orientation is locked for the dialog and
        // fullscreenLocked records it.
        if (this.videoFrame != null) {
            this.fullscreenLocked = true;
            MainUtil.setScreenLock(this, true);
        }
        String title = this.webView.getRefererUrl(url);
        // The dialog shows the referer URL for this link, or the current page URL when there is
        // none.
        String content = TextUtils.isEmpty(title) ? this.currentUrl3 : title;
        this.downUrlDialog = new DialogDownUrl(this, url, content, name, imageUrl,
                imageMime, imageSize, intentAction, hasFaces, faceList,
                this.webView.getPubList(), false, adView,
                new DialogDownUrl.DownUrlListener() {
                    @Override
                    public WebNestView getWebView() {
                        return webView;
                    }

                    @Override
                    public void onDownloadItem(String url, MainUri.UriItem downItem, int type,
                                               boolean check, String externUrl,
                                               String mime) {
                        dismissDownUrlDialog();
                        if (downItem == null) {
                            return;
                        }
                        MainApp mainApp = MainApp.getInstance(getApplicationContext());
                        if (mainApp == null) {
                            MainUtil.showToast(appContext, R.string.down_fail);
                            return;
                        }
                        if (type == 1) {
                            // Network URLs go to the app downloader, with lastUrl4 replacing an
                            // invalid MIME type. Any other URL is fetched through Glide into a
                            // target that writes to downItem.path.
                            if (URLUtil.isNetworkUrl(url)) {
                                if (MainUtil.isInvalidValue(url, mime)) {
                                    mime = lastUrl4;
                                }
                                mainApp.startDown(url, mime, downItem, false);
                            } else {
                                WebViewActivity activity = WebViewActivity.this;
                                String filePath = downItem.path;
                                Context context = activity.appContext;
                                if (context != null) {
                                    MainUtil.showToast(context, R.string.down_start);
                                    RequestBuilder builder = GlideApp.with(activity).asBitmap().load(url);
                                    builder.into(new WebViewImageDownTarget(activity, url, filePath));
                                }
                            }
                            // The URL is recorded as downloaded on both paths.
                            if (webView != null) {
                                webView.addDownUrl(url);
                            }
                        } else if (type == 3) {
                            // A blob: URL can only be read inside the page. The script fetches it,
                            // turns it into a data URL and passes it to android.onBlobData along
                            // with the page URL and file details. Anything that is not blob: is
                            // ignored here.
                            if (!TextUtils.isEmpty(url) && url.startsWith("blob:")) {
                                String fileName = downItem.fileName;
                                String fileMime = downItem.mimeType;
                                String fileType = downItem.path;
                                String fileHeader = downItem.filePath;
                                // Every value is run through jsQuote so quotes or line breaks in
                                // it cannot end the JavaScript string literal.
                                String snapValue = "var xhr=new XMLHttpRequest();xhr.open('GET'," + jsQuote(url)
                                        + ",true);xhr.responseType='blob';xhr.onload=function(e){"
                                        + "if(this.status==200){var reader=new FileReader();"
                                        + "reader.readAsDataURL(this.response);reader.onloadend=function(){"
                                        + "android.onBlobData(" + jsQuote(url) + ",";
                                snapValue = snapValue + jsQuote(currentUrl3) + "," + jsQuote(fileName)
                                        + "," + jsQuote(fileMime) + ",";
                                snapValue = snapValue + jsQuote(fileType) + ","
                                        + jsQuote(fileHeader) + ",reader.result);}}else{"
                                        + "android.onBlobData(null,null,null,null,null,null,null);"
                                        + "}};xhr.send();";
                                MainUtil.runJavascript(webView, snapValue, true);
                            }
                        } else {
                            if (MainUtil.isInvalidValue(url, mime)) {
                                mime = lastUrl4;
                            }
                            // Unlike type 1, this path passes the dialog's check flag. It also
                            // records both the pending check URL and any external URL.
                            mainApp.startDown(url, mime, downItem, check);
                            if (webView != null) {
                                if (!TextUtils.isEmpty(pendingUrl2)) {
                                    webView.addDownUrl(pendingUrl2);
                                }
                                if (!TextUtils.isEmpty(externUrl)) {
                                    webView.addDownUrl(externUrl);
                                }
                            }
                        }
                    }

                    @Override
                    public void onSaveAlbum(String snapType, String snapMime) {
                        dismissDownUrlDialog();
                        externalIntentSent = MainUtil.startDownApp(WebViewActivity.this,
                                PrefAlbum.downPackage, PrefAlbum.downClass, snapType,
                                currentUrl3, null, snapMime);
                        if (externalIntentSent) {
                            if (!MainUtil.isAdFreeHost(pageHost)) {
                                isAdNativeShown = true;
                                loadNativeAd();
                            }
                        }
                    }

                    @Override
                    public void onOpenWithApp(String youtubeUrl, String youtubeId) {
                        dismissDownUrlDialog();
                        externalIntentSent = MainUtil.startVideoApp(
                                WebViewActivity.this, youtubeUrl, youtubeId);
                    }

                    @Override
                    public void onSetDownload(String dragUrl, String mime, String size) {
                        dismissDownUrlDialog();
                        showSetDownDialog(dragUrl, mime, size);
                    }

                    @Override
                    public void onDownloadFile(String fileType, String fileHeader,
                                               String fileName, boolean isYoutube) {
                        // The dialog is closed only if an app actually accepted the intent.
                        // Otherwise it stays open.
                        if (isYoutube) {
                            externalIntentSent = MainUtil.startVideoApp(
                                    WebViewActivity.this, fileType, null);
                            if (externalIntentSent) {
                                dismissDownUrlDialog();
                            }
                        } else if (!TextUtils.isEmpty(fileName) && fileName.startsWith("text")) {
                            openTextFile(fileType, fileHeader);
                        } else if (castSession == null || !castSession.isConnected()) {
                            WebViewActivity.showPreviewDialog(WebViewActivity.this,
                                    fileType, fileName, false);
                        } else {
                            WebViewActivity.castDownloadList(WebViewActivity.this, fileType, 0L, 0L);
                        }
                    }
                });
        // With faces or an Instagram post, the dialog is attached to webCoord. The web view is
        // passed as well only for an Instagram post while a video frame is shown.
        if (hasFaces || instaPost || (faceList != null && !faceList.isEmpty())) {
            if (!instaPost || this.videoFrame == null) {
                this.downUrlDialog.setParentView(this.webCoord, null);
            } else {
                this.downUrlDialog.setParentView(this.webCoord, this.webView);
            }
        }
        this.downUrlDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissDownUrlDialog();
                WebViewActivity.this.checkWebDownload(false);
                pendingUrl2 = null;
                // The ad view passes to whichever popup dialog is still open. It is released only
                // when neither exists.
                if (popupMenuDialog != null) {
                    popupMenuDialog.setAdView(WebViewActivity.this.adView);
                } else if (allowPopupDialog != null) {
                    allowPopupDialog.setAdView(WebViewActivity.this.adView);
                } else {
                    releaseAdIfIdle();
                }
                setNewsVisible(true);
            }
        });
        this.downUrlDialog.show();
        if (this.handler == null) {
            return;
        }
        // Posted after show so the other dialogs close once the new one is up.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                dismissUrlLinkDialog();
                dismissVideoListDialog();
                dismissPreviewDialog2();
            }
        });
    }

    /**
     * Three album dialogs share one pattern, chosen by link type: emg links set albumMode 4, links
     * that are not hmg set 2, and hmg links set 6. albumMode is nonzero while a dialog owns it, so
     * a second request returns early. Every later rejection resets it to 0.
     */
    public final void showUrlDialog(String urlText, boolean isNewTab) {
        if (MainUtil.isEmgLink(urlText)) {
            String albumUrl = MainUtil.getEmgUrl(urlText);
            if (this.webView == null || this.isDestroyed) {
                return;
            }
            if (isDialogShowing()) {
                return;
            }
            dismissSelectDialog2();
            if (TextUtils.isEmpty(albumUrl) || "file:///android_asset/shortcut.html".equals(albumUrl)
                    || "about:blank".equals(albumUrl)) {
                MainUtil.showToast(this.appContext, R.string.not_supported_page);
                return;
            }
            if (this.albumMode != 0) {
                return;
            }
            this.albumMode = 4;
            boolean isSharedFile = false;
            // A page opened from a shared file uses its file URL, which must be a network URL. The
            // asset shortcut page and about:blank are refused.
            if (!TextUtils.isEmpty(this.webView.getFileUrl())) {
                String fileUrl = this.webView.getFileUrl();
                if ("file:///android_asset/shortcut.html".equals(fileUrl)
                        || "about:blank".equals(fileUrl)) {
                    this.albumMode = 0;
                    MainUtil.showToast(this.appContext, R.string.not_supported_page);
                    return;
                }
                if (!URLUtil.isNetworkUrl(fileUrl)) {
                    this.albumMode = 0;
                    MainUtil.showToast(this.appContext, R.string.invalid_url);
                    return;
                }
                isSharedFile = true;
                albumUrl = fileUrl;
            }
            this.emgDialog = new WebEmgDialog(this, albumUrl, isSharedFile,
                    new WebViewCastSessionSource2(this));
            this.emgDialog.setOnDismissListener(new WebViewSettingsDismissListener(this));
            if (this.mediaRouteButton != null) {
                showCastControl();
            }
            clearTransientState();
            this.isDialogShowing = true;
            // The page is paused while the album dialog covers it.
            this.webView.onPause();
            this.emgDialog.show();
            return;
        }
        if (!MainUtil.isHmgLink(urlText, MainUtil.getHost(urlText, true))) {
            if (this.webView == null || this.isDestroyed) {
                return;
            }
            if (isDialogShowing()) {
                return;
            }
            dismissGridDialog();
            if (TextUtils.isEmpty(urlText) || "file:///android_asset/shortcut.html".equals(urlText)
                    || "about:blank".equals(urlText)) {
                MainUtil.showToast(this.appContext, R.string.not_supported_page);
                return;
            }
            if (this.albumMode != 0) {
                return;
            }
            this.albumMode = 2;
            boolean isSharedFile = false;
            String albumUrl = urlText;
            int loadType = 0;
            // A new tab skips the file URL check. Otherwise, with no file URL, the current web
            // view is queued for loading and the dialog gets load type 2.
            if (!isNewTab) {
                if (!TextUtils.isEmpty(this.webView.getFileUrl())) {
                    String fileUrl = this.webView.getFileUrl();
                    if ("file:///android_asset/shortcut.html".equals(fileUrl)
                            || "about:blank".equals(fileUrl)) {
                        this.albumMode = 0;
                        MainUtil.showToast(this.appContext, R.string.not_supported_page);
                        return;
                    }
                    if (!URLUtil.isNetworkUrl(fileUrl)) {
                        this.albumMode = 0;
                        MainUtil.showToast(this.appContext, R.string.invalid_url);
                        return;
                    }
                    isSharedFile = true;
                    albumUrl = fileUrl;
                } else {
                    WebLoadTask.getInstance().setView(this.webView);
                    loadType = 2;
                }
            }
            this.gridDialog = new WebGridDialog(this, albumUrl, isSharedFile, isNewTab, loadType,
                    new WebViewCastSessionSource(this));
            this.gridDialog.setOnDismissListener(new WebViewSetupDismissListener(this));
            if (this.mediaRouteButton != null) {
                showCastControl();
            }
            clearTransientState();
            this.isDialogShowing = true;
            this.webView.onPause();
            this.gridDialog.show();
            return;
        }
        if (this.webView == null || this.isDestroyed) {
            return;
        }
        if (isDialogShowing()) {
            return;
        }
        dismissHmgDialog();
        if (TextUtils.isEmpty(urlText) || "file:///android_asset/shortcut.html".equals(urlText)
                || "about:blank".equals(urlText)) {
            MainUtil.showToast(this.appContext, R.string.not_supported_page);
            return;
        }
        if (this.albumMode != 0) {
            return;
        }
        this.albumMode = 6;
        boolean isSharedFile = false;
        String albumUrl = urlText;
        if (!TextUtils.isEmpty(this.webView.getFileUrl())) {
            String fileUrl = this.webView.getFileUrl();
            if ("file:///android_asset/shortcut.html".equals(fileUrl)
                    || "about:blank".equals(fileUrl)) {
                this.albumMode = 0;
                MainUtil.showToast(this.appContext, R.string.not_supported_page);
                return;
            }
            if (!URLUtil.isNetworkUrl(fileUrl)) {
                this.albumMode = 0;
                MainUtil.showToast(this.appContext, R.string.invalid_url);
                return;
            }
            isSharedFile = true;
            albumUrl = fileUrl;
        }
        this.hmgDialog = new WebHmgDialog(this, albumUrl, isSharedFile);
        this.hmgDialog.setOnDismissListener(new WebViewBookmarkDismissListener(this));
        if (this.mediaRouteButton != null) {
            showCastControl();
        }
        clearTransientState();
        this.isDialogShowing = true;
        this.webView.onPause();
        this.hmgDialog.show();
    }

    public final void dismissScrFilDialog() {
        if (this.scrFilDialog != null && this.scrFilDialog.isShowing()) {
            this.scrFilDialog.dismiss();
        }
        // The reference is cleared even when the dialog was not showing, so a later show always
        // builds a new one.
        this.scrFilDialog = null;
    }

    public final void cancelSearchTask(boolean isNone) {
        // cancel(false) does not interrupt a running task. The reference is dropped either way,
        // and a late result no longer reaches this activity through it.
        if (this.searchTask != null && this.searchTask.status != MyAsyncTask.Status.FINISHED) {
            this.searchTask.cancel(false);
        }
        this.searchTask = null;
        if (this.searchAdapter != null) {
            this.searchAdapter.release();
            this.searchAdapter = null;
        }
        // Suggestions are cleared only when the search suggestion preference is on.
        if (PrefZtwo.searchSuggest && this.addrEdit != null) {
            this.addrEdit.clearSuggest();
        }
    }

    public final void openSecretSettings() {
        if (!MainUtil.canOpenSecret()) {
            return;
        }
        Intent intent = MainUtil.getSecretIntent(this.appContext, PrefSecret.lockType);
        intent.putExtra("EXTRA_TYPE", 2);
        startSubActivity(intent, 3);
    }

    public final void dismissSetTransDialog() {
        if (this.setTransDialog != null && this.setTransDialog.isShowing()) {
            this.setTransDialog.dismiss();
        }
        this.setTransDialog = null;
    }

    /**
     * Wraps a value as a single-quoted JavaScript string literal. A null becomes the text 'null',
     * not JavaScript null.
     */
    private static String jsQuote(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length() + 2);
        sb.append('\'');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Quotes and backslashes get a backslash, so a'b becomes 'a\'b'.
            if (c == '\'' || c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c == '\u2028' || c == '\u2029' || c == '<' || c == '>') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        sb.append('\'');
        return sb.toString();
    }
}
