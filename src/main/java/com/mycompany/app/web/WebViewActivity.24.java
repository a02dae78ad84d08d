package com.mycompany.app.web;
import android.animation.ValueAnimator;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.compress.Compress;
import com.mycompany.app.dialog.DialogAdNative;
import com.mycompany.app.dialog.DialogPrintPage;
import com.mycompany.app.dialog.DialogSetCookie;
import com.mycompany.app.dialog.DialogSetDark;
import com.mycompany.app.dialog.DialogSetFull;
import com.mycompany.app.dialog.DialogSetJava;
import com.mycompany.app.dialog.DialogSetPrivacy;
import com.mycompany.app.dialog.DialogSetUseTts;
import com.mycompany.app.dialog.DialogSetVpn;
import com.mycompany.app.dialog.DialogWebView;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.quick.QuickEdit;
import com.mycompany.app.setting.SettingMain;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonCheck;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditAuto;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyLineFrame;
import com.mycompany.app.view.MyPopupMenu;
import com.mycompany.app.view.MyTextFast;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebDownView;
import com.mycompany.app.wview.WebHandView;
import com.mycompany.app.wview.WebManaView;
import com.mycompany.app.wview.WebPassView;
import com.mycompany.app.wview.WebTtsView;
import com.mycompany.app.wview.WebZoomView;
import java.util.List;

public class WebViewActivity extends MainActivity {
    public static final int DEFAULT_SIZE = MainApp.defaultSize;

    public Context appContext;
    public MyIconView addrIcon;
    public MyIconView clearIcon;
    public String pendingText;
    public MyEditAuto addrEdit;
    public String savedTitle;
    public int barMode;
    public int addrColor;
    public boolean urlFocused;
    public int defaultTabId;
    public int newsState;
    public boolean isLoading;
    public int popupState;
    public boolean isBarsHidden;
    public boolean isBarsLocked;
    public QuickEdit quickEdit;
    public boolean barHidden;
    public MyTextFast tabCountText;
    public MyDialogBottom openAppDialog;
    public int adState;
    public boolean isDestroyed;
    public WebHmgDialog hmgDialog;
    public boolean isStopped;
    public MyDialogBottom bottomDialog;
    public WebNestFrame nestFrame;
    public boolean isFullView;
    public WebNestView webView;
    public MyButtonImage closeButton;
    public WebDownView downView;
    public List<WebTabAdapter.WebTabItem> tabItems;
    public DialogSetFull fullDialog;
    public DialogPrintPage printDialog;
    public DialogSetDark darkDialog;
    public boolean layoutReady;
    public DialogSetUseTts ttsDialog;
    public WebHandView handView;
    public boolean darkMode;
    public int activeTabIndex;
    public boolean addrFocused;
    public String savedPath;
    public DialogSetJava javaDialog;
    public MyButtonImage menuButton;
    public boolean singleTab;
    public PictureInPictureParams.Builder pipBuilder;
    public boolean pageAdded;
    public int barHeight;
    public int topHeight;
    public int bottomHeight;
    public String pendingTitle;
    public DialogSetPrivacy privacyDialog;
    public boolean zoomAdded;
    public WebTabBarAdapter tabBarAdapter;
    public int tabBarHeight;
    public boolean specialSite;
    public boolean layoutChanged;
    public DialogSetVpn vpnDialog;
    public boolean externalIntentSent;
    public boolean tabAdding;
    public boolean trimPending;
    public DialogWebView webDialog;
    public DialogSetCookie cookieDialog;
    public WebPassView passView;

    // 광고
    public MyAdNative adView;
    public MyAdNative adView2;
    public DialogAdNative adNativeDialog;

    public MyBrightRelative brightView2;
    public String currentUrl3;
    public MyWebCoord webCoord;
    public String pageHost;
    public AppBarLayout appBar;
    public boolean stateReset;
    public WebVideoFrame videoFrame;
    public MyBarFrame topBarFrame;
    public int scrollState;
    public boolean isStarted;
    public MyBarFrame barFrame;
    public MyPopupMenu popupMenu3;
    public MyBarView topBarView;
    public int dragState2;
    public WebZoomView zoomView;
    public MyBarView bottomBarView2;
    public String downloadText;
    public boolean isDeskMode;
    public int tabIndex;
    public MyAddrView addrView3;
    public WebManaView managerView;

    public final void openWithApp(String url) {
        // State is reset even when the dialog below ends up not being shown.
        resetAllState();
        if (PrefRead.guideApp) {
            // With the guide enabled, nothing is opened if the activity is destroyed or another
            // dialog is already up.
            if (!isDestroyed && !isDialogShowing()) {
                dismissMenuDialog2();
                View dialogView = View.inflate(this, R.layout.dialog_confirm, null);
                FrameLayout iconFrame = (FrameLayout) dialogView.findViewById(R.id.icon_frame);
                ImageView iconView = (ImageView) dialogView.findViewById(R.id.icon_view);
                TextView nameView = (TextView) dialogView.findViewById(R.id.name_view);
                View roundView1 = dialogView.findViewById(R.id.round_view_1);
                View roundView2 = dialogView.findViewById(R.id.round_view_2);
                TextView guideTitle = (TextView) dialogView.findViewById(R.id.guide_1_title);
                TextView guideText1 = (TextView) dialogView.findViewById(R.id.guide_1_text);
                TextView guideText2 = (TextView) dialogView.findViewById(R.id.guide_2_text);
                MyLineFrame confirmView = (MyLineFrame) dialogView.findViewById(R.id.confirm_view);
                MyButtonCheck confirmCheck = (MyButtonCheck) dialogView.findViewById(R.id.confirm_check);
                TextView confirmText = (TextView) dialogView.findViewById(R.id.confirm_text);
                TextView applyView = (TextView) dialogView.findViewById(R.id.apply_view);
                guideTitle.setText(R.string.open_with);
                guideText1.setText(R.string.openapp_guide_1);
                guideText2.setText(R.string.openapp_guide_2);
                iconFrame.setVisibility(View.VISIBLE);
                roundView1.setVisibility(View.VISIBLE);
                roundView2.setVisibility(View.VISIBLE);
                guideText2.setVisibility(View.VISIBLE);
                if (MainApp.isDarkTheme) {
                    iconFrame.setBackgroundColor(-15198184);
                    iconView.setImageResource(R.drawable.outline_wb_incandescent_rvs_dark_24);
                    nameView.setTextColor(MainApp.colorTextDark);
                    roundView1.setBackgroundResource(R.drawable.round_top_left_d);
                    roundView2.setBackgroundResource(R.drawable.round_top_right_d);
                    guideTitle.setTextColor(MainApp.colorTextDark);
                    guideText1.setTextColor(MainApp.colorTextDark);
                    guideText2.setTextColor(MainApp.colorTextDark);
                    confirmText.setTextColor(MainApp.colorTextDark);
                    confirmView.setBackgroundResource(R.drawable.selector_normal_dark);
                    applyView.setBackgroundResource(R.drawable.selector_normal_dark);
                } else {
                    iconFrame.setBackgroundColor(MainApp.bgColorLight);
                    iconView.setImageResource(R.drawable.outline_wb_incandescent_rvs_black_24);
                    nameView.setTextColor(Color.BLACK);
                    roundView1.setBackgroundResource(R.drawable.round_top_left_g);
                    roundView2.setBackgroundResource(R.drawable.round_top_right_g);
                    guideTitle.setTextColor(Color.BLACK);
                    guideText1.setTextColor(Color.BLACK);
                    guideText2.setTextColor(Color.BLACK);
                    confirmText.setTextColor(Color.BLACK);
                    confirmView.setBackgroundResource(R.drawable.selector_normal);
                    applyView.setBackgroundResource(R.drawable.selector_normal);
                }
                confirmView.setVisibility(View.VISIBLE);
                confirmView.setOnClickListener(new WebViewActivity$158(confirmCheck, applyView));
                confirmCheck.setOnClickListener(new WebViewActivity$159(confirmCheck, applyView));

                // 확인 체크 전까지 적용 버튼 비활성
                applyView.setEnabled(false);
                applyView.setTextColor(MainApp.isDarkTheme ? MainApp.colorDisabledDark : MainApp.colorDisabled);
                applyView.setOnClickListener(new WebViewActivity$160(this, confirmCheck));

                openAppDialog = new MyDialogBottom(this);
                openAppDialog.setContentView(dialogView);
                // The URL is carried by the dismiss listener, so any opening happens after the
                // dialog closes.
                openAppDialog.setOnDismissListener(new WebViewActivity$161(this, url));
                openAppDialog.show();
            }
            return;
        }
        // Without the guide the URL is handled at once, and the result records whether an external
        // intent was sent.
        externalIntentSent = checkAndLoadUrl(url);
    }

    public final void dismissJavaDialog() {
        // The reference is dropped even when the dialog is not showing, so a later call creates a
        // fresh one.
        if (javaDialog != null && javaDialog.isShowing()) {
            javaDialog.dismiss();
        }
        javaDialog = null;
    }

    public final boolean isUiBusy() {
        // No web view means not busy, even when other flags are set.
        if (webView == null) {
            return false;
        }
        return isBarsHidden || isFullView || webView.isBusy() || quickEdit != null || videoFrame != null || pipBuilder != null;
    }

    public final void setToolbarExpanded(boolean isSpecialSite) {
        // Once a call with true has set the lock, every later call returns here, including one
        // with false. The lock has to be cleared elsewhere before the bars can come back through
        // this method.
        if (isBarsLocked) {
            return;
        }

        if (addrEdit == null) {
            return;
        }

        if (isBarsHidden == isSpecialSite) {
            return;
        }

        isBarsHidden = isSpecialSite;
        isBarsLocked = isSpecialSite;

        // These are read before any bar visibility changes below, so both branches use the values
        // from the state before the toggle.
        int scrollDirection = getPendingViewState();
        int photoVisible = getScrollOffsetY();

        if (isSpecialSite) {
            // AppBarLayout을 완전히 펼침
            appBar.setExpanded(true);

            if (topBarFrame != null) {
                if (PrefWeb.keepTopBar && darkMode && isSingleTab()) {
                    topBarFrame.setInvisible(true);
                } else {
                    topBarFrame.setVisibility(View.GONE);
                }
            }

            if (barFrame != null) {
                barFrame.setVisibility(View.GONE);
            }

            String folderPath;
            // Download text takes priority over the page URL. Without it, dark mode shows an empty
            // field and brings up the address hint.
            if (downloadText != null) {
                folderPath = downloadText;
            } else {
                folderPath = darkMode ? null : currentUrl3;
            }

            barHidden = MainUtil.checkBarHidden(appContext);
            addrEdit.setAutoText(folderPath);
            updateAddrVisibility(TextUtils.isEmpty(folderPath));

            if (addrView3 != null) {
                boolean folderId = isSingleTab();
                int folderName = MainUtil.getBarColor(darkMode, folderId ? scrollDirection : 0);
                // addrColor caches the last applied colour so the text, icon and background
                // updates run only on a real change. When only the top/bottom mode differs, just
                // the mode is updated.
                if (addrColor != folderName) {
                    addrColor = folderName;
                    int mode = MainUtil.getPressColor(folderName, photoVisible);
                    addrView3.setAddrColor(folderName, mode);
                    addrView3.setAddrMode(folderName, photoVisible, true, folderId);
                    addrEdit.setTextColor(MyIconView.getIconColor(folderName, false));
                    addrEdit.setHintTextColor(MyIconView.getIconColor(folderName, true));
                    // A colour of 0 selects the black clear icon and any other value the
                    // dark-theme one.
                    if (folderName == 0) {
                        clearIcon.setImageResource(R.drawable.outline_highlight_off_black_18);
                    } else {
                        clearIcon.setImageResource(R.drawable.outline_highlight_off_dark_18);
                    }
                    clearIcon.setMaxAlpha(MyIconView.getIconAlpha(folderName));
                    addrIcon.setBgPreColor(mode);
                    clearIcon.setBgPreColor(mode);
                } else if (folderId != addrView3.isTopMode) {
                    addrView3.setAddrMode(folderName, photoVisible, true, folderId);
                }
                addrIcon.refreshIcon();

                int folderView = getVideoOffset();
                int lastPageZoom = MainApp.isDarkTheme ? MainApp.darkBgColor : Color.WHITE;

                if (folderView != 0) {
                    lastPageZoom = MainUtil.blendColor(lastPageZoom, folderView);
                }
                // defaultTabId holds the last drop-down background colour, so a new ColorDrawable
                // is set only when the blended colour changes.
                if (defaultTabId != lastPageZoom) {
                    defaultTabId = lastPageZoom;
                    addrEdit.setDropDownBackgroundDrawable(new ColorDrawable(lastPageZoom));
                }
            }
            addrView3.setVisibility(View.VISIBLE);

            if (closeButton != null) {
                closeButton.setVisibility(View.GONE);
            }

            if (downView != null) {
                downView.hideView();
            }

            if (handView != null) {
                handView.setVisibility(View.GONE);
            }

            if (zoomView != null) {
                zoomView.setVisibility(View.GONE);
            }

            if (managerView != null) {
                managerView.setVisibility(View.GONE);
            }

            if (passView != null) {
                passView.setVisibility(View.GONE);
            }
            updateFloatViews(false, false);
            setNewsVisible(false);
            applyQuickSearch(true);
        } else {
            popupMenu3 = null;
            dismissTabPopup2();

            if (topBarFrame != null) {
                topBarFrame.setVisibility(View.VISIBLE);
            }

            if (barFrame != null) {
                barFrame.setVisibility(View.VISIBLE);
            }

            if (passView != null) {
                passView.setVisibility(View.VISIBLE);
            }

            addrView3.setVisibility(View.GONE);
            onPageScrolled(scrollDirection, photoVisible);
            updateFloatViews(true, false);
            setNewsVisible(true);
            applyQuickSearch(false);
            cancelSearchTask(false);
        }

        // With download text present, focus is requested after 200 ms instead of at once, letting
        // the expanded address view settle first.
        if (downloadText != null && isSpecialSite) {
            addrEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setUrlFocus(true);
                }
            }, 200);
            return;
        }
        setUrlFocus(isSpecialSite);
    }

    public final void showAdDialog(boolean isSpecialSite) {
        if (isDestroyed || isDialogShowing()) {
            return;
        }
        // Any earlier ad dialog is dismissed before a new ad is loaded.
        dismissAdNativeDialog();

        loadNativeAd();

        // If the ad is not loaded yet, it is released and no retry is made here.
        if (adView == null || !adView.isLoaded()) {
            releaseAdIfIdle();
            return;
        }

        adNativeDialog = new DialogAdNative(this, adView, isSpecialSite);
        // Dismissal releases the ad, so each dialog shows its own loaded ad.
        adNativeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissAdNativeDialog();
                releaseAdIfIdle();
            }
        });
        adNativeDialog.show();
    }

    public final void initZoomView() {
        // Runs once. Without brightView2 there is no parent to host the view.
        if (zoomView != null || brightView2 == null) {
            return;
        }

        // A failure in creating or adding the view is logged and leaves the screen without a zoom
        // control.
        try {
            zoomView = new WebZoomView(appContext);
            zoomView.initView();
            zoomView.setVisibility(View.GONE);
            zoomView.setZoomListener(new WebTtsView.TtsListener() {
                @Override
                public void onClick() {
                    resetTextZoom();
                }
            });
            brightView2.addView(zoomView, MainApp.iconSize, MainApp.iconSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void openSettings(int mode) {
        Intent intent = new Intent(appContext, SettingMain.class);
        intent.putExtra("EXTRA_NOTI", true);
        intent.putExtra("EXTRA_INDEX", mode);
        intent.putExtra("EXTRA_PATH", getCurrentUrl(false));
        // Request code 1 identifies the settings result. The current URL is passed as the path
        // extra.
        startSubActivity(intent, 1);
    }

    /**
     * The reference is always cleared, whether or not the dialog was showing.
     */
    public final void dismissPrivacyDialog() {
        if (privacyDialog != null && privacyDialog.isShowing()) {
            privacyDialog.dismiss();
        }
        privacyDialog = null;
    }

    public final boolean isSpecialSiteUrl() {
        if (TextUtils.isEmpty(pageHost)) {
            return false;
        }

        if (pageHost.endsWith("instagram.com")) {
            return currentUrl3 != null && currentUrl3.length() < 27;
        }

        if (pageHost.endsWith("naver.com")) {
            return currentUrl3 != null && currentUrl3.length() < 21;
        }

        if (pageHost.endsWith("daum.net")) {
            return "https://m.daum.net/?nil_top=mobile".equals(currentUrl3);
        }

        return false;
    }

    public final void updateAddrLayout() {
        if (addrView3 == null || webCoord == null) {
            return;
        }

        int photoBgChanged = barMode;

        // Priority: a shown bottom bar, then a shown top bar, then the default position. 2 means
        // bottom and 1 means top.
        if (bottomBarView2 != null && bottomBarView2.barShown) {
            barMode = 2;
        } else if (topBarView != null && topBarView.barShown) {
            barMode = 1;
        } else if (MainUtil.isDefaultBottom()) {
            barMode = 2;
        } else {
            barMode = 1;
        }

        int mainColor;
        int layoutGravity;
        if (isSingleTab()) {
            mainColor = PrefPdf.addrTopHeight;
            layoutGravity = Gravity.TOP;
        } else {
            mainColor = PrefPdf.addrBottomHeight;
            layoutGravity = Gravity.BOTTOM;
        }

        // The stored height is clamped up to the minimum bar height.
        if (mainColor < MainApp.minBarHeight) {
            mainColor = MainApp.minBarHeight;
        }

        // A previous barMode of 0 means addrView3 was never attached, so it is added with fresh
        // params. Later calls only adjust the existing params.
        if (photoBgChanged == 0) {
            CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(-1, mainColor);
            params.height = mainColor;
            params.gravity = layoutGravity;
            webCoord.addView(addrView3, params);
        } else {
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) addrView3.getLayoutParams();
            if (params == null) {
                return;
            }
            // Returning when height and gravity already match avoids a needless layout pass.
            if (params.height == mainColor && params.gravity == layoutGravity) {
                return;
            }
            params.height = mainColor;
            params.gravity = layoutGravity;
            addrView3.requestLayout();
        }
    }

    /**
     * The handler codes used are 4 for image, 5 for video, 6 for audio and 7 for archive.
     */
    public final void showMediaDialog(String link) {
        if (webView == null) {
            return;
        }
        if (isDestroyed) {
            return;
        }

        String url = MainUtil.getFileName(link);
        String mime = MainUtil.getMimeType(url);

        if (!TextUtils.isEmpty(mime)) {
            if (mime.startsWith("video")) {
                startDownload(link, null, mime, 0, 5, link, true);
                return;
            }
            if (mime.startsWith("audio")) {
                startDownload(link, null, mime, 0, 6, link, true);
                return;
            }
            if (mime.startsWith("image")) {
                startDownload(link, null, mime, 0, 4, link, true);
                return;
            }
        }

        // The archive check runs only when the MIME type is empty or not media.
        if (Compress.isArchive(url)) {
            startDownload(link, null, mime, 0, 7, link, true);
            return;
        }

        startDownload(link, null, "video/*", 0, 5, link, true);
    }

    public final void addNewTab(String url) {
        if (webCoord == null) {
            return;
        }

        // Any pending tab action and nest-page switch are finished before the new page is created,
        // so they act on the old current page.
        if (activeTabIndex != 0) {
            handleTabAction(activeTabIndex, addrFocused);
        }

        if (dragState2 != 0) {
            switchNestPage(dragState2, isDeskMode);
        }

        final WebNestView newView = new WebNestView(this);
        newView.setDeskMode(false);

        final WebNestFrame newFrame = new WebNestFrame(appContext);
        // Only the bundled shortcut page marks the frame as a shortcut.
        newFrame.setQuickMode("file:///android_asset/shortcut.html".equals(url));

        // The frame is attached before its layout params are set, because createFrameLayoutParams
        // receives the frame itself.
        addPageView(newFrame, newView, 0);

        newFrame.setLayoutParams(createFrameLayoutParams(newFrame));

        newView.setScrollPos(PrefZone.scrollPos);

        setupWebView(newFrame, newView, 1);

        final String host = MainUtil.getHost(url, true);

        int index = getNextTabIndex(PrefTts.tabNextOpen);
        // The insert position is handed to both clients below, so they know which tab they belong
        // to.
        int position = insertTab(index, url, newFrame, PrefTts.tabNextOpen);

        // 새 탭 프레임은 처음에 숨김
        newFrame.setVisibility(View.INVISIBLE);

        updateFrameVisibility();

        newView.setWebViewClient(new WebViewActivity$54(this, position, newView, host, newFrame, url));

        newView.setWebChromeClient(new WebViewActivity$55(this, position, newView));

        newView.loadUrlWithReferer(url, currentUrl3);

        // 현재 프레임에 전환 애니메이션 시작 (크기가 잡힌 경우만)
        WebNestFrame curFrame = nestFrame;
        // A non-null animator means a transition is already running on this frame, so none is
        // restarted.
        if (curFrame.radialAnimator == null) {
            curFrame.clearRadial();
            // The animation is skipped when neither the frame nor its parent has a width yet, i.e.
            // before first layout.
            boolean hasWidth = curFrame.getWidth() != 0;
            if (!hasWidth) {
                ViewParent parent = curFrame.getParent();
                hasWidth = parent != null && ((View) parent).getWidth() != 0;
            }
            if (hasWidth) {
                if (curFrame.radialPaint == null) {
                    curFrame.radialPaint = new Paint();
                    curFrame.radialPaint.setStyle(Paint.Style.FILL);
                }
                // The radius grows from 0 to twice the icon size over 600 ms. For example, an icon
                // size of 48 animates 0 to 96.
                curFrame.radialSize = MainApp.iconSize * 2;
                curFrame.radialAnimator = ValueAnimator.ofInt(0, curFrame.radialSize);
                curFrame.radialAnimator.setDuration(600L);
                curFrame.radialAnimator.addUpdateListener(new WebNestFrame$9(curFrame));
                curFrame.radialAnimator.addListener(new WebNestFrame$10(curFrame));
                curFrame.radialAnimator.start();
            }
        }

        // The tab window is trimmed only after the new tab is in the list, so the new tab counts
        // toward the limit.
        trimTabWindow();

        updateFrameVisibility();
        updateTabCounter();
        updateTabBar(0, true);

        // Cleared last, after the tab list and bar have been refreshed.
        isLoading = false;
    }

}
