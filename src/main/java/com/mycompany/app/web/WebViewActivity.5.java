package com.mycompany.app.web;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.PopupMenu;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.mycompany.app.data.book.DataBookPop;
import com.mycompany.app.dialog.DialogEditText;
import com.mycompany.app.dialog.DialogMenuList;
import com.mycompany.app.dialog.DialogQuickEdit;
import com.mycompany.app.dialog.DialogSetCookie;
import com.mycompany.app.dialog.DialogSetJava;
import com.mycompany.app.dialog.DialogWebBookEdit;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBehaviorTop;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.wview.WebDownView;
import com.mycompany.app.wview.WebHandView;
import com.mycompany.app.wview.WebManaView;
import com.mycompany.app.wview.WebZoomView;
import java.net.URLDecoder;
import java.util.Locale;

/**
 * Browser activity. The static helpers below take the activity as an argument and work directly on
 * its public fields.
 */
public class WebViewActivity extends MainActivity {
    public Context appContext;
    public DialogMenuList menuListDialog;
    public MyIconView clearIcon;
    public String pendingText;
    public MyFadeFrame fadeFrame3;
    public boolean isKeepScreen;
    public DialogEditText editDialog;
    public DialogWebBookEdit bookEditDialog;
    public int currentTabIndex;
    public String lastMediaUrl;
    public int scrollOffset2;
    public DialogQuickEdit quickEditDialog;
    public int pendingCount;
    public boolean isDestroyed;
    public boolean fullscreenMode;
    public boolean isPipMode;
    public int currentMode;
    public String pendingPath;
    public boolean autoPlay;
    public WebNestView fullNestView;
    public WebNestView webView;
    public boolean isDialogShowing;
    public WebNestView cachedView;
    public boolean actionConsumed;
    public WebDownView downView;
    public int savedScrollY;
    public boolean blockRequested;
    public int dragState2;
    public int dialogCount;
    public int statusBarHeight;
    public boolean isLoadFinished;
    public WebHandView handView;
    public boolean hasVideoPermission;
    public boolean blocked;
    public boolean hasAudioPermission;
    public boolean hasGeoPermission;
    public DialogSetJava javaDialog;
    public boolean hasProtectedMedia;
    public boolean hasMidiAccess;
    public RecyclerView recyclerView;
    public WebReadTask readTask;
    public boolean hasGeoRequest;
    public MyAddrView addrView2;
    public boolean hasNotification;
    public boolean darkMode;
    public int navBarHeight;
    public boolean hasClipboard;
    public boolean hasBackground;
    public boolean isWideView;
    public DialogSetCookie cookieDialog;
    public int pendingFlags;
    public int pendingAudioCount;
    public MyAdNative adView2;
    /**
     * Despite the name, showJsDialog also keeps its JS message dialog here.
     */
    public MyDialogBottom fileChooserDialog;
    public String inputText;
    /**
     * Pending result of the JS dialog shown by showJsDialog; it is null once answered.
     */
    public JsResult jsResult;
    public MyBrightRelative brightView2;
    public String currentUrl3;
    public int errorCode;
    public String pageHost;
    public WebVideoFrame videoFrame;
    public String pageTitle;
    public MyBarFrame barFrame;
    public boolean isLoadingFrame;
    public MyDialogBottom menuBottomDialog;
    public boolean isStarted;
    public MyBarFrame topBarFrame;
    public WebNestFrame nestFrame2;
    public int toolbarHeight;
    public PopupMenu linkMenu;
    public boolean isResumedState;
    public MyBehaviorTop topBehavior;
    public View customView;
    public boolean isFocused;
    public boolean isCreated;
    public int bottomHeight;
    public WebZoomView zoomView;
    public WebNestView subNestView;
    public PopupMenu popupMenu2;
    public PopupMenu popupMenu5;
    public WebManaView managerView;
    public final Object tabLock = new Object();

    /**
     * Sorts a navigation into an action code, then acts on it. Classification uses the decoded
     * URL, but every handler below receives the original one. Without a WebView, with the one
     * excluded URL suffix, or with a link already taken by handleRawTextLink, the navigation is
     * consumed and nothing else happens.
     */
    public static boolean overrideUrlLoading(WebViewActivity activity, String originalUrl) {
        String decodedUrl = originalUrl;
        if (activity.webView != null
                && (TextUtils.isEmpty(originalUrl) || !originalUrl.endsWith("aionet.meb.gov.tr/sahte.aspx"))
                && !activity.handleRawTextLink(originalUrl)) {
            WebNestView nestView = activity.webView;
            String currentUrl = activity.currentUrl3;
            int actionCode;
            check: {
                if (nestView == null || TextUtils.isEmpty(originalUrl)) {
                    actionCode = 0;
                    break check;
                }
                if (originalUrl.startsWith("http")) {
                    if (!originalUrl.startsWith("://", 4) && !originalUrl.startsWith("s://", 4)) {
                        try {
                            decodedUrl = URLDecoder.decode(originalUrl, "UTF-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (MainUtil.isPdfUrl(decodedUrl)) {
                        actionCode = 5; //pdf
                        break check;
                    }
                } else if (originalUrl.startsWith("tel:") ||
                        originalUrl.startsWith("mailto:") ||
                        originalUrl.startsWith("sms:")) {
                    if (MainUtil.openAppUrl(activity, originalUrl)) {
                        actionCode = 12; //external app
                    } else {
                        actionCode = 1;
                    }
                    break check;
                } else if (originalUrl.startsWith("data:text/html")) {
                    actionCode = 15;
                    break check;
                }
                // An empty host means a non-web scheme or an unparsable URL. This branch settles
                // every such case, so later code can rely on iframeDomain being non-empty.
                String iframeDomain = MainUtil.getHost(decodedUrl, false);
                if (TextUtils.isEmpty(iframeDomain)) {
                    if (MainUtil.isWebUrl(decodedUrl)) {
                        // Bit 2 of tabFlags sends every link that differs from the current URL to
                        // a frame, but only once the current page has content.
                        if ((PrefZtwo.openFlags & 2) == 2 &&
                                !MainUtil.isSameUrl(currentUrl, decodedUrl) &&
                                nestView.getContentHeight() > 0) {
                            actionCode = 3;
                        } else if (PrefZtwo.newTabLink &&
                                !MainUtil.isSameUrl(currentUrl, decodedUrl) &&
                                ("file:///android_asset/shortcut.html".equals(currentUrl) ||
                                        nestView.getContentHeight() > 0)) {
                            actionCode = 2; //new tab
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            actionCode = 0;
                        } else {
                            nestView.loadUrl(decodedUrl);
                            actionCode = 1;
                        }
                    } else {
                        boolean isValidUrl = false;
                        if (!TextUtils.isEmpty(decodedUrl) &&
                                decodedUrl.startsWith("abp:subscribe")) {
                            int urlStart = decodedUrl.indexOf("http");
                            // "abp:subscribe" already takes the first characters, so a found
                            // "http" is never at index 0. The subscription URL runs from that
                            // "http" through the end of ".txt".
                            if (urlStart > 0 && urlStart < decodedUrl.length()) {
                                int urlEnd = decodedUrl.indexOf(".txt", urlStart);
                                isValidUrl = (urlEnd > urlStart && urlEnd + 4 <= decodedUrl.length());
                            }
                        }
                        if (isValidUrl) {
                            actionCode = 7; //adblock
                        } else if (decodedUrl.contains("yahoo.co.jp") &&
                                MainUtil.getIntentUrl(decodedUrl, true) != null ||
                                PrefPdf.appLinkMode == 1 &&
                                        MainUtil.getIntentUrl(decodedUrl, false) != null) {
                            actionCode = 11;
                        } else if (PrefPdf.appLinkMode != 0) {
                            actionCode = 10;
                        } else if (MainUtil.openAppUrl(activity, decodedUrl)) {
                            actionCode = 12; //external app
                        } else {
                            actionCode = 1;
                        }
                    }
                    break check;
                }
                if (iframeDomain.endsWith("tsyndicate.com")) {
                    actionCode = 9;
                    break check;
                }
                boolean isValidUrl = false;
                if (!TextUtils.isEmpty(decodedUrl) &&
                        decodedUrl.startsWith("https://subscribe.adblockplus.org/?location=http")) {
                    int urlEnd = decodedUrl.indexOf(".txt", 44);
                    isValidUrl = (urlEnd > 44 && urlEnd + 4 <= decodedUrl.length());
                }
                if (isValidUrl) {
                    actionCode = 7; //adblock
                    break check;
                }
                String currentDomain = MainUtil.getHost(currentUrl, true);
                if (decodedUrl.contains(".googlevideo.com/videoplayback?")) {
                    actionCode = 6; //download
                    break check;
                }
                if (PrefWeb.popupBlock != 0) {
                    boolean isDomainEmpty = TextUtils.isEmpty(currentDomain);
                    // A popup-like URL is blocked unless the current page's domain is on the allow
                    // list. An empty current domain is never treated as allowed.
                    if (MainUtil.isPopupUrl(decodedUrl, iframeDomain) &&
                            (isDomainEmpty ||
                                    !DataBookPop.getInstance().isAllowed(currentUrl,
                                            currentDomain))) {
                        actionCode = 8;
                        break check;
                    }
                    // A link leaving a filtered host for an unfiltered one is dropped. Action 9
                    // only updates the menu badge.
                    if (MainUtil.isFilteredHost(currentDomain) &&
                            !MainUtil.isFilteredHost(iframeDomain)) {
                        actionCode = 9;
                        break check;
                    }
                    // A Google page linking to a non-Google, non-auth host (other than youtu.be)
                    // opens in a separate frame instead of replacing the page.
                    if (!isDomainEmpty &&
                            MainUtil.isGoogleHost(currentDomain)) {
                        boolean isAuthDomain = (!TextUtils.isEmpty(iframeDomain) &&
                                (MainUtil.isGoogleHost(iframeDomain) ||
                                        iframeDomain.endsWith("accounts.google.com")));
                        if (!isAuthDomain && !iframeDomain.endsWith("youtu.be")) {
                            actionCode = 3;
                            break check;
                        }
                    }
                    if (MainUtil.isAdUrl(decodedUrl, iframeDomain) &&
                            !MainUtil.isAllowedPage(currentUrl) &&
                            (isDomainEmpty ||
                                    !DataBookPop.getInstance().isAllowed(currentUrl,
                                            currentDomain))) {
                        actionCode = 4;
                        break check;
                    }
                }
                if (MainUtil.isWebUrl(decodedUrl)) {
                    if (decodedUrl.startsWith("https://play.google.com/store/apps/details")) {
                        // Store links followed from a Play page stay in the WebView. appLinkMode 2
                        // asks the user first, 0 tries the store app, and any other value falls
                        // through to normal link handling.
                        if (!currentUrl.startsWith("https://play.google.com")) {
                            int appLinkMode = PrefPdf.appLinkMode;
                            if (appLinkMode == 2) {
                                actionCode = 13;
                                break check;
                            }
                            if (appLinkMode == 0 && MainUtil.openAppUrl(activity, decodedUrl)) {
                                actionCode = 12; //external app
                                break check;
                            }
                        }
                    } else if (PrefAlbum.openAppLink && MainUtil.openAppUrl(activity, decodedUrl)) {
                        actionCode = 12; //external app
                        break check;
                    }
                    if ((PrefZtwo.openFlags & 2) == 2 &&
                            !MainUtil.isSameUrl(currentUrl, decodedUrl) && nestView.getContentHeight() > 0) {
                        actionCode = 3;
                    } else {
                        // a google search result opened from a google page stays in this tab
                        boolean sameDomain = false;
                        if (!TextUtils.isEmpty(currentDomain) &&
                                !TextUtils.isEmpty(decodedUrl) &&
                                !TextUtils.isEmpty(iframeDomain)) {
                            sameDomain = currentDomain.endsWith("google.com");
                            sameDomain &= iframeDomain.endsWith("google.com");
                            sameDomain &= (decodedUrl.lastIndexOf("&sclient=") != -1);
                        }
                        if (PrefZtwo.newTabLink &&
                                !MainUtil.isSameUrl(currentUrl, decodedUrl) &&
                                ("file:///android_asset/shortcut.html".equals(currentUrl) ||
                                        nestView.getContentHeight() > 0) && !sameDomain) {
                            actionCode = 2; //new tab
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            actionCode = 0;
                        } else {
                            nestView.loadUrl(decodedUrl);
                            actionCode = 1;
                        }
                    }
                } else if (decodedUrl.contains("yahoo.co.jp") && MainUtil.getIntentUrl(decodedUrl, true) != null ||
                        PrefPdf.appLinkMode == 1 &&
                                MainUtil.getIntentUrl(decodedUrl, false) != null) {
                    actionCode = 11;
                } else if (PrefPdf.appLinkMode != 0) {
                    actionCode = 10;
                } else if (MainUtil.openAppUrl(activity, decodedUrl)) {
                    actionCode = 12; //external app
                } else {
                    actionCode = 1;
                }
            }
            // Actions: 2 new tab, 3 frame, 4 popup menu, 5 PDF download, 6 media download, 7 copy
            // the subscription URL, 8 popup check, 9 badge only, 10 and 13 app-block snackbar, 11
            // intent URL in a frame, 12 external app opened, 15 inline HTML.
            if (actionCode == 2) { //new tab
                activity.setUrlFocus(false);
                activity.openUrl(originalUrl, activity.currentUrl3);
            } else if (actionCode == 3) {
                activity.switchToFrame(null, originalUrl, true, PrefTts.tabBackground);
            } else if (actionCode == 4) {
                activity.showPopupMenuDialog(originalUrl, true, false);
            } else if (actionCode == 5) { //pdf
                activity.startDownload(originalUrl, null,
                        "application/pdf", 0L, 2, null, false);
            } else if (actionCode == 6) { //download
                if (!activity.isDestroyed) {
                    int mimeIndex = originalUrl.indexOf("&mime=");
                    String mimeType = "video/*";
                    if (mimeIndex != -1) {
                        String mimeTag = originalUrl.substring(mimeIndex + 6);
                        if (!TextUtils.isEmpty(mimeTag) && mimeTag.startsWith("audio")) {
                            mimeType = "audio/*";
                        }
                    }
                    activity.startDownload(originalUrl, null, mimeType, 0L, 0, null, false);
                }
            } else if (actionCode == 7) { // adblock url
                // The subscription URL is extracted again from the original URL. The
                // "abp:subscribe" form is copied undecoded. The subscribe-page form is
                // percent-decoded, falling back to the raw text if decoding fails.
                Context context = activity.appContext;
                String subscribeUrl = null;

                if (!TextUtils.isEmpty(originalUrl)) {
                    if (originalUrl.startsWith("abp:subscribe")) {
                        int startIndex = originalUrl.indexOf("http");
                        if (startIndex > 0 && startIndex < originalUrl.length()) {
                            int endIndex = originalUrl.indexOf(".txt", startIndex);
                            if (endIndex > startIndex) {
                                endIndex += 4;
                                if (endIndex <= originalUrl.length()) {
                                    subscribeUrl = originalUrl.substring(startIndex, endIndex);
                                }
                            }
                        }
                    } else if (originalUrl.startsWith("https://subscribe.adblockplus.org/?location=http")) {
                        int startIndex = 44;
                        int endIndex = originalUrl.indexOf(".txt", startIndex);
                        if (endIndex > startIndex) {
                            endIndex += 4;
                            if (endIndex <= originalUrl.length()) {
                                String adblockUrl = originalUrl.substring(startIndex, endIndex);
                                if (!TextUtils.isEmpty(adblockUrl)) {
                                    try {
                                        subscribeUrl = URLDecoder.decode(adblockUrl, "UTF-8");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        subscribeUrl = adblockUrl;
                                    }
                                }
                            }
                        }
                    }
                }

                MainUtil.copyText(context, "Copied URL", subscribeUrl);
            } else if (actionCode == 8) {
                // At dispatch, the allow check uses the activity's pageHost rather than the domain
                // computed above. An allowed page opens the popup in a frame, and any other page
                // gets the popup menu.
                if ((PrefWeb.popupBlock == 0) ||
                        (!TextUtils.isEmpty(activity.currentUrl3) &&
                                DataBookPop.getInstance().isAllowed(activity.currentUrl3, activity.pageHost))) {
                    activity.switchToFrame(null, originalUrl, true, PrefTts.tabBackground);
                } else {
                    activity.showPopupMenuDialog(originalUrl, true, false);
                }
            } else if (actionCode == 9) {
                activity.updateMenuBadge(true);
            } else if (actionCode == 10) {
                if (activity.actionConsumed) {
                    activity.resetNestFrame();
                }
                boolean externalResult = false;
                String targetUrl = MainUtil.getIntentUrl(originalUrl, externalResult);
                activity.showAppBlockSnackbar(originalUrl, targetUrl, externalResult);
            } else if (actionCode == 11) {
                boolean externalResult = false;
                String targetUrl = MainUtil.getIntentUrl(originalUrl, externalResult);
                activity.switchToFrame(null, targetUrl, true, PrefTts.tabBackground);
            } else if (actionCode == 12) {
                // The view is reset when the action was marked consumed, or when it never loaded
                // content and has no back history.
                if (activity.actionConsumed ||
                        (activity.webView.getContentHeight() == 0 &&
                                !activity.webView.canGoBack())) {
                    activity.resetNestFrame();
                }
            } else if (actionCode == 13) {
                if (activity.actionConsumed ||
                        (activity.webView.getContentHeight() == 0 &&
                                !activity.webView.canGoBack())) {
                    activity.resetNestFrame();
                }
                boolean externalResult = true;
                activity.showAppBlockSnackbar(originalUrl, null, externalResult);
            } else if (actionCode == 15) {
                if (activity.actionConsumed) {
                    activity.resetNestFrame();
                }
                activity.loadPendingUrl(originalUrl);
            }
            // Cleared after every dispatch, so the flag applies to one navigation only.
            activity.actionConsumed = false;
            // Action 0 returns false, so the WebView loads the URL itself. Every other code,
            // including 1 and 9, keeps the WebView from navigating.
            return actionCode != 0;
        }
        return true;
    }

    /**
     * Handles a URL arriving through fullNestView. Market and Play Store links are settled first.
     * Any other URL hands the view over to cachedView and opens the URL in a frame, or in a new
     * tab for Google search links.
     */
    public static void loadNestUrl(
            final WebViewActivity activity, final String url,
            final boolean isBackground) {
        if (!activity.blockRequested && !TextUtils.isEmpty(url)) {
            if (url.startsWith("market:")) {
                // Set before the view is destroyed, so a repeated call skips this external-app
                // handling and goes straight to the hand-off below.
                activity.blockRequested = true;
                activity.destroyFullNestView();
                if (PrefPdf.appLinkMode != 0) {
                    activity.showAppBlockSnackbar(url, null, false);
                    return;
                }
                MainUtil.openAppUrl(activity, url);
                return;
            } else if (url.startsWith("https://play.google.com/store/apps/details")) {
                activity.blockRequested = true;
                activity.destroyFullNestView();
                if (PrefPdf.appLinkMode == 1) {
                    activity.switchToFrame(null, url, true, PrefTts.tabBackground);
                } else if (PrefPdf.appLinkMode != 0) {
                    activity.showAppBlockSnackbar(url, null, true);
                } else if (!MainUtil.openAppUrl(activity, url)) {
                    activity.switchToFrame(null, url, true, PrefTts.tabBackground);
                }
                return;
            }
        }

        // The pending view moves to cachedView, and fullNestView is cleared. Without a pending
        // view there is nothing to hand off, so the URL is ignored.
        if (activity.fullNestView != null) {
            activity.cachedView = activity.fullNestView;
            activity.fullNestView = null;
        } else {
            return;
        }
        // Opens in a frame unless all of these hold: newTabLink on, sameTabGoogle off, tabFlags
        // bit 2 clear, a Google current page, and a search link. Only when all hold is the
        // temporary view dropped and the URL opened as a new tab.
        if (!PrefZtwo.newTabLink ||
                PrefZtwo.sameTabGoogle ||
                (PrefZtwo.openFlags & 2) == 2 ||
                !MainUtil.isGoogleHost(activity.pageHost) ||
                !MainUtil.isSearchLink(url)) {
            if (isBackground) {
                if (TextUtils.isEmpty(url)) {
                    activity.destroyTempNestView();
                    return;
                }
                // The posted runnable reads lastMediaUrl when it runs, not the url argument, so a
                // later call can change the URL it opens.
                activity.lastMediaUrl = url;
                new Thread() {
                    @Override
                    public void run() {
                        final String foundUrl = activity.lastMediaUrl;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (activity.cachedView != null) {
                                    activity.cachedView.loadUrlWithReferer(foundUrl, activity.currentUrl3);
                                }
                                // If switchToFrame refuses the URL, the temporary view is
                                // destroyed so it is not left behind in cachedView.
                                if (!activity.switchToFrame(null, foundUrl, true, PrefTts.tabBackground)) {
                                    activity.destroyTempNestView();
                                }
                            }
                        });
                    }
                }.start();
            } else {
                WebNestView nestView = activity.cachedView;
                if (nestView != null) {
                    nestView.loadUrlWithReferer(url, activity.currentUrl3);
                }
                if (!activity.switchToFrame(null, url, true, PrefTts.tabBackground)) {
                    activity.destroyTempNestView();
                }
            }
            return;
        }
        activity.destroyTempNestView();
        activity.openUrl(url, activity.currentUrl3);
    }

    /**
     * Shows a page's JS message in a bottom dialog. The stored JsResult is confirmed by the apply
     * button and cancelled on any other dismissal, so the page always gets an answer. The dialog
     * is kept in fileChooserDialog.
     */
    public static void showJsDialog(final WebViewActivity activity, String message, JsResult result) {
        if (activity.isDestroyed) {
            return;
        }
        // Any earlier dialog is closed before the new result is stored, so one dialog and one
        // pending result exist at a time.
        activity.cancelJsDialog();
        activity.jsResult = result;
        View dialogView = View.inflate(activity, R.layout.dialog_message, null);
        TextView messageView = dialogView.findViewById(R.id.message_view);
        MyLineText applyButton = dialogView.findViewById(R.id.apply_view);
        messageView.setText(message);
        if (MainApp.isDarkTheme) {
            messageView.setTextColor(MainApp.colorTextDark);
            applyButton.setBackgroundResource(R.drawable.selector_normal_dark);
            applyButton.setTextColor(MainApp.colorAccentDark);
        }
        applyButton.setVisibility(View.VISIBLE);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activity.jsResult != null) {
                    activity.jsResult.confirm();
                    // Cleared after confirm so that the dismiss listener does not also cancel it.
                    activity.jsResult = null;
                }
                activity.cancelJsDialog();
            }
        });
        activity.fileChooserDialog = new MyDialogBottom(activity);
        activity.fileChooserDialog.setContentView(dialogView);
        activity.fileChooserDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                activity.cancelJsDialog();
            }
        });
        activity.fileChooserDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (activity.jsResult != null) {
                    activity.jsResult.cancel();
                    activity.jsResult = null;
                }
                activity.fileChooserDialog = null;
            }
        });
        activity.fileChooserDialog.show();
    }

    /**
     * Shows a page's fullscreen custom view in a WebVideoFrame. errorCode is recomputed on every
     * call: 1 no host, 2 a host containing "youtube", 4 an Instagram host, 5 a base domain that
     * matchDomain matches against the current URL or one of the two listed domains, and otherwise
     * 0.
     */
    public static void showCustomView(final WebViewActivity activity, View view,
            WebChromeClient.CustomViewCallback callback) {
        if (view == null) {
            return;
        }
        activity.errorCode = 0;
        String host = activity.pageHost;
        if (TextUtils.isEmpty(host)) {
            activity.errorCode = 1;
        } else {
            host = host.toLowerCase(Locale.US);
            if (host.contains("youtube")) {
                activity.errorCode = 2;
            } else if (host.endsWith("instagram.com")) {
                activity.errorCode = 4;
            } else {
                String tempHost = MainUtil.getBaseDomain(host);
                if (!TextUtils.isEmpty(tempHost)) {
                    boolean isNormal = true;
                    String domain = activity.currentUrl3;
                    // When matchDomain returns 0, only the two listed base domains still count as
                    // normal.
                    if (MainUtil.matchDomain(domain, tempHost) == 0) {
                        isNormal = tempHost.endsWith("atmegame.com");
                        if (!isNormal) {
                            isNormal |= tempHost.endsWith("jmana.com");
                        }
                    }
                    if (isNormal) {
                        activity.errorCode = 5;
                    }
                }
            }
        }
        MainApp mainApp = MainApp.getInstance(activity.getApplicationContext());
        if (mainApp != null) {
            mainApp.setActive(false);
        }
        // While a frame is already showing, the new view is released at once through
        // onCustomViewHidden and never attached.
        if (activity.videoFrame != null) {
            if (callback != null) {
                callback.onCustomViewHidden();
            }
            return;
        }
        if (activity.webView == null) {
            return;
        }

        activity.isLoadingFrame = MainApp.isDarkTheme;
        activity.disableTtsMode();
        if (activity.downView != null) {
            activity.downView.hideView();
        }
        if (activity.handView != null) {
            activity.handView.setVisibility(View.GONE);
        }
        if (activity.zoomView != null) {
            activity.zoomView.setVisibility(View.GONE);
        }
        if (activity.managerView != null) {
            activity.managerView.setVisibility(View.GONE);
        }
        activity.updateFloatViews(false, false);
        activity.stopTts();
        activity.hideFindBar();
        if (activity.webView != null) {
            WebSettings webSettings = activity.webView.getSettings();
            // Script-opened windows and multiple windows are turned off before the frame is shown.
            webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
            webSettings.setSupportMultipleWindows(false);
        }
        // The scroll position is kept only for facebook.com hosts; every other host stores 0.
        if (!TextUtils.isEmpty(activity.pageHost) && activity.pageHost.endsWith("facebook.com")) {
            activity.savedScrollY = activity.webView.getScrollY();
        } else {
            activity.savedScrollY = 0;
        }
        // Codes 4 and 5 use the image layout; all others use the full video layout.
        if (activity.errorCode == 5 || activity.errorCode == 4) {
            activity.videoFrame = (WebVideoFrame) View.inflate(activity, R.layout.web_video_image, null);
        } else {
            activity.videoFrame = (WebVideoFrame) View.inflate(activity, R.layout.web_video_full, null);
        }
        activity.updateBarsVisibility(false, false, true);
        // setDecorFitsSystemWindows exists from API 30 on, so the video can draw under the system
        // bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.getWindow().setDecorFitsSystemWindows(false);
        }
        if (activity.brightView2 != null) {
            activity.brightView2.setFilterColor(0);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = activity.getWindow();
            if (window != null) {
                MainUtil.setSystemBarDark(window, true, true);
                // Colors are set only when they differ, which avoids needless window updates.
                if (window.getStatusBarColor() != Color.BLACK) {
                    window.setStatusBarColor(Color.BLACK);
                }
                if (window.getNavigationBarColor() != Color.BLACK) {
                    window.setNavigationBarColor(Color.BLACK);
                }
            }
        }
        WebVideoFrame frame = activity.videoFrame;
        MyBrightRelative brightView = activity.brightView2;
        WebNestView nestView = activity.webView;
        activity.checkPageUrl(nestView, activity.currentUrl3);
        frame.showVideo(activity, brightView, nestView, view, callback, activity.errorCode,
                new WebVideoFrame.ExitListener() {
            @Override
            public void onExit() {
            }

            @Override
            public void onLoad(String url) {
                activity.loadPendingUrl(url);
            }
        });
        // Autoplay is requested for every code except 2.
        if (activity.autoPlay && activity.errorCode != 2) {
            activity.videoFrame.setAutoPlay(true);
        }
    }

    /**
     * Handles a web permission request, or a geolocation prompt when request is null. It returns
     * true only when camera, microphone or location is asked for; any other resource returns false
     * and the request is left untouched. Nothing is shown while menuBottomDialog is open.
     */
    public static boolean onPermissionRequest(final WebViewActivity activity, final PermissionRequest request,
                                        final String origin, final GeolocationPermissions.Callback callback) {
        WebNestView nestView = activity.webView;
        if (nestView != null && activity.menuBottomDialog == null) {
            activity.dismissBottomDialog();
            // All permission flags are reset first, so nothing carries over from an earlier
            // request.
            activity.onPermissionResult(0, false);
            activity.hasVideoPermission = false;
            activity.hasAudioPermission = false;
            activity.hasGeoPermission = false;
            activity.hasProtectedMedia = false;
            activity.hasMidiAccess = false;
            activity.hasGeoRequest = false;
            activity.hasNotification = false;
            activity.hasClipboard = false;
            activity.hasBackground = false;
            activity.pendingFlags = 0;
            activity.pendingAudioCount = 0;

            if (request != null) {
                String[] resources = request.getResources();
                if (resources != null && resources.length > 0) {
                    for (String resource : resources) {
                        if (PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resource)) {
                            activity.hasVideoPermission = true;
                        } else if (PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resource)) {
                            activity.hasAudioPermission = true;
                        }
                    }
                }
            } else if (callback != null && !TextUtils.isEmpty(origin)) {
                activity.hasGeoPermission = true;
            }
            if (activity.hasVideoPermission || activity.hasAudioPermission || activity.hasGeoPermission) {
                new Thread() {
                    @Override
                    public void run() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // State is checked again on the UI thread, because the activity
                                // may have been destroyed or another dialog shown since the
                                // request arrived.
                                if (activity.isDestroyed || activity.menuBottomDialog != null) {
                                    return;
                                }
                                // the request is granted only from the dialog's apply button
                                final boolean[] granted = {false};
                                View dialogView = View.inflate(activity, R.layout.dialog_message, null);
                                TextView messageView = dialogView.findViewById(R.id.message_view);
                                MyLineText applyButton = dialogView.findViewById(R.id.apply_view);
                                messageView.setText(request != null ? String.valueOf(request.getOrigin()) : origin);
                                applyButton.setVisibility(View.VISIBLE);
                                applyButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        granted[0] = true;
                                        if (request != null) {
                                            // Every requested resource is granted, including any
                                            // besides camera and microphone.
                                            request.grant(request.getResources());
                                        } else if (callback != null) {
                                            // retain is false, so the WebView does not remember
                                            // this answer for later requests.
                                            callback.invoke(origin, true, false);
                                        }
                                        if (activity.menuBottomDialog != null) {
                                            activity.menuBottomDialog.dismiss();
                                        }
                                    }
                                });
                                activity.menuBottomDialog = new MyDialogBottom(activity);
                                activity.menuBottomDialog.setContentView(dialogView);
                                activity.menuBottomDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        // Any dismissal without apply denies the request, so the
                                        // page always gets an answer.
                                        if (!granted[0]) {
                                            if (request != null) {
                                                request.deny();
                                            } else if (callback != null) {
                                                callback.invoke(origin, false, false);
                                            }
                                        }
                                        activity.menuBottomDialog = null;
                                    }
                                });
                                activity.menuBottomDialog.show();
                            }
                        });
                    }
                }.start();
                return true;
            }
        }
        return false;
    }

}
