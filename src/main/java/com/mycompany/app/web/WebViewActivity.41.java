package com.mycompany.app.web;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupMenu;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.mycompany.app.db.book.DbBookHistory;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.db.book.DbBookWeb;
import com.mycompany.app.dialog.DialogDownPage;
import com.mycompany.app.dialog.DialogEditShort;
import com.mycompany.app.dialog.DialogMenuMain;
import com.mycompany.app.dialog.DialogPrintPage;
import com.mycompany.app.dialog.DialogQuickEdit;
import com.mycompany.app.dialog.DialogSetScrFil;
import com.mycompany.app.dialog.DialogSetUseTts;
import com.mycompany.app.dialog.DialogTranslate;
import com.mycompany.app.dialog.DialogWebBookEdit;
import com.mycompany.app.dialog.DialogWebSelect;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditText;
import com.mycompany.app.view.MyGesNoti;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyWebCoord;
import java.util.Comparator;
import java.util.Locale;

public class WebViewActivity extends MainActivity {
    public static final int BASE_CODE = MainApp.BASE_CODE;
    public Context appContext;
    public int scrollState;
    public TextView titleView;
    public MyIconView iconView;
    public DialogWebBookEdit bookEditDialog;
    public boolean alphaValue;
    public String lastTouchUrl;
    public DialogEditShort editShortDialog;
    public DialogQuickEdit quickEditDialog;
    public int barMode;
    public boolean isPaused;
    public boolean isDestroyed;
    public boolean isStopped;
    public MyProgressBar progressBar;
    public WebNestView fullNestView;
    public WebNestView webView;
    public MyButtonImage menuButton;
    public MyCoverView coverView;
    public boolean blockRequested;
    public WebNestView cachedView;
    public boolean actionConsumed;
    public boolean fullscreenMode;
    public int currentTabIndex;
    public DialogDownPage downPageDialog;
    public MyGesNoti gestureNoti;
    public DialogPrintPage printPageDialog;
    public DialogSetUseTts ttsDialog;
    public boolean darkMode;
    public int tabCount;
    public DialogTranslate translateDialog;
    public boolean isLoaded;
    public boolean isLandscape;
    public String startUrl;
    public int albumMode;
    public RecyclerView tabListView;
    public WebTabBarAdapter tabBarAdapter;
    public DialogSetScrFil screenFilterDialog;
    public ValueCallback<Uri[]> fileChooserCallback;
    public MyBrightRelative brightView2;
    public boolean desktopMode2;
    public MyDialogBottom bottomDialog7;
    public String currentUrl3;
    public MyWebCoord webCoord;
    public JsPromptResult jsPromptResult;
    public String pageHost;
    public WebVideoFrame videoFrame;
    public MyBarFrame topBarFrame;
    public boolean isFirstLoad;
    public MyBarFrame bottomBarFrame;
    public WebNestFrame nestFrame;
    public int barHeight;
    public boolean showBars;
    public boolean isFullMode;
    public boolean isSecret;
    public PopupMenu popupMenu;
    public DialogWebSelect selectDialog;
    public MyAddrView addrView;
    public DialogMenuMain mainMenuDialog;

    public class LocalChromeClient extends WebChromeClient {
        /**
         * 팝업창 생성
         */
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // Returning false refuses the popup, and the page's window.open gets no new window.
            if (webCoord == null) {
                return false;
            }
            // Popups open only while the activity is not paused and albumMode is 0. Any other
            // state falls through to false.
            if (!isPaused && albumMode == 0) {
                // Only one extra surface at a time: a popup is refused while a video frame or a
                // cached view is present.
                if (videoFrame != null) {
                    return false;
                }
                if (cachedView != null) {
                    return false;
                }
                actionConsumed = false;
                fullscreenMode = false;
                // Any earlier popup is destroyed first, so fullNestView never holds more than one
                // window.
                if (fullNestView != null) {
                    destroyFullNestView();
                }
                // The main page's progress is forced to 100, so the popup's own progress reports
                // start from a finished bar.
                if (!progressBar.isFinished) {
                    updateProgress(100);
                }
                boolean deskMode = false;
                int viewState = 0;
                int scrollY = 0;
                // The popup inherits desk mode, pending view state and scroll offset from the
                // current page. Without one it starts from false, 0 and 0.
                if (webView != null) {
                    deskMode = webView.deskMode;
                    viewState = getPendingViewState();
                    scrollY = getScrollOffsetY();
                }
                fullNestView = new WebNestView(WebViewActivity.this);
                fullNestView.setDeskMode(deskMode);
                fullNestView.setThemeColor(viewState, scrollY);
                // The popup starts invisible and goes in at child index 0 of brightView2, below
                // the existing children. The -1 sizes are MATCH_PARENT in both directions.
                fullNestView.setVisibility(View.INVISIBLE);
                setupWebView(null, fullNestView, 2);
                brightView2.addView(fullNestView, 0, new ViewGroup.LayoutParams(-1, -1));
                MainUtil.syncWebState();
                // Every navigation inside the popup goes through loadNestUrl instead of the
                // popup's own loader. Returning true stops WebView from loading the URL itself.
                // The true/false flag to loadNestUrl separates overridden navigations from page
                // start/finish events.
                fullNestView.setWebViewClient(new WebViewClient() {
                    @Override
                    @TargetApi(24)
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        if (fullNestView == null) {
                            return false;
                        }
                        // A missing request or URL, or an empty URL, returns false, so WebView
                        // loads it the default way.
                        if (request == null || request.getUrl() == null) {
                            return false;
                        }
                        String url = request.getUrl().toString();
                        if (TextUtils.isEmpty(url)) {
                            return false;
                        }
                        attachWebView(WebViewActivity.this, view, url);
                        MainUtil.syncWebState();
                        loadNestUrl(WebViewActivity.this, url, true);
                        return true;
                    }

                    // This is the String overload, used where the WebResourceRequest version is
                    // not called. It follows the same rules as the version above.
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        if (fullNestView == null) {
                            return false;
                        }
                        if (TextUtils.isEmpty(url)) {
                            return false;
                        }
                        attachWebView(WebViewActivity.this, view, url);
                        MainUtil.syncWebState();
                        loadNestUrl(WebViewActivity.this, url, true);
                        return true;
                    }

                    // This only reports each resource URL to attachWebView. Returning null lets
                    // WebView fetch the resource normally.
                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                        if (request != null && request.getUrl() != null) {
                            String url = request.getUrl().toString();
                            attachWebView(WebViewActivity.this, view, url);
                        }
                        return null;
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        attachWebView(WebViewActivity.this, view, url);
                        MainUtil.syncWebState();
                        loadNestUrl(WebViewActivity.this, url, false);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        attachWebView(WebViewActivity.this, view, url);
                        MainUtil.syncWebState();
                        loadNestUrl(WebViewActivity.this, url, false);
                    }
                });
                fullNestView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onCloseWindow(WebView window) {
                        // Close requests for any window other than the current popup are ignored.
                        if (window == null || !window.equals(fullNestView)) {
                            return;
                        }
                        destroyFullNestView();
                    }

                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        if (fullNestView == null) {
                            return;
                        }
                        updateProgress(newProgress);
                    }
                });
                fullNestView.setDownloadListener(new DownloadListener() {
                    @Override
                    public void onDownloadStart(String url, String accept, String disposition, String mime, long cLen) {
                        loadUrl(WebViewActivity.this, url, disposition, mime, cLen, false);
                    }
                });
                // resultMsg.obj carries the WebViewTransport. The new window only exists once the
                // popup view is handed over and the message is sent, so this must stay after the
                // popup is fully set up. Returning true tells WebView that a window was created.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(fullNestView);
                resultMsg.sendToTarget();
                return true;
            }
            return false;
        }

        /**
         * 웹페이지에서 웹앱의 위치 권한을 요청할 때 호출
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback cb) {
            if (onPermissionRequest(WebViewActivity.this, null, origin, cb)) {
                return;
            }
            super.onGeolocationPermissionsShowPrompt(origin, cb);
        }

        /**
         * 드문 경우지만, 웹뷰에서 요청한 위치 권한에 대한 동작이 필요 없어졌을 때 호출
         */
        @Override
        public void onGeolocationPermissionsHidePrompt() {
            // When a prompt is withdrawn, result 0 and false are recorded and the bottom dialog is
            // closed before super runs.
            onPermissionResult(0, false);
            dismissBottomDialog();
            super.onGeolocationPermissionsHidePrompt();
        }

        /**
         * 웹 페이지에서 웹 앱의 권한을 요청할 때 호출
         */
        @Override
        public void onPermissionRequest(PermissionRequest request) {
            if (onPermissionRequest(WebViewActivity.this, request, null, null)) {
                return;
            }
            super.onPermissionRequest(request);
        }

        /**
         * 웹뷰에서 요청한 권한에 대한 동작이 필요 없어졌을 때 호출
         */
        @Override
        public void onPermissionRequestCanceled(PermissionRequest request) {
            // A cancelled permission request ends the same way as a withdrawn geolocation prompt.
            onPermissionResult(0, false);
            dismissBottomDialog();
            super.onPermissionRequestCanceled(request);
        }

        /**
         * 웹 페이지 진행 상태가 변경될 때 호출
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (webView == null) {
                return;
            }
            updateProgress(newProgress);
            // Album modes 1 and 2 also pass progress to the shared WebLoadTask.
            if (albumMode == 1 || albumMode == 2) {
                WebLoadTask.getInstance().setProgress(newProgress);
            }
        }

        /**
         * 웹 페이지의 아이콘을 받았을 때 호출
         */
        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            if (webView == null) {
                return;
            }
            // If checkIcon rejects the icon for currentUrl3, nothing below runs: no tab, history,
            // dialog or bookmark update.
            if (!webView.checkIcon(currentUrl3, icon)) {
                return;
            }
            String url = currentUrl3;
            // Local file pages, including the shortcut start page, never get their icon stored.
            if (webView == null || TextUtils.isEmpty(url) || "file:///android_asset/shortcut.html".equals(url)
                    || url.startsWith("file:///")) {
                return;
            }
            String titleStr = getDisplayTitle(webView, url);
            // 현재 탭의 제목, 주소, PC버전, 아이콘 변경
            WebTabAdapter.WebTabItem item = getTabItem2(currentTabIndex);
            if (item != null) {
                item.url = url;
                item.title = titleStr;
                item.deskMode = webView.deskMode;
                DbBookTab.updateTab(appContext, item.tabId, url, titleStr,
                        item.deskMode, icon, PrefSync.secretMode);
                if (tabBarAdapter != null) {
                    // The tab bar refresh is posted to the view's queue and rechecks tabBarAdapter
                    // when it runs, since it may be gone by then.
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (tabBarAdapter == null) {
                                return;
                            }
                            tabBarAdapter.updateItem(currentTabIndex);
                        }
                    });
                }
            }
            // 방문 기록 아이콘 등록
            if (PrefWeb.historyDays != 0 &&
                    (!PrefSync.secretMode || PrefSecret.secretTime != 0L) && !blockRequested) {
                // History is written only when historyMode is nonzero, and in secret mode only if
                // lockTime is nonzero. blockRequested suppresses one entry.
                DbBookHistory.addHistory(appContext, url, titleStr, icon, false);
            }
            // Here blockRequested is reset whether or not history was written, so one block covers
            // one icon event.
            blockRequested = false;
            // 열려 있는 편집 창의 아이콘 갱신
            DialogQuickEdit quickEdit = quickEditDialog;
            // Only the first open dialog in this chain receives the icon: quick edit, bookmark
            // edit, short edit, download page, then print page.
            if (quickEdit != null) {
                // Quick edit takes a page icon only once (iconLoaded), only without a chosen
                // background colour, and not while saving or closing.
                if (quickEdit.iconView != null && !quickEdit.isSaving && !quickEdit.isClosing
                        && !quickEdit.iconLoaded && quickEdit.iconBack == 0 && MainUtil.isValidBitmap(icon)) {
                    quickEdit.iconLoaded = true;
                    quickEdit.iconBitmap = icon;
                    quickEdit.iconBack = 0;
                    quickEdit.iconView.setBackColor(0);
                    quickEdit.iconView.setImageBitmap(icon);
                }
            } else {
                DialogWebBookEdit bookEdit = bookEditDialog;
                if (bookEdit != null) {
                    if (bookEdit.iconView != null && MainUtil.isValidBitmap(icon)) {
                        bookEdit.defaultIcon = false;
                        bookEdit.iconView.setImageBitmap(icon);
                    }
                } else {
                    DialogEditShort editShort = editShortDialog;
                    if (editShort != null) {
                        if (editShort.iconEnabled && editShort.iconView != null && MainUtil.isValidBitmap(icon)) {
                            editShort.defaultIcon = false;
                            editShort.iconView.setImageBitmap(icon);
                        }
                    } else {
                        DialogDownPage downPage = downPageDialog;
                        if (downPage != null) {
                            if (downPage.iconView != null && MainUtil.isValidBitmap(icon)) {
                                downPage.iconView.setImageBitmap(icon);
                            }
                        } else {
                            DialogPrintPage printPage = printPageDialog;
                            if (printPage != null && printPage.iconView != null && MainUtil.isValidBitmap(icon)) {
                                printPage.iconView.setImageBitmap(icon);
                            }
                        }
                    }
                }
            }
            // 북마크 아이콘 갱신
            String bookUrl = webView.getBookUrl();
            // bookUrl is one-shot. It is cleared before the icon is stored, so later icons for the
            // same URL don't rewrite the bookmark.
            if (!TextUtils.isEmpty(bookUrl) && bookUrl.equals(url)) {
                webView.setBookUrl(null);
                DbBookWeb.updateIcon(appContext, url, icon, () -> {
                });
            }
        }

        /**
         * 웹 페이지의 제목을 받았을 때 호출
         */
        @Override
        public void onReceivedTitle(WebView view, String title2) {
            if (webView == null) {
                return;
            }
            if (view == null) {
                return;
            }
            String url;
            String titleStr;
            // The title path uses the calling view's own URL, not currentUrl3.
            if (TextUtils.isEmpty(url = view.getUrl())) {
                return;
            }
            titleStr = getDisplayTitle(view, url);
            // PDF 모드
            if (!darkMode && PrefPdf.titleMode == 2) {
                // With titleMode 2 the bar icons are refreshed from the title, but only outside
                // dark mode.
                updateBarIcons(titleStr);
            }
            // 현재 탭의 제목, 주소, PC버전 변경 (start 탭 포함)
            WebTabAdapter.WebTabItem item = getTabItem2(currentTabIndex);
            if (item != null) {
                item.url = url;
                item.title = titleStr;
                item.deskMode = webView.deskMode;
                DbBookTab.updateTab(appContext, item.tabId, url, titleStr,
                        item.deskMode, null, PrefSync.secretMode);
                if (tabBarAdapter != null) {
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (tabBarAdapter == null) {
                                return;
                            }
                            tabBarAdapter.updateItem(currentTabIndex);
                        }
                    });
                }
            }
            // 방문 기록 등록 (start 페이지 제외)
            if (PrefWeb.historyDays != 0 &&
                    (!PrefSync.secretMode || PrefSecret.secretTime != 0L) && !blockRequested) {
                // This returns from the whole method, so the shortcut start page also skips the
                // site-rule step below, though only when history recording is on.
                if ("file:///android_asset/shortcut.html".equals(url)) {
                    return;
                }
                DbBookHistory.addHistory(appContext, url, titleStr, null, true);
            }
            // 사이트 규칙 적용
            lastTouchUrl = titleStr;
            // The title reaches the worker thread through lastTouchUrl, which the thread reads and
            // clears at once. The site-rule work then runs off the UI thread.
            new Thread() {
                @Override
                public void run() {
                    String title = lastTouchUrl;
                    lastTouchUrl = null;
                    boolean needApply = false;
                    // The host and title match sets alphaValue, so this branch applies the site
                    // rules at most once while alphaValue stays true.
                    if (!alphaValue && !TextUtils.isEmpty(pageHost) &&
                            !pageHost.endsWith("pornoanne.com") &&
                            !TextUtils.isEmpty(title) &&
                            title.toLowerCase(Locale.US).contains("xhamster")) {
                        needApply = true;
                        alphaValue = true;
                        MainUtil.siteHost = pageHost;
                        MainUtil.siteKey = MainUtil.getHostKey(pageHost);
                        applySiteRules(WebViewActivity.this);
                    }
                    if (webView == null) {
                        return;
                    }
                    // Without a new match, rules are applied only if the page has none yet. Dark
                    // mode, or a disabled ads rule, skips them entirely.
                    if (!needApply && webView.ruleApplied) {
                        return;
                    }
                    if (darkMode || !PrefWeb.adsRule || webView == null) {
                        return;
                    }
                    // A fresh match is wrapped in setAdsChanged(true) and setAdsChanged(false), so
                    // the rule is applied under the changed-ads state.
                    if (needApply) {
                        webView.setAdsChanged(true);
                        webView.applySiteRule(currentUrl3, pageHost, false);
                        webView.setAdsChanged(false);
                    } else {
                        webView.applySiteRule(currentUrl3, pageHost, false);
                    }
                }
            }.start();
        }

        /**
         * <input type="file"> 메소드
         */
        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCb,
                                         FileChooserParams params) {
            // Any earlier chooser callback is cleared before the new one is stored.
            clearFileChooser();
            fileChooserCallback = filePathCb;
            int mediaValue = 0;
            if (params != null) {
                String[] acceptArr = params.getAcceptTypes();
                if (acceptArr != null && acceptArr.length > 0) {
                    for (String acceptType : acceptArr) {
                        if (acceptType == null) {
                            continue;
                        }
                        String mimeType = acceptType;
                        // An entry such as ".jpg" is an extension. It is mapped to a MIME type
                        // first, and a null result counts as other (0x10).
                        if (mimeType.startsWith(".")) {
                            mimeType = MainUtil.getMimeType(acceptType);
                        }
                        if (mimeType != null) {
                            if (mimeType.startsWith("image")) {
                                mediaValue |= 2;
                                continue;
                            }
                            if (mimeType.startsWith("video")) {
                                mediaValue |= 4;
                                continue;
                            }
                            if (mimeType.startsWith("audio") ||
                                    mimeType.equals("application/ogg") ||
                                    mimeType.equals("application/x-ogg")) {
                                mediaValue |= 8;
                                continue;
                            }
                        }
                        mediaValue |= 0x10;
                    }
                }
            }
            // This returns true without showing the select dialog. The callback stays stored in
            // fileChooserCallback.
            if (isDestroyed || isDialogShowing()) {
                return true;
            }
            dismissSelectDialog();
            // The listener starts the picked source; a dismissal without a pick clears the
            // pending chooser through its onCancel.
            desktopMode2 = false;
            selectDialog = new DialogWebSelect(WebViewActivity.this, mediaValue,
                    new WebViewActivity$244(WebViewActivity.this));
            selectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    selectDialog = null;
                }
            });
            selectDialog.show();
            return true;
        }

        /**
         * fullscreen 등의 이유로 비디오 관련 화면을 보여줄 때 호출
         */
        @Override
        public void onShowCustomView(View view, CustomViewCallback cb) {
            showCustomView(WebViewActivity.this, view, cb);
        }

        /**
         * onShowCustomView 메소드로 보여준 화면을 닫을 때 호출
         */
        @Override
        public void onHideCustomView() {
            int isVideo = 0;
            // Video mode is read before closeVideoFrame runs, so it reflects the content that was
            // on screen.
            if (videoFrame != null && videoFrame.isVideoMode()) {
                isVideo = 1;
            }
            closeVideoFrame(false);
            // 컨텐츠가 비디오였을 경우 이 화면을 다시 앞으로 가져옴
            if (isVideo == 1 && appContext != null) {
                Intent intent = MainUtil.getMainIntent(appContext);
                // REORDER_TO_FRONT brings the existing activity instance forward rather than
                // stacking another on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        }

        /**
         * alert() 메소드 정의
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String msg, JsResult jsResult) {
            if (jsResult == null) {
                return false;
            }
            // An empty message is confirmed silently with no dialog. confirm() and prompt() below
            // follow the same rule.
            if (TextUtils.isEmpty(msg)) {
                jsResult.confirm();
                return true;
            }
            boolean isReact = false;
            // Exact "sb:" codes are commands: they act, then confirm without showing text. An
            // unknown "sb:" message falls through to the normal dialog.
            if (!TextUtils.isEmpty(msg) && msg.startsWith("sb:")) {
                if (msg.equals("sb:crash_load")) {
                    isReact = true;
                    replaceNestView(webView, true);
                } else if (msg.equals("sb:crash_adv")) {
                    isReact = true;
                    openSettings(3);
                } else if (msg.equals("sb:crash_clean")) {
                    isReact = true;
                    openSettings(7);
                } else if (msg.equals("sb:crash_tab")) {
                    isReact = true;
                    openSettings(14);
                } else if (msg.equals("sb:crash_data")) {
                    isReact = true;
                    openSettings(26);
                }
            }
            if (isReact) {
                jsResult.confirm();
                return true;
            }
            showJsDialog(WebViewActivity.this, msg, jsResult);
            return true;
        }

        /**
         * confirm() 메소드 정의
         */
        @Override
        public boolean onJsConfirm(WebView view, String url, String msg, JsResult jsResult) {
            if (jsResult == null) {
                return false;
            }
            if (TextUtils.isEmpty(msg)) {
                jsResult.confirm();
                return true;
            }
            showJsDialog(WebViewActivity.this, msg, jsResult);
            return true;
        }

        /**
         * prompt() 메소드 정의
         */
        @Override
        public boolean onJsPrompt(WebView view, String url, String msg, String val,
                                  JsPromptResult result) {
            if (result == null) {
                return false;
            }
            if (TextUtils.isEmpty(msg)) {
                result.confirm();
                return true;
            }
            if (isDestroyed) {
                return true;
            }
            dismissDialogs();
            jsPromptResult = result;
            @SuppressLint("InflateParams")
            View dialogView = View.inflate(WebViewActivity.this, R.layout.dialog_prompt, null);
            TextView messageView = dialogView.findViewById(R.id.message_view);
            MyEditText editView = dialogView.findViewById(R.id.edit_text);
            MyLineText applyView = dialogView.findViewById(R.id.apply_view);
            messageView.setText(msg);
            if (MainApp.isDarkTheme) {
                editView.setTextColor(MainApp.colorTextDark);
                messageView.setTextColor(MainApp.colorTextDark);
                applyView.setBackgroundResource(R.drawable.selector_normal_dark);
                applyView.setTextColor(MainApp.colorAccentDark);
            }
            if (!TextUtils.isEmpty(val)) {
                editView.setText(val);
            }
            editView.setSelectAllOnFocus(true);
            editView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                public boolean onEditorAction(TextView tv, int act_id, KeyEvent key_event) {
                    editView.clearFocus();
                    // Only IME_ACTION_DONE confirms the input. Other editor actions just drop
                    // focus and return false.
                    if (act_id == EditorInfo.IME_ACTION_DONE) {
                        String input = editView.getText().toString();
                        result.confirm(input);
                        dismissDialogs();
                        return true;
                    }
                    return false;
                }
            });
            applyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editView.clearFocus();
                    String input = editView.getText().toString();
                    result.confirm(input);
                    dismissDialogs();
                }
            });
            bottomDialog7 = new MyDialogBottom(WebViewActivity.this);
            bottomDialog7.setContentView(dialogView);
            bottomDialog7.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dismissDialogs();
                }
            });
            bottomDialog7.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The identity check stops the dismissal of an older dialog from clearing a
                    // newer bottomDialog7.
                    if (bottomDialog7 == dialog) {
                        bottomDialog7 = null;
                        dismissSeekTextDialog();
                    }
                }
            });
            bottomDialog7.show();
            return true;
        }
    }

    /**
     * Order: nulls last, visible before hidden, then count ascending. Anything other than FaceItem
     * throws ClassCastException.
     */
    public static class SortFace implements Comparator {
        @Override
        public int compare(Object obj1, Object obj2) {
            FaceItem face1 = (FaceItem) obj1;
            FaceItem face2 = (FaceItem) obj2;
            if (face1 == null && face2 == null) {
                return 0;
            }
            if (face1 == null) {
                return 1;
            }
            if (face2 == null) {
                return -1;
            }
            if (!face1.hidden && face2.hidden) {
                return -1;
            }
            if (face1.hidden && !face2.hidden) {
                return 1;
            }
            if (face1.count < face2.count) {
                return -1;
            }
            if (face1.count > face2.count) {
                return 1;
            }
            return 0;
        }
    }

    public static class FaceItem {
        public String name;
        public String path;
        public int count;
        public boolean hidden;

        public FaceItem(String name, String path, int cnt, boolean hide) {
            this.name = name;
            this.path = path;
            count = cnt;
            hidden = hide;
        }
    }

    public static class SortName implements Comparator {
        @Override
        public int compare(Object obj1, Object obj2) {
            String str1 = (String) obj1;
            String str2 = (String) obj2;
            if (str1 == null && str2 == null) {
                return 0;
            }
            if (str1 == null) {
                return 1;
            }
            if (str2 == null) {
                return -1;
            }
            String name1 = MainUtil.removeExtension(MainUtil.getFileName(str1, null, "video/*"));
            // An empty name for the first argument is checked before the second, so it sorts after
            // the other item.
            if (TextUtils.isEmpty(name1)) {
                return 1;
            }
            String name2 = MainUtil.removeExtension(MainUtil.getFileName(str2, null, "video/*"));
            if (TextUtils.isEmpty(name2)) {
                return -1;
            }
            return MainUtil.compareName(name1, name2, false);
        }
    }
}
