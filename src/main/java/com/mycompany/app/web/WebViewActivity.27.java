package com.mycompany.app.web;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;
import android.widget.EditText;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.ItemTouchHelper;
import com.mycompany.app.data.DataNews;
import com.mycompany.app.dialog.DialogBlockImage;
import com.mycompany.app.dialog.DialogEditText;
import com.mycompany.app.dialog.DialogListBook;
import com.mycompany.app.dialog.DialogLoadBmg;
import com.mycompany.app.dialog.DialogLoadImg;
import com.mycompany.app.dialog.DialogMenuMain;
import com.mycompany.app.dialog.DialogSetDesk;
import com.mycompany.app.dialog.DialogSetUseTts;
import com.mycompany.app.dialog.DialogSetVpn;
import com.mycompany.app.dialog.DialogTabMain;
import com.mycompany.app.dialog.DialogViewRead;
import com.mycompany.app.dialog.DialogWebCerti;
import com.mycompany.app.dialog.DialogWebView;
import com.mycompany.app.help.KeyHelper;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.main.MainTxtView;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefEditor;
import com.mycompany.app.pref.PrefFloat;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.QuickSearch;
import com.mycompany.app.quick.TabDragHelper;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditAuto;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyTextFast;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebFltView;
import com.mycompany.app.wview.WebNewsView;
import com.mycompany.app.wview.WebTtsView;
import com.mycompany.app.wview.WebZoomView;
import java.util.List;

public class WebViewActivity extends MainActivity {
    public static final int tabLimit = MainApp.maxTabCount;
    public Context appContext;
    public WebNewsView newsView;
    public MyEditAuto addrEdit;
    public int layoutWidth;
    public int layoutHeight;
    public WebLoadView loadView;
    public WebEmgLoad emgLoad;
    public DialogEditText editTextDialog;
    public DialogTabMain tabMainDialog;
    public String lastPageTitle;
    public int frameHeight;
    public WebBmgLoad bmgLoad;
    public View fullScreenView;
    public QuickSearch quickSearch;
    public DialogListBook listBookDialog;
    public boolean tabMoved;
    public EditText findEdit;
    public MyTextFast tabCountView;
    public DialogLoadBmg loadBmgDialog;
    public MediaRouteButton mediaRouteButton;
    public boolean isPaused;
    public int scrollState;
    public boolean isDestroyed;
    public MyDialogBottom bottomDialog4;
    public boolean isDialogShowing;
    public MyProgressBar progressBar;
    public int addrHeight;
    public int[] viewLocation;
    public WebNestFrame nestFrame;
    public WebNestView webView;
    public boolean darkModeLocked;
    public int barMode;
    public List<WebTabAdapter.WebTabItem> tabItems;
    public DialogSetUseTts ttsDialog;
    public boolean darkMode;
    public int activeTabIndex;
    public boolean addrFocused;
    public String downloadUrl;
    public DialogSetDesk deskDialog;
    public DialogViewRead viewReadDialog;
    public int albumMode;
    public boolean dataChanged;
    public String deskUrl;
    public DialogSetVpn vpnDialog;
    public boolean barHidden;
    public boolean tabsLoaded;
    public int topMargin;
    public boolean keyboardShown;
    public DialogWebView webViewDialog;
    public boolean fullscreenMode2;
    public boolean isAudioOnly;
    public boolean isAdNativeShown;
    public boolean zoneEnabled;
    public MyAdNative adNative;
    public TabDragHelper tabDragHelper;
    public int bottomMargin;
    public boolean secureSet;
    public DialogBlockImage blockImageDialog;
    public DialogWebCerti webCertiDialog;
    public String currentUrl2;
    public boolean adLoaded;
    public ItemTouchHelper itemTouchHelper;
    public int webScrollY;
    public ValueCallback<Uri[]> fileChooserCallback;
    public MyDialogBottom bottomDialog;
    public boolean certiChecked;
    public KeyHelper keyHelper;
    public boolean tabDragging;
    public String searchText;
    public Uri pendingUri;
    public MyBrightRelative brightView2;
    public int themeColor;
    public boolean desktopMode2;
    public String currentUrl3;
    public MyWebCoord webCoord;
    public String pageHost;
    public boolean mainStarted;
    public MyBarFrame barFrame;
    public View findBarView;
    public WebTtsView ttsView;
    public int dragState2;
    public WebZoomView zoomView;
    public String pendingGeoAlt;
    public WebFltView floatView;
    public boolean isDeskMode;
    public WebFltView floatViewB;
    public WebFltView floatViewC;
    public int appMode;
    public MyAddrView addrView;
    public DialogMenuMain menuDialog;
    public final Object tabLock = new Object();

    /**
     * Resets the browser after a switch between secret and normal mode. Nothing happens if
     * webCoord is null. When the lock applies, the activity hands over to the main screen and
     * returns before any web view is rebuilt. Otherwise the current view is torn down and
     * WebViewInitTask builds a new one for startUrl.
     */
    public final void reopenPage(final String startUrl, final boolean setLogin, final boolean startFinish) {
        if (this.webCoord == null) {
            return;
        }
        // Fullscreen state is cleared first so the teardown below does not run with the activity
        // still in fullscreen. If the activity is paused, the view is paused again with background
        // play turned off, since leaving fullscreen must not leave it playing.
        if (this.fullscreenMode2) {
            this.fullscreenMode2 = false;
            this.isAudioOnly = false;
            this.currentUrl2 = null;
            MainUtil.exitFullScreen(this.appContext);
            if (this.isPaused) {
                if (this.webView != null) {
                    this.webView.setBackPlay(false);
                    this.webView.onPause();
                }
            }
        }
        // Holds the host whose site data was wiped. It stays null in secret mode or when keepData
        // is set, so the reload at the end only follows a real wipe.
        String removePage = null;
        if (!PrefSync.secretMode) {
            // Form data is cleared only below Android O.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                WebViewDatabase.getInstance(this.appContext).clearFormData();
            }
            if (!PrefSecret.keepData) {
                WebStorage.getInstance().deleteAllData();
                WebViewDatabase.getInstance(this.appContext).clearHttpAuthUsernamePassword();
                MainUtil.clearWebCookies(this.appContext);
                removePage = this.pageHost;
            }
            // A news source of type 9 is reset to type 0 with an empty path and the cached items
            // dropped, and this is saved at once.
            if (PrefZtwo.mNewsType == 9) {
                PrefZtwo.mNewsType = 0;
                PrefZtwo.newsPath = "";
                PrefZtwo.saveNews(this.appContext);
                DataNews.getInstance().setItems(null);
            }
        }
        // With the lock active, secret mode is not started here because the lock branch below
        // leaves this screen anyway.
        if (PrefSync.secretMode) {
            if (MainConst.USE_LOCK && PrefSync.secretLock) {
            } else {
                MainUtil.startSecret(this.appContext);
            }
        } else {
            MainUtil.stopSecret(this.appContext);
        }
        // The lockSkip flag is written to preferences only on its first change, so repeated calls
        // do not write again.
        if (MainConst.USE_LOCK && PrefSync.secretLock) {
            if (!PrefSync.lockSkip) {
                PrefSync.lockSkip = true;
                PrefSet.putBoolean(this.appContext, 11, "mLockSkip", true);
            }
            if (MainConst.USE_LOCK && MainApp.cleanEnabled) {
                WebClean.getInstance().stopClean();
            }
            if (startFinish) {
                super.finish();
            } else {
                mainStarted = true;
                Intent intent = MainUtil.getMainIntent(this.appContext);
                // EXTRA_START tells the main screen how it was reached: 1 after a login switch, 2
                // otherwise.
                if (setLogin) {
                    intent.putExtra("EXTRA_START", 1);
                } else {
                    intent.putExtra("EXTRA_START", 2);
                }
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.no_anim);
            }
            return;
        }
        updateBarProgress(21);
        if (this.quickSearch != null) {
            this.quickSearch.hide();
        }
        if (this.webCoord != null) {
            hideFindBar();
            if (this.activeTabIndex != 0) handleTabAction(this.activeTabIndex, this.addrFocused);
            if (this.dragState2 != 0)
                switchNestPage(this.dragState2, this.isDeskMode);
            if (this.webView != null) {
                // Clients and the download listener are detached before pausing, so the old view
                // sends no more callbacks to this activity while it is replaced.
                this.webView.setWebViewClient(null);
                this.webView.setWebChromeClient(null);
                this.webView.setDownloadListener(null);
                this.webView.onPause();
                this.nestFrame.setExternal(false);
                this.nestFrame.setVisibility(View.GONE);
                // Completes a progress bar still running for the page being torn down, so it does
                // not stay partly filled.
                if (!this.progressBar.isFinished) {
                    updateProgress(100);
                }
            }
            if (this.tabItems != null && !this.tabItems.isEmpty()) {
                // Tab frames are detached under tabLock, and each frame drops its view, so no
                // frame keeps a view from the old mode.
                synchronized (this.tabLock) {
                    for (WebTabAdapter.WebTabItem item : this.tabItems) {
                        if (item != null) {
                            if (item.frame != null) {
                                this.webCoord.removeView(item.frame);
                                item.frame.setView(null);
                            }
                        }
                    }
                }
            }
            this.pendingGeoAlt = startUrl;
            new WebViewInitTask(this).start();
        }
        // Reload only if the host whose data was wiped is still the current page host.
        if (!TextUtils.isEmpty(removePage) && removePage.equals(this.pageHost) && this.webView != null) {
            this.webView.reload();
        }
        if (setLogin) {
            MainUtil.showToast(this.appContext, PrefSync.secretMode ? R.string.secret_mode : R.string.normal_mode);
        }
        MainUtil.resetEdit(this.addrEdit);
        MainUtil.resetEdit(this.findEdit);
        // Runs on every non-lock path, including when webCoord is null at the first check of the
        // block above.
        applySecureFlag(false);
    }

    public final void openTextFile(String filePath, String fileName) {
        if (this.webView == null) {
            return;
        }
        String url = this.webView.getRefererUrl(filePath);
        if (TextUtils.isEmpty(url)) {
            url = this.currentUrl3;
        }
        Intent intent = new Intent(this.appContext, MainTxtView.class);
        intent.putExtra("EXTRA_PATH", filePath);
        intent.putExtra("EXTRA_REFERER", url);
        intent.putExtra("EXTRA_NAME", fileName);
        startActivity(intent);
    }

    public final void dismissTtsDialog() {
        if (this.ttsDialog != null && this.ttsDialog.isShowing()) {
            this.ttsDialog.dismiss();
        }
        this.ttsDialog = null;
    }

    public final boolean isZoneActive() {
        return PrefZone.zoneLeft != 0 || PrefZone.zoneTop != 0 || PrefZone.zoneRight != 0 || PrefZone.zoneBottom != 0;
    }

    /**
     * Index 1 maps to floatViewB and secondType, index 2 to floatViewC and thirdType, and any
     * other index to floatView and firstType.
     */
    public final void setFloatView(int index) {
        int mode;
        if (index == 1) {
            mode = PrefFloat.mIconSecond;
        } else if (index == 2) {
            mode = PrefFloat.mIconThird;
        } else {
            mode = PrefFloat.mIconFirst;
        }
        // Only types 1 to 69 show a button. Any other value removes the existing view and clears
        // its field.
        if (mode < 0 || mode >= 70 || mode == 0) {
            if (index == 1) {
                if (this.floatViewB != null) {
                    if (this.brightView2 != null) {
                        this.brightView2.removeView(this.floatViewB);
                    }
                    this.floatViewB = null;
                }
            } else if (index == 2) {
                if (this.floatViewC != null) {
                    if (this.brightView2 != null) {
                        this.brightView2.removeView(this.floatViewC);
                    }
                    this.floatViewC = null;
                }
            } else {
                if (this.floatView != null) {
                    if (this.brightView2 != null) {
                        this.brightView2.removeView(this.floatView);
                    }
                    this.floatView = null;
                }
            }
            return;
        }
        // An existing button is kept as it is, so a change between two valid types does not
        // rebuild it.
        if (index == 1) {
            if (this.floatViewB != null) return;
        } else if (index == 2) {
            if (this.floatViewC != null) return;
        } else {
            if (this.floatView != null) return;
        }
        if (this.brightView2 == null) {
            return;
        }
        // If building fails, the field stays null, so a later call can try again.
        try {
            WebFltView floatView = new WebFltView(this.appContext, index);
            floatView.initView();
            floatView.setFltListener(new WebBarListener(this));
            this.brightView2.addView(floatView, MainApp.floatSize, MainApp.floatSize);
            if (index == 1) {
                this.floatViewB = floatView;
            } else if (index == 2) {
                this.floatViewC = floatView;
            } else {
                this.floatView = floatView;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The guards run in order: no view, destroyed activity, or another dialog already open all
     * leave the list unopened.
     */
    public final void showHistory() {
        if (this.webView == null) {
            return;
        }
        if (this.isDestroyed) {
            return;
        }
        if (isDialogShowing()) {
            return;
        }
        dismissListBook();
        MainListView.ListViewConfig config = new MainListView.ListViewConfig();
        config.listType = 18;
        config.titleId = R.string.history;
        this.listBookDialog = new DialogListBook(this, config, null, new DialogListBook.ListBookListener() {
            @Override
            public void onItemSelected(int type, MainItem.ChildItem item, int id) {
                if (item == null) {
                    return;
                }
                // Id 3 opens the entry in a frame and closes the list. Id 4 adds a tab but keeps
                // the list open, so several entries can be opened.
                if (id == 3) {
                    switchToFrame(null, item.path, true,
                            false);
                    dismissListBook();
                } else if (id == 4) {
                    addNewTab(item.path);
                } else {
                    // Open history entries in a new frame when that option is set
                    if ((PrefZtwo.openFlags & 0x20) == 32) {
                        switchToFrame(null, item.path, true,
                                false);
                    } else {
                        loadUrl(item.path, null);
                    }
                    dismissListBook();
                }
            }

            @Override
            public void onListClosed() {
            }
        });
        this.listBookDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Resumes the view paused just before the dialog was shown.
                if (WebViewActivity.this.webView != null) {
                    WebViewActivity.this.webView.onResume();
                }
                dismissListBook();
                if (WebViewActivity.this.mediaRouteButton != null) {
                    showCastControl();
                }
            }
        });
        if (this.mediaRouteButton != null) {
            showCastControl();
        }
        hideKeyboard();
        // The page is paused while the list covers it. The dismiss listener resumes it.
        this.isDialogShowing = true;
        this.webView.onPause();
        this.listBookDialog.show();
    }

    /**
     * Same handover as the lock branch of reopenPage, but always with EXTRA_START 2 and never
     * finishing the activity.
     */
    public final void openMainScreen() {
        if (this.webCoord == null) return;
        if (!PrefSync.lockSkip) {
            PrefSync.lockSkip = true;
            PrefSet.putBoolean(this.appContext, 11, "mLockSkip", true);
        }
        if (MainConst.USE_LOCK && MainApp.cleanEnabled) {
            WebClean.getInstance().stopClean();
        }
        mainStarted = true;
        Intent mainIntent = MainUtil.getMainIntent(this.appContext);
        mainIntent.putExtra("EXTRA_START", 2);
        startActivity(mainIntent);
        overridePendingTransition(R.anim.fade_in, R.anim.no_anim);
    }

    public final void startVoiceSearch() {
        try {
            Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
            intent.putExtra("android.speech.extra.LANGUAGE_MODEL", MainUtil.getSpeechModel(this.appMode));
            // The toolbar is collapsed only after the recognizer was launched.
            startSubActivity(intent, 16);
            setToolbarExpanded(false);
        } catch (ActivityNotFoundException e) {
            MainUtil.showToast(this.appContext, R.string.apps_none);
        } catch (Exception e) {
            MainUtil.showToast(this.appContext, R.string.not_supported);
        }
    }

    public final void dismissVpnDialog() {
        if (this.vpnDialog != null && this.vpnDialog.isShowing()) {
            this.vpnDialog.dismiss();
        }
        this.vpnDialog = null;
    }

    /**
     * Answering with null reports the file selection as cancelled. The callback is then dropped so
     * it is answered only once.
     */
    public final void clearFileChooser() {
        if (this.fileChooserCallback != null) {
            this.fileChooserCallback.onReceiveValue(null);
            this.fileChooserCallback = null;
        }
        this.pendingUri = null;
        this.desktopMode2 = false;
    }

    /**
     * Polls the page 1.5 seconds later for the initials script. frameHeight serves as the retry
     * counter: up to two retries, so at most three attempts per page.
     */
    public final void checkInitials() {
        if (!PrefWeb.initialsCheck) {
            return;
        }
        if (this.webView == null) {
            return;
        }
        this.webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // lastPageTitle holds the page being checked. If the view has moved on, the
                // pending check is dropped.
                if (!MainUtil.isSameUrl(lastPageTitle, currentUrl3)) {
                    return;
                }
                if (webView == null) {
                    return;
                }
                String query = "(function(){var ele=document.querySelector(\"script[id='initials-script']\");if(ele){return ele.innerHTML;}else{return null;}})();";
                webView.evaluateJavascript(query, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        if (!MainUtil.isSameUrl(lastPageTitle, currentUrl3)) {
                            return;
                        }
                        // Retry a limited number of times until the script is present
                        if (TextUtils.isEmpty(value) || value.equals("null")) {
                            if (frameHeight < 2) {
                                frameHeight++;
                                checkInitials();
                            }
                            return;
                        }
                        // Clearing lastPageTitle stops any later pending check from acting on this
                        // page, and the counter is reset for the next page.
                        lastPageTitle = null;
                        frameHeight = 0;
                        new WebInitialsTask(this, value).start();
                    }
                });
            }
        }, 1500);
    }

    public final void loadBmgPage(final String url, final boolean isAlbum) {
        if (this.webView == null) {
            return;
        }
        if (this.isDestroyed) {
            return;
        }
        if (isDialogShowing()) {
            return;
        }
        dismissLoadBmg();
        if (TextUtils.isEmpty(url) || "file:///android_asset/shortcut.html".equals(url) || "about:blank".equals(url)) {
            MainUtil.showToast(this.appContext, R.string.not_supported_page);
            return;
        }
        // albumMode is 0 while idle. It is set to 7 for the running load and set back to 0 on the
        // early returns and when the dialog closes, so only one load runs at a time.
        if (this.albumMode != 0) {
            return;
        }
        this.albumMode = 7;
        String temp = url;
        boolean isBmg = false;
        if (isAlbum) {
            if (this.bmgLoad == null) {
                this.bmgLoad = new WebBmgLoad(this, this.webCoord, url);
            }
        } else {
            // Without isAlbum, the file URL of the view is used when present and must be a network
            // URL. If there is none, the page URL is kept, isBmg stays false, and the main view is
            // used.
            if (!TextUtils.isEmpty(this.webView.getFileUrl())) {
                temp = this.webView.getFileUrl();
                if ("file:///android_asset/shortcut.html".equals(temp) || "about:blank".equals(temp)) {
                    this.albumMode = 0;
                    MainUtil.showToast(this.appContext, R.string.not_supported_page);
                    return;
                }
                if (!URLUtil.isNetworkUrl(temp)) {
                    this.albumMode = 0;
                    MainUtil.showToast(this.appContext, R.string.invalid_url);
                    return;
                }
                isBmg = true;
                if (this.bmgLoad == null) {
                    this.bmgLoad = new WebBmgLoad(this, this.webCoord, temp);
                }
            }
        }
        // Uses the view from bmgLoad when one was created, otherwise the current page view.
        WebView targetView = this.bmgLoad != null ? this.bmgLoad.webView : this.webView;
        if (targetView == null) {
            return;
        }
        this.loadBmgDialog = new DialogLoadBmg(this, targetView, temp, isBmg, isAlbum, new DialogLoadImg.LoadImgListener() {
            @Override
            public boolean shouldHandleImageList(String url, List<String> list) {
                return false;
            }

            @Override
            public void onImageSelected(String url) {
                closeBmgLoad(WebViewActivity.this);
                dismissLoadBmg();
                switchToFrame(null, url, true, PrefTts.tabBackground);
            }

            @Override
            public void onImageCancelled() {
                closeBmgLoad(WebViewActivity.this);
                dismissLoadBmg();
                dataChanged = true;
                // A native ad is loaded only after 50 or more uses and on hosts not excluded from
                // ads.
                if (PrefMain.showAdsCnt >= 50 && !MainUtil.isAdFreeHost(pageHost)) {
                    isAdNativeShown = true;
                    loadNativeAd();
                }
            }
        });
        this.loadBmgDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                albumMode = 0;
                closeBmgLoad(WebViewActivity.this);
                dismissLoadBmg();
            }
        });
        this.loadBmgDialog.show();
    }

    /**
     * darkMode, darkWeb and color are the earlier values. Each part is redone only where MainApp
     * or the bar offset now differs.
     */
    public final void updateDarkMode(boolean darkMode, boolean darkWeb, int color) {
        if (this.webView == null) {
            return;
        }
        if (darkMode != MainApp.isDarkTheme) {
            applyDarkTheme();
        } else if (color != getVideoOffset()) {
            applyBarColor(getPendingViewState(), getVideoOffset());
        }
        if (darkWeb != MainApp.isDarkWeb) {
            if (!darkModeLocked && this.nestFrame != null) {
                this.nestFrame.setQuickMode(this.darkMode);
            }
            webView.setDarkWeb(MainApp.isDarkWeb);
            if (this.ttsView != null) {
                // Overlays with an alpha above 0.9 are dimmed to 176 of 255 on dark pages.
                // Drawables are updated only when their alpha really changes.
                boolean isDim = PrefEditor.ttsAlpha > 0.9 && MainApp.isDarkWeb;
                if (this.ttsView.progressDrawable != null) {
                    int alpha = isDim ? 176 : 255;
                    if (this.ttsView.progressAlpha != alpha) {
                        this.ttsView.progressAlpha = alpha;
                        this.ttsView.progressDrawable.setAlpha(alpha);
                        this.ttsView.invalidate();
                    }
                }
            }
            if (this.zoomView != null) {
                boolean isDim = PrefEditor.zoomAlpha > 0.9 && MainApp.isDarkWeb;
                if (this.zoomView.iconDrawable != null) {
                    int alpha = isDim ? 176 : 255;
                    if (this.zoomView.iconAlpha != alpha) {
                        this.zoomView.iconAlpha = alpha;
                        this.zoomView.iconDrawable.setAlpha(alpha);
                        this.zoomView.invalidate();
                    }
                }
            }
            if (this.floatView != null) {
                this.floatView.updateColor();
            }
            if (this.floatViewB != null) {
                this.floatViewB.updateColor();
            }
            if (this.floatViewC != null) {
                this.floatViewC.updateColor();
            }
            if (this.newsView != null) {
                // Set when either drawable changed, so the news view redraws once at most.
                boolean isValid = false;
                boolean isDim = PrefEditor.newsAlpha > 0.9 && MainApp.isDarkWeb;
                if (this.newsView.progressDrawable != null) {
                    int alpha = isDim ? 176 : 255;
                    if (this.newsView.progressAlpha != alpha) {
                        this.newsView.progressAlpha = alpha;
                        this.newsView.progressDrawable.setAlpha(alpha);
                        isValid = true;
                    }
                }
                if (this.newsView.iconDrawable != null) {
                    int alpha = isDim ? 176 : 255;
                    if (this.newsView.iconAlpha != alpha) {
                        this.newsView.iconAlpha = alpha;
                        this.newsView.iconDrawable.setAlpha(alpha);
                        isValid = true;
                    }
                }
                if (isValid) {
                    this.newsView.invalidate();
                }
            }
        }
    }

    /**
     * True when any one of the five zones is turned off.
     */
    public final boolean hasZoneDisabled() {
        return PrefZone.useTop == 0 || PrefZone.useBottom == 0 || PrefZone.useLeft == 0 || PrefZone.useRight == 0 || PrefZone.useCenter == 0;
    }

    /**
     * The field is cleared even when the dialog is not showing, so the next call starts fresh.
     */
    public final void dismissBottomDialog3() {
        if (this.bottomDialog4 != null && this.bottomDialog4.isShowing()) {
            this.bottomDialog4.dismiss();
        }
        this.bottomDialog4 = null;
    }
}
