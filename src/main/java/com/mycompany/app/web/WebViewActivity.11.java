package com.mycompany.app.web;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.GestureDetector;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.dialog.DialogLoadBmg;
import com.mycompany.app.dialog.DialogLoadImg;
import com.mycompany.app.dialog.DialogMenuMain;
import com.mycompany.app.dialog.DialogPreImage;
import com.mycompany.app.dialog.DialogSetDown;
import com.mycompany.app.help.KeyHelper;
import com.mycompany.app.help.PayHelper;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefPath;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditAuto;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebDownView;
import com.mycompany.app.wview.WebHandView;
import com.mycompany.app.wview.WebManaView;
import com.mycompany.app.wview.WebZoomView;
import java.util.List;

public class WebViewActivity extends MainActivity {
    public static final int tabLimit = MainApp.maxTabCount;
    public Context appContext;
    public String pendingUrl;
    public MyEditAuto addrEdit;
    public String cleanUrl;
    public MyDialogBottom bottomDialog;
    public MyAddrView addrView;
    public int barHeight;
    public boolean isBarsHidden;
    public DialogLoadImg loadImgDialog;
    public EditText findEdit;
    public DialogLoadBmg loadBmgDialog;
    public int tabCount;
    public boolean isPaused;
    public WebEmgDialog emgDialog;
    public boolean isFileChooserOpen;
    public SearchTask searchTask;
    public MyDialogBottom menuBottomDialog;
    public boolean isNewTab;
    public DialogSetDown setDownDialog;
    public WebHmgDialog hmgDialog;
    public String lastUrl2;
    public boolean fullscreenRequested;
    public MyProgressBar progressBar;
    public MyDialogBottom confirmDialog;
    public WebNestFrame nestFrame;
    public boolean adblockPending;
    public WebNestView webView;
    public MyButtonImage closeButton;
    public DialogPreImage preImageDialog;
    public WebDownView downView;
    public boolean isAllowPopup;
    public List<WebTabAdapter.WebTabItem> tabItems;
    public boolean isCustomView;
    public int currentTabIndex;
    public boolean isPrefChecked;
    public boolean isPayPending;
    public PayHelper payHelper;
    public GestureDetector gestureDetector;
    public WebHandView handView;
    public boolean darkMode;
    public boolean hasPageLoadError;
    public String loadedUrl;
    public boolean isLoading;
    public String findText;
    public boolean handEnabled;
    public boolean isPageStarted;
    public boolean isPageFinished;
    public int savedPosition;
    public KeyHelper keyHelper;
    public Uri pendingUri;
    public MyDialogBottom infoDialog;
    public MyWebCoord webCoord;
    public AppBarLayout appBar;
    public MyDialogBottom optionDialog;
    public boolean isStarted;
    public MyBarFrame barFrame;
    public PopupMenu popupMenu2;
    public boolean isKeepScreen;
    public View customView;
    public WebZoomView zoomView;
    public MyBarView bottomBarView2;
    public boolean zoomChecked;
    public int addrMode;
    public boolean zoomSaved;
    public MyAddrView topAddrView;
    public DialogMenuMain menuDialog;
    public WebManaView managerView;

    /**
     * Reuses an existing bottom bar by refreshing it in place. A new bar is created only when
     * there is at least one configured item.
     */
    public final void showBar(String message, String url, int isError, int index, int mode) {
        int[] items = MainUtil.parseIntArray(PrefMain.barItems);
        int iconColor = MainUtil.getBarColor(this.darkMode, 0);
        if (this.bottomBarView2 != null) {
            this.bottomBarView2.setBarItems(this, items, message, url, isError, this.currentTabIndex, index, iconColor, 0, mode, 2);
            this.bottomBarView2.updateView();
            return;
        }
        if (items == null || items.length == 0) {
            return;
        }
        this.bottomBarView2 = new MyBarView(this.appContext);
        this.bottomBarView2.setBarItems(this, items, message, url, isError, this.currentTabIndex, index, iconColor, 0, mode, 2);
        // Full width (-1) and the fixed height PrefPdf.bottomBarHeight.
        this.barFrame.addView(this.bottomBarView2, -1, PrefPdf.bottomBarHeight);
        this.bottomBarView2.setListener(new MyBarView.BarListener() {
            @Override
            public final void onBarItemClick(View view, int i, boolean z) {
                // The bar may have been removed after this listener was attached, so clicks on a
                // detached bar are dropped.
                if (WebViewActivity.this.bottomBarView2 == null) {
                    return;
                }
                // While loading, item 35 stops the page and returns without handleMenuAction.
                // Otherwise it switches the icon to the loading state and is then dispatched.
                if (i == 35) {
                    if (WebViewActivity.this.bottomBarView2.isLoading) {
                        if (WebViewActivity.this.webView == null) {
                            return;
                        }
                        WebViewActivity.this.updateProgress(WebViewActivity.this.webView.getProgress());
                        WebViewActivity.this.webView.stopLoading();
                        return;
                    }
                    WebViewActivity.this.bottomBarView2.setLoading(true, MainUtil.getBarColor(WebViewActivity.this.darkMode, 0));
                } else if (i == 51) {
                    // Item 51 records the clicked view in customView before dispatching.
                    WebViewActivity.this.customView = view;
                }
                WebViewActivity.this.handleMenuAction(i, view);
            }
        });
    }

    /**
     * Builds a label with a leading icon. A password is shown as one asterisk per character, e.g.
     * "abc" becomes four spaces then "***". The icon replaces the first space.
     */
    public final CharSequence makeCredentialText(String text, boolean isPassword) {
        StringBuilder sb = new StringBuilder();
        int icon;
        if (isPassword) {
            // One asterisk per character of the password
            for (int index = 0; index < text.length(); index++) {
                sb.append("*");
            }
        } else {
            sb.append(text);
        }
        try {
            if (isPassword) {
                if (MainApp.isDarkTheme) {
                    icon = R.drawable.outline_vpn_key_dark_24;
                } else {
                    icon = R.drawable.outline_vpn_key_black_24;
                }
            } else {
                if (MainApp.isDarkTheme) {
                    icon = R.drawable.outline_account_circle_dark_24;
                } else {
                    icon = R.drawable.outline_account_circle_black_24;
                }
            }
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append((CharSequence) "    ");
            spannableStringBuilder.append((CharSequence) sb);
            // The span covers only the first of the four padding spaces. The other three separate
            // the icon from the text.
            spannableStringBuilder.setSpan(new ImageSpan(this.appContext, icon), 0, 1, 33);
            return spannableStringBuilder;
        } catch (Exception e) {
            e.printStackTrace();
            // If the icon span cannot be built, a plain text prefix is used instead, e.g. "PW:
            // ***" or "ID: name".
            return isPassword ? sb.insert(0, "PW: ") : sb.insert(0, "ID: ");
        }
    }

    /**
     * The reference is cleared even when the dialog was not showing, so a stale instance is never
     * reused.
     */
    public final void dismissPreviewDialog() {
        if (this.preImageDialog != null && this.preImageDialog.isShowing()) {
            this.preImageDialog.dismiss();
        }
        this.preImageDialog = null;
    }

    /**
     * Prepares per-page helpers. Each step is guarded by a flag or a null check, so repeated calls
     * do not register listeners, start loaders or show the storage dialog twice.
     */
    public final void setupWebPage() {
        View decorView;
        if (this.webCoord == null) {
            return;
        }
        if (!this.isAllowPopup) {
            this.isAllowPopup = true;
            updateTabBar(2, true);
        }
        // Below API 30 the decor view's system UI visibility listener re-applies the bars.
        // isCustomView ensures it is registered once per activity.
        if (Build.VERSION.SDK_INT < 30 && !this.isCustomView) {
            this.isCustomView = true;
            Window window = getWindow();
            if (window != null && (decorView = window.getDecorView()) != null) {
                decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public final void onSystemUiVisibilityChange(int i) {
                        if (WebViewActivity.this.isPaused) {
                            return;
                        }
                        // Ignores the change only when both the fullscreen (4) and hide-navigation
                        // (2) flags are set. Any other state, such as the user swiping bars back,
                        // triggers updateWindowBars.
                        if ((i & 4) == 4 && (i & 2) == 2) {
                            return;
                        }
                        WebViewActivity.this.updateWindowBars(true);
                    }
                });
            }
        }
        if (this.keyHelper == null) {
            this.keyHelper = new KeyHelper(this.appContext, this.webCoord, PrefWeb.fullMode, PrefWeb.navMode, new KeyHelper.KeyHelperListener() {
                @Override
                public final void onKeyboardHidden() {
                    // adblockPending tracks keyboard visibility. It is true between shown and
                    // hidden, and the delayed collapse below checks it.
                    WebViewActivity.this.adblockPending = false;
                    if (WebViewActivity.this.webCoord == null) {
                        return;
                    }
                    WebViewActivity.this.webCoord.post(new Runnable() {
                        @Override
                        public final void run() {
                            if (!PrefWeb.navMode && Build.VERSION.SDK_INT >= 30) {
                                MainUtil.setSystemBarsHidden(WebViewActivity.this.getWindow(), false);
                            }
                            if (WebViewActivity.this.barFrame != null) {
                                WebViewActivity.this.barFrame.setVisibility(0);
                            }
                            WebViewActivity.this.updateWindowBars(true);
                            if (WebViewActivity.this.addrView != null && TextUtils.isEmpty(MainUtil.getEditText(WebViewActivity.this.findEdit, false))) {
                                WebViewActivity.this.closeFindBar();
                            }
                            WebViewActivity.this.updateScrollButton(false);
                            WebViewActivity.this.checkWebDownload(false);
                            WebViewActivity.this.updateFloatViews(true, false);
                            WebViewActivity.this.setNewsVisible(true);
                            if (PrefTts.mTtsBar) {
                                WebViewActivity.this.setTtsBarVisible(true);
                            }
                            if (WebViewActivity.this.webCoord == null) {
                                return;
                            }
                            // Collapses the toolbar 200 ms later, unless the keyboard has been
                            // shown again in the meantime.
                            WebViewActivity.this.webCoord.postDelayed(new Runnable() {
                                @Override
                                public final void run() {
                                    if (WebViewActivity.this.adblockPending) {
                                        return;
                                    }
                                    WebViewActivity.this.setToolbarExpanded(false);
                                }
                            }, 200L);
                            // Restores the bottom margin that onKeyboardShown stashed in
                            // barHeight. barHeight is zeroed first, so the margin is restored at
                            // most once per show.
                            int margin = WebViewActivity.this.barHeight;
                            if (margin == 0) {
                                return;
                            }
                            WebViewActivity.this.barHeight = 0;
                            if (WebViewActivity.this.nestFrame == null) {
                                return;
                            }
                            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) WebViewActivity.this.nestFrame.getLayoutParams();
                            // Layout is requested only when the margin really changes, so a hide
                            // without a stashed margin costs nothing.
                            if (layoutParams != null && layoutParams.bottomMargin != margin) {
                                layoutParams.bottomMargin = margin;
                                WebViewActivity.this.nestFrame.requestLayout();
                                WebViewActivity.this.nestFrame.updateLayout();
                            }
                        }
                    });
                }

                @Override
                public final void onKeyboardChanged() {
                    // From API 30 on, the show and hide handlers manage the bars, so only older
                    // versions react to size changes here.
                    if (Build.VERSION.SDK_INT >= 30) {
                        return;
                    }
                    if (WebViewActivity.this.webCoord == null) {
                        return;
                    }
                    WebViewActivity.this.webCoord.post(new Runnable() {
                        @Override
                        public final void run() {
                            WebViewActivity.this.updateWindowBars(true);
                        }
                    });
                }

                @Override
                public final void onKeyboardShown() {
                    WebViewActivity.this.adblockPending = true;
                    if (WebViewActivity.this.webCoord == null) {
                        return;
                    }
                    WebViewActivity.this.webCoord.post(new Runnable() {
                        @Override
                        public final void run() {
                            // Bars are left alone while a dialog is open, so the dialog's layout
                            // is not disturbed.
                            if (WebViewActivity.this.isDialogShowing()) {
                                return;
                            }
                            if (!PrefWeb.navMode && Build.VERSION.SDK_INT >= 30) {
                                MainUtil.setSystemBarsHidden(WebViewActivity.this.getWindow(), true);
                            }
                            if (WebViewActivity.this.barFrame != null) {
                                // With bars hidden or an address view present, the bar frame is
                                // hidden only for a single tab. Otherwise it is always hidden
                                // while the keyboard is up.
                                if (WebViewActivity.this.isBarsHidden || WebViewActivity.this.addrView != null) {
                                    if (WebViewActivity.this.isSingleTab()) {
                                        WebViewActivity.this.barFrame.setVisibility(8);
                                    }
                                } else {
                                    WebViewActivity.this.barFrame.setVisibility(8);
                                }
                            }
                            if (WebViewActivity.this.closeButton != null) {
                                WebViewActivity.this.closeButton.setVisibility(8);
                            }
                            if (WebViewActivity.this.downView != null) {
                                WebViewActivity.this.downView.hideView();
                            }
                            if (WebViewActivity.this.handView != null) {
                                WebViewActivity.this.handView.setVisibility(8);
                            }
                            if (WebViewActivity.this.zoomView != null) {
                                WebViewActivity.this.zoomView.setVisibility(8);
                            }
                            if (WebViewActivity.this.managerView != null) {
                                WebViewActivity.this.managerView.setVisibility(8);
                            }
                            WebViewActivity.this.updateFloatViews(false, false);
                            WebViewActivity.this.setNewsVisible(false);
                            if (PrefTts.mTtsBar) {
                                WebViewActivity.this.setTtsBarVisible(false);
                            }
                            // checkAutoFill runs only while hasPageLoadError is false. Setting the
                            // flag makes later keyboard shows skip it.
                            if (!WebViewActivity.this.isBarsHidden && !WebViewActivity.this.hasPageLoadError) {
                                WebViewActivity.this.hasPageLoadError = true;
                                WebViewActivity.this.checkAutoFill();
                            }
                            // barHeight is reset before the hideMargin check. With hideMargin off
                            // it stays 0, and onKeyboardHidden then leaves the margin as it is.
                            WebViewActivity.this.barHeight = 0;
                            if (!PrefWeb.hideMargin) {
                                return;
                            }
                            if (WebViewActivity.this.nestFrame == null) {
                                return;
                            }
                            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) WebViewActivity.this.nestFrame.getLayoutParams();
                            if (layoutParams == null) {
                                return;
                            }
                            // Stashes the current bottom margin in barHeight and removes it so
                            // content can use the space. For example, a margin of 56 becomes 0 and
                            // barHeight holds 56 until the keyboard hides.
                            int i = layoutParams.bottomMargin;
                            if (i == 0) {
                                return;
                            }
                            WebViewActivity.this.barHeight = i;
                            layoutParams.bottomMargin = 0;
                            WebViewActivity.this.nestFrame.requestLayout();
                            WebViewActivity.this.nestFrame.updateLayout();
                        }
                    });
                }
            });
        }
        this.cleanUrl = MainUtil.getCleanUrl();
        final WebClean clean = WebClean.getInstance();
        final Context context = this.appContext;
        WebClean.WebCleanListener webCleanListener = this.pendingWebCoord;
        // The cached lists depend on the cleanText setting, so they are dropped when that setting
        // changed since the last load.
        if (clean.cleanText != PrefTts.cleanText) {
            clean.textCache = null;
            clean.classCache = null;
            clean.idCache = null;
            clean.urlCache = null;
        }
        clean.listener = webCleanListener;
        clean.cleanText = PrefTts.cleanText;
        clean.cleanEnabled = MainUtil.isCleanEnabled();
        clean.isReady = false;
        // Lists load on a background thread only when a listener exists and no load is running.
        // isReady is reset first, so users wait for the fresh load.
        if (clean.listener != null && !clean.isLoading) {
            clean.isLoading = true;
            clean.isStarted = true;
            new Thread() {
                @Override
                public void run() {
                    clean.loadLists(context);
                }
            }.start();
        }
        // Runs once per activity instance.
        if (!this.isPrefChecked) {
            this.isPrefChecked = true;
            boolean sdkChanged = false;
            // lastSdk only ever increases. A rise is persisted through needSave, or through the
            // save inside the checkPath branch.
            if (PrefPath.lastSdk < Build.VERSION.SDK_INT) {
                PrefPath.lastSdk = Build.VERSION.SDK_INT;
                sdkChanged = true;
            }
            boolean needSave = false;
            if (PrefPath.checkPath) {
                PrefPath.checkPath = false;
                // If all three paths are already empty, only the cleared checkPath flag (and
                // lastSdk) needs saving. Otherwise the paths are wiped and saved right away.
                if (TextUtils.isEmpty(PrefPath.pathDown) && TextUtils.isEmpty(PrefPath.pathImage) && TextUtils.isEmpty(PrefPath.pathOther)) {
                    needSave = true;
                } else {
                    PrefPath.pathDown = "";
                    PrefPath.pathImage = "";
                    PrefPath.pathOther = "";
                    PrefPath.save(this.appContext);
                    // The storage notice is skipped while a file chooser or another dialog is
                    // open. The paths are still reset in that case.
                    if (!this.isFileChooserOpen && !isDialogShowing()) {
                        if (this.bottomDialog != null && this.bottomDialog.isShowing()) {
                            this.bottomDialog.dismiss();
                        }
                        this.bottomDialog = null;
                        final View view = View.inflate(this, R.layout.dialog_confirm, null);
                        final FrameLayout iconFrame = (FrameLayout) view.findViewById(R.id.icon_frame);
                        final ImageView iconView = (ImageView) view.findViewById(R.id.icon_view);
                        final TextView nameView = (TextView) view.findViewById(R.id.name_view);
                        final View roundView1 = view.findViewById(R.id.round_view_1);
                        final View roundView2 = view.findViewById(R.id.round_view_2);
                        final TextView titleView = (TextView) view.findViewById(R.id.guide_1_title);
                        final TextView guideView1 = (TextView) view.findViewById(R.id.guide_1_text);
                        final TextView guideView2 = (TextView) view.findViewById(R.id.guide_2_text);
                        final TextView guideView3 = (TextView) view.findViewById(R.id.guide_3_text);
                        final TextView guideView4 = (TextView) view.findViewById(R.id.guide_4_text);
                        final TextView applyView = (TextView) view.findViewById(R.id.apply_view);
                        MyLineText settingView = (MyLineText) view.findViewById(R.id.setting_view);
                        titleView.setText(R.string.storage);
                        guideView1.setText(R.string.storage_guide_1);
                        guideView2.setText(R.string.storage_guide_2);
                        guideView3.setText(R.string.storage_guide_3);
                        guideView4.setText(R.string.storage_guide_4);
                        iconFrame.setVisibility(0);
                        roundView1.setVisibility(0);
                        roundView2.setVisibility(0);
                        guideView2.setVisibility(0);
                        guideView3.setVisibility(0);
                        guideView4.setVisibility(0);
                        if (MainApp.isDarkTheme) {
                            iconFrame.setBackgroundColor(-15198184);
                            iconView.setImageResource(R.drawable.outline_wb_incandescent_rvs_dark_24);
                            nameView.setTextColor(MainApp.colorTextDark);
                            roundView1.setBackgroundResource(R.drawable.round_top_left_d);
                            roundView2.setBackgroundResource(R.drawable.round_top_right_d);
                            titleView.setTextColor(MainApp.colorTextDark);
                            guideView1.setTextColor(MainApp.colorTextDark);
                            guideView2.setTextColor(MainApp.colorTextDark);
                            guideView3.setTextColor(MainApp.colorTextDark);
                            guideView4.setTextColor(MainApp.colorTextDark);
                            applyView.setBackgroundResource(R.drawable.selector_normal_dark);
                            settingView.setBackgroundResource(R.drawable.selector_normal_dark);
                            applyView.setTextColor(MainApp.colorAccentDark);
                            settingView.setTextColor(MainApp.colorAccentDark);
                        } else {
                            iconFrame.setBackgroundColor(MainApp.bgColorLight);
                            iconView.setImageResource(R.drawable.outline_wb_incandescent_rvs_black_24);
                            nameView.setTextColor(-16777216);
                            roundView1.setBackgroundResource(R.drawable.round_top_left_g);
                            roundView2.setBackgroundResource(R.drawable.round_top_right_g);
                            titleView.setTextColor(-16777216);
                            guideView1.setTextColor(-16777216);
                            guideView2.setTextColor(-16777216);
                            guideView3.setTextColor(-16777216);
                            guideView4.setTextColor(-16777216);
                            applyView.setBackgroundResource(R.drawable.selector_normal);
                            settingView.setBackgroundResource(R.drawable.selector_normal);
                            applyView.setTextColor(MainApp.colorAccent);
                            settingView.setTextColor(MainApp.colorAccent);
                        }
                        applyView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View view) {
                                if (WebViewActivity.this.bottomDialog == null) {
                                    return;
                                }
                                WebViewActivity.this.bottomDialog.dismiss();
                            }
                        });
                        settingView.setVisibility(0);
                        settingView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View view) {
                                if (WebViewActivity.this.bottomDialog == null) {
                                    return;
                                }
                                WebViewActivity.this.bottomDialog.dismiss();
                                try {
                                    // Opens this app's system details screen, where storage
                                    // permission can be granted. A missing settings activity is
                                    // caught and only logged.
                                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + WebViewActivity.this.appContext.getPackageName()));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    WebViewActivity.this.startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        this.bottomDialog = new MyDialogBottom(this);
                        this.bottomDialog.setContentView(view);
                        // Clearing the field on dismiss makes the button handlers above no-ops
                        // after the dialog closes.
                        this.bottomDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public final void onDismiss(DialogInterface dialogInterface) {
                                WebViewActivity.this.bottomDialog = null;
                            }
                        });
                        this.bottomDialog.show();
                    }
                }
            } else {
                needSave = sdkChanged;
            }
            if (needSave) {
                PrefPath.save(this.appContext);
            }
        }
        // Requests a security provider update once per activity. Both outcomes are ignored, so
        // failure does not block the page.
        if (!this.isPayPending) {
            this.isPayPending = true;
            ProviderInstaller.installIfNeededAsync(this.appContext, new ProviderInstaller.ProviderInstallListener() {
                @Override
                public final void onProviderInstallFailed(int i, Intent intent) {
                }

                @Override
                public final void onProviderInstalled() {
                }
            });
        }
        if (this.gestureDetector == null) {
            this.gestureDetector = new GestureDetector(this.appContext, new GestureDetector.SimpleOnGestureListener() {
            });
        }
        // PayHelper is built on a background thread, so payHelper stays null until that thread
        // finishes. Readers must handle null.
        if (this.payHelper == null) {
            new Thread() {
                @Override
                public void run() {
                    WebViewActivity activity = WebViewActivity.this;
                    if (activity.payHelper == null) {
                        activity.payHelper = new PayHelper(activity);
                    }
                }
            }.start();
        }
    }

    /**
     * Switches to the tab at index. Out-of-range indexes and a missing web view or frame do
     * nothing.
     */
    public final void selectTab(int index, boolean isNew) {
        if (this.nestFrame == null || this.webView == null) {
            return;
        }
        List<WebTabAdapter.WebTabItem> list = this.tabItems;
        if (list == null || index < 0 || index >= list.size()) {
            return;
        }
        clearTabState();
        int prevIndex = this.currentTabIndex;
        // Reselecting the current tab skips the save and teardown and only reloads the view.
        if (prevIndex != index) {
            // skipSave suppresses saving the outgoing tab's state.
            if (!this.webView.skipSave) {
                WebTabAdapter.WebTabItem item = getTabItem(prevIndex);
                if (item != null) {
                    this.webView.saveTab(this.nestFrame, item.tabId, item.url, null);
                }
            }
            releaseWebView(false);
            // Clients and listeners are detached before pausing, so callbacks from the outgoing
            // page do not reach the new tab.
            this.webView.setWebViewClient(null);
            this.webView.setWebChromeClient(null);
            this.webView.setDownloadListener(null);
            this.webView.onPause();
            this.nestFrame.setExternal(false);
            // Forces an unfinished progress bar to 100, so the outgoing page's progress does not
            // carry over.
            if (!this.progressBar.isFinished) {
                updateProgress(100);
            }
        }
        this.currentTabIndex = index;
        loadTabView(true);
        updateTabViews();
        // New tabs update the tab bar in mode 1, switches in mode 2.
        if (isNew) {
            updateTabBar(1, false);
        } else {
            updateTabBar(2, false);
        }
    }

    /**
     * Alternates between the two stored zoom values. With PrefZtri 100 and PrefZone 120, a zoom of
     * 120 becomes 100 and a zoom of 100 becomes 120. Any other value becomes 100.
     */
    public final void resetTextZoom() {
        if (this.webView == null) {
            return;
        }
        int textZoom = this.webView.getSettings().getTextZoom();
        if (textZoom != PrefZtri.textZoom) {
            // Any change invalidates the zoom flags.
            this.zoomChecked = false;
            this.zoomSaved = false;
            this.webView.getSettings().setTextZoom(PrefZtri.textZoom);
        } else if (textZoom != PrefZone.mTextZoom) {
            this.zoomChecked = false;
            this.zoomSaved = false;
            this.webView.getSettings().setTextZoom(PrefZone.mTextZoom);
        }
    }

    /**
     * Expands the toolbar after 200 ms, but only with autoExpand on and keep-screen off. Posting
     * on addrEdit ties the delay to that view.
     */
    public final void showBarDelayed() {
        if (!PrefTts.autoExpand) {
            return;
        }
        if (this.isKeepScreen) {
            return;
        }
        if (this.addrEdit == null) {
            return;
        }
        this.addrEdit.postDelayed(new Runnable() {
            @Override
            public final void run() {
                WebViewActivity.this.setToolbarExpanded(true);
            }
        }, 200L);
    }
}
