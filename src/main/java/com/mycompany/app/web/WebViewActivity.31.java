package com.mycompany.app.web;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookQuick;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogAllowPopup;
import com.mycompany.app.dialog.DialogPassInfo;
import com.mycompany.app.dialog.DialogPreview;
import com.mycompany.app.dialog.DialogSetJava;
import com.mycompany.app.dialog.DialogSetScrFil;
import com.mycompany.app.dialog.DialogTabMini;
import com.mycompany.app.dialog.DialogVideoList;
import com.mycompany.app.dialog.DialogViewRead;
import com.mycompany.app.dialog.DialogWebView;
import com.mycompany.app.main.BitmapUtil;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBehaviorBot;
import com.mycompany.app.view.MyBehaviorTop;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyButtonText;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyFadeRelative;
import com.mycompany.app.view.MyGLView;
import com.mycompany.app.view.MyWebCoord;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

public class WebViewActivity extends MainActivity {
    public EventReceiver eventReceiver;
    public Context appContext;
    public CastContext castContext;
    public Handler handler;
    public boolean desktopMode;
    public boolean darkMode;
    public boolean blockRequested;

    public View contentView2;
    public View contentView3;
    public View bottomView;
    public View bottomView2;
    public MyBehaviorTop topBehavior;
    public MyBehaviorBot bottomBehavior;

    public MyGLView glView;
    public TextView titleView;
    public MyButtonImage backButton; // 이전 버튼용
    public MyButtonImage forwardButton; // 다음 버튼용
    public ViewPager tabPager;
    public final Object tabLock = new Object();
    public boolean initLoaded;
    public boolean addrInflated;
    public MyWebCoord webCoord;
    public AppBarLayout appBar;
    public MyAddrView addrView2;
    public WebNestFrame nestFrame2;
    public MyBarFrame topBarFrame;
    public MyBarFrame barFrame;
    public DialogViewRead viewReadDialog;
    public DialogSetScrFil scrFilDialog;
    public DialogSetJava javaDialog;
    public DialogAllowPopup allowPopupDialog;
    public MyFadeRelative fadeLayout;
    public MyBrightRelative brightView2;
    public WebVideoFrame videoFrame;
    public DialogTabMini tabMiniDialog;
    public DialogWebView webDialog;
    public DialogPassInfo passInfoDialog;
    public PopupMenu linkMenu;
    public DialogPreview previewDialog;
    public WebNestView webView;
    public MyDialogBottom menuBottomDialog;
    public DialogVideoList videoListDialog;
    public JsResult jsResult;
    public boolean isAdblockOn;
    public PermissionRequest permissionRequest;

    public RecyclerView recyclerView;
    public SettingListAdapter settingAdapter;
    public boolean isAdAllowed;
    public boolean isKeepScreen;
    public boolean isPipMode;
    public boolean isFullscreen;

    public String pendingUrl;
    public boolean hasPendingIntentUrl;
    public boolean isFileChooserActive;
    public boolean downloadActive;
    public int floatFlagX;
    public boolean isNightMode;
    public boolean showKeypad;
    public long lastBackTime;
    public boolean hasLastUrl;
    public boolean isDownloadPending;
    public boolean fullscreenMode2;
    public boolean isDestroyed;
    public boolean isTextZoomChanged;
    
    public int pendingQueryIndex;    
    public int currentTabIndex;
    public int tabCount;
    public boolean isNewPage;     
    public String currentUrl3;
    public boolean dragState;
    public boolean hideBarsTop;
    public boolean barExpanded;  
    public boolean bottomVisible;
    public boolean isHistoryMode;

    public boolean findInPageMode;
	public boolean isListShown;
	public boolean hasDownloadHandle;
	public boolean isPaused;
    public int appMode;
    public boolean fullscreenMode;

	public static final int tabLimit = MainApp.maxTabCount;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // 1. 시스템 레벨 설정 및 초기 인텐트 처리
        super.onCreate(savedInstanceState);
        // This is reset before the background loadTabs call below, so tab data from an earlier
        // instance is not treated as loaded.
        DbBookTab.isLoaded = false;
        appContext = getApplicationContext();

        if (MainConst.START_MODE_ENABLED) {
            int startMode = getIntent().getIntExtra("EXTRA_START", 0);
            if (startMode != 0) {
                MainApp.loadResources(appContext, getResources());
            }

            // Start modes 3 and 4 return before setContentView and before handler is created.
            // Later code that reads handler or views must allow for null. onCreateContextMenu does
            // this.
            if (startMode == 3) {
                isPipMode = true;
                clearOnExit();
                return;
            } else if (startMode == 4) {
                isPipMode = true;
                MainUtil.exitApp(this);
                return;
            }

            if (startMode == 1) {
                isKeepScreen = true;
                int resId = PrefSync.secretMode ? R.string.secret_mode : R.string.normal_mode;
                MainUtil.showToast(appContext, resId);
            } else if (startMode == 2) {
                isKeepScreen = true;
            }

            // With secret sync on, the stored secret mode follows MainApp.isSecret and is
            // persisted, so the tab index chosen below matches it.
            if (PrefSync.mSecretSync && PrefSync.secretMode != MainApp.isSecret) {
                PrefSync.secretMode = MainApp.isSecret;
                PrefSync.save(appContext, false);
            }
        }

        // 2. 기본 유틸 및 전역 설정 초기화
        handler = new Handler(Looper.getMainLooper());
        // desktopMode holds whether the layout is right-to-left. It is used below to mirror the
        // splash pager.
        desktopMode = MainUtil.isRtl(appContext);
		isPaused = true;
         hasPendingIntentUrl = true;

        // A negative mSugEng means no value has been stored yet. A default of 1 or 2 is chosen
        // from appMode and persisted, so this branch runs only once.
        if (PrefWeb.mSugEng < 0) {
            int defValue = MainUtil.isSugEngMode(appMode) ? 1 : 2;
            PrefWeb.mSugEng = defValue;
            PrefSet.putInt(appContext, 14, "mSugEng", defValue);
        }

        if (PrefTts.mAutoStart && (!MainConst.START_MODE_ENABLED || !MainApp.isSecret)) {
            MainApp mainApp = MainApp.getInstance(getApplicationContext());
            if (mainApp != null) mainApp.startBackground();
        }

        initSetting(null, 32);
        initSetting(null, 0);
        initSetting(null, 1);
        initSetting(null, 3);
        initSetting(null, 8);
        initSetting(null, 9);
        initSetting(null, 12);
        initSetting(null, 10);
        initSetting(null, 11);
        initSetting(null, 15);
        initSetting(null, 16);
        initSetting(null, 17);
        initSetting(null, 31);
        initSetting(null, 18);
        initSetting(null, 7);
        initSetting(null, 2);
        initSetting(null, 33);
        initSetting(null, 34);
        initSetting(null, 36);
        initSetting(null, 37);

        setContentView(R.layout.web_view_layout);
		MainApp.loadResources(appContext, getResources());
        
        if (PrefSync.mShowNotice) {
            MainUtil.setScreenMode(this, 1);
            MainUtil.loadSetting(appContext);
        } else {
		MainUtil.setOrientation(this);
		}

        // 5. 디버깅 및 모드별 분기
        if (PrefPdf.mWebDebug) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // Secret mode and normal mode each keep their own saved tab index.
        currentTabIndex = PrefSync.secretMode ? PrefSync.secretIndex : PrefSync.normalIndex;

           Uri data = getIntent().getData();
        if (data != null) {
            currentUrl3 = data.toString();
            if (MainUri.isLocalFile(currentUrl3) &&
                    "content".equals(getIntent().getScheme()) &&
                    !"text/html".equals(getIntent().getType())) {
                isFullscreen = true;
            }
        } else {
            currentUrl3 = getIntent().getStringExtra("EXTRA_PATH");
            // "short_new_tab" is not a URL. It is cleared so a start page gets picked below, and
            // hasDownloadHandle marks the launch so darkMode is forced false.
            if ("short_new_tab".equals(currentUrl3)) {
                currentUrl3 = null;
                hasDownloadHandle = true;
                isHistoryMode = getIntent().getBooleanExtra("EXTRA_LAUNCH_LOCK", false);
            }
        }

        // 7. 초기 URL 및 UI 상태 결정
        if (TextUtils.isEmpty(currentUrl3)) {
            isFileChooserActive = true;
            showKeypad = PrefTts.mShowKeypad;

            // mStartPage 3 opens the shortcut page, 2 a blank page and 0 the home page. Any other
            // value leaves currentUrl3 empty and takes darkMode from mShortcutStart.
            if (PrefWeb.mStartPage == 3) {
                currentUrl3 = "file:///android_asset/shortcut.html";
                darkMode = true;
            } else if (PrefWeb.mStartPage == 2) {
                currentUrl3 = "about:blank";
                darkMode = false;
            } else if (PrefWeb.mStartPage == 0) {
                currentUrl3 = MainUtil.toHomeUrl(PrefWeb.homePage);
                darkMode = "file:///android_asset/shortcut.html".equals(currentUrl3);
            } else {
                darkMode = PrefSecret.mShortcutStart;
            }

            if (hasDownloadHandle) {
                darkMode = false;
            }
        } else {
            // The keypad extra is honoured only when the preference allows it. Otherwise
            // showKeypad keeps its default false.
            if (PrefTts.mShowKeypad) {
                showKeypad = getIntent().getBooleanExtra("EXTRA_KEYPAD", false);
            }

            downloadActive = getIntent().getBooleanExtra("EXTRA_EXT", false);
            darkMode = "file:///android_asset/shortcut.html".equals(currentUrl3);
            isHistoryMode = getIntent().getBooleanExtra("EXTRA_LAUNCH_LOCK", false);
        }

        // 8. 최종 상태 값 할당
        if (PrefWeb.flagPrivacy == 62 || (PrefWeb.flagPrivacy & 0x2) == 0x2) {
            blockRequested = true;
        }
        hideBarsTop = true;
        bottomVisible = true;
		isNewPage = true;   
		isTextZoomChanged = false;

        // 1. 백그라운드 스레드: 리소스 로딩
        new Thread() {
            @Override
            public void run() {
                MainApp.loadResources(appContext, getResources());
                MainUtil.loadSetting(appContext);
                MainUtil.loadFilter();

                // The flag is cleared and saved before any insert runs. The defaults are tried at
                // most once, even if decoding or inserting fails.
                if (PrefSecret.mInitQuick) {
                    PrefSecret.mInitQuick = false;
                    PrefSet.putBoolean(appContext, 9, "mInitQuick", false);
                    Context context = appContext;
                    DbBookQuick quickDb = DbBookQuick.instance;
                    if (context != null) {
                        // Default quick access entries
                        String[] paths = {"https://www.google.com/", "https://m.youtube.com/", "https://m.facebook.com/",
                                "https://www.instagram.com/", "https://mobile.twitter.com/"};
                        String[] titles = {"Google", "YouTube", "Facebook", "Instagram", "Twitter"};
                        int[] icons = {R.drawable.outline_search_google,
                                R.drawable.outline_search_youtube,
                                R.drawable.ic_facebook,
                                R.drawable.ic_instagram,
                                R.drawable.ic_twitter};
                        // The bound of 5 must match the lengths of paths, titles and icons. Each
                        // entry's _order is its index, 0 to 4. Only paths not already stored are
                        // inserted, so a second run adds nothing.
                        for (int index = 0; index < 5; index++) {
                            String path = paths[index];
                            if (!DbBookQuick.exists(context, path)) {
                                ContentValues values = new ContentValues();
                                values.put("_path", path);
                                values.put("_title", titles[index]);
                                values.put("_order", Integer.valueOf(index));
                                values.put("_secret", Integer.valueOf(0));
                                Bitmap bitmap = BitmapUtil.decodeResource(context.getResources(), icons[index]);
                                if (MainUtil.isValidBitmap(bitmap)) {
                                    try {
                                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                        // PNG is lossless, so the quality argument 100 has no
                                        // effect on the output bytes.
                                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                        values.put("_icon", stream.toByteArray());
                                        stream.close();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // When the icon can't be decoded, no _icon is stored and _rsv4
                                    // gets -65536 instead.
                                    values.put("_rsv4", Integer.valueOf(-65536));
                                }
                                DbUtil.insert(DbBookQuick.getInstance(context).getWritableDatabase(),
                                        "DbBookQuick_table", values);
                            }
                        }
                    }
                }

                // Tabs load only after the quick-access defaults are written, on this background
                // thread.
                loadTabs(isKeepScreen);

                // darkMode is set again from currentUrl3 after tabs load, and barExpanded marks
                // that it changed. A "short_new_tab" launch skips this, so its forced false value
                // stays.
                if (!hasDownloadHandle) {
                    boolean checkDark = "file:///android_asset/shortcut.html".equals(currentUrl3);
                    if (darkMode != checkDark) {
                        darkMode = checkDark;
                        barExpanded = true;
                    }
                }

                // The handler is read into a local once. If it is still null, the final step is
                // skipped, which leaves initLoaded false and the address bar never flushed.
                Handler mainHandler = handler;
                if (mainHandler == null) return;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The address bar is flushed only once all three of initLoaded,
                        // fullscreenMode2 and addrInflated are true. Each of the three callbacks
                        // sets its own flag and tests the other two inside tabLock, so exactly one
                        // of them, the last to run, sees all three set and calls flushAddrView.
                        // The call stays outside the lock.
                        synchronized (tabLock) {
                            initLoaded = true;
                            if (!fullscreenMode2 || !addrInflated) return;
                        }
						flushAddrView(WebViewActivity.this);
					}
				});
			}
		}.start();

        // 3. Cast API 초기화
        if (PrefMain.useCast) {
            // If the shared cast context can't be obtained, the exception is logged and
            // castContext stays null.
            try {
                castContext = CastContext.getSharedInstance(appContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 5. 메인 레이아웃 생성
        if (brightView2 == null) {
            brightView2 = findViewById(R.id.body_layout);
            webCoord = findViewById(R.id.main_layout);
            appBar = findViewById(R.id.appbar_view);
            topBarFrame = findViewById(R.id.top_view);
            barFrame = findViewById(R.id.bot_view);

			// 메인 액정이 켜지도록 설정
            initMainScreenOn(webCoord);
            initTheme(); 
			appBar.setBackground(null);
			updateAddrHeight(false);      
			topBarFrame.setIsTop(true);
			updateBarColor(0);

            if (PrefTts.mPaddingPort != 0 || PrefTts.mPaddingLand != 0) {
                setCoordMargin(MainUtil.isLandscape(appContext));
            }
            if (PrefTts.handMode) {
                RelativeLayout.LayoutParams coordParams = (RelativeLayout.LayoutParams) webCoord.getLayoutParams();
                if (coordParams != null) coordParams.topMargin = getCoordTopMargin();
                prepareTtsLayout();
                showOneHandNoti();
            }

		// 상단 바 행동패턴을 정의하여 상단 바와 연결
		CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams)topBarFrame.getLayoutParams();
		// A behaviour is attached only when the bar has layout params. Otherwise topBehavior, or
		// bottomBehavior below, stays null.
		if (lp != null) {
		topBehavior = new MyBehaviorTop(appContext, null);
		lp.setBehavior(topBehavior);
		}

		// 하단 바 행동 패턴 설정 및 연결
		    CoordinatorLayout.LayoutParams bottomLp = (CoordinatorLayout.LayoutParams)barFrame.getLayoutParams();
		    if (bottomLp != null) {
		    bottomBehavior = new MyBehaviorBot(appContext, null);
		    bottomLp.setBehavior(bottomBehavior);
		}

        // This must run after both behaviours are attached.
        syncBehaviorState();

		webCoord.setTouchListener(new WebViewTouchListener(this));

		pendingQueryIndex = 0;
		appBar.addOnOffsetChangedListener(new WebViewOffsetListener(this));

		// Both bars start at full screen width. showBar2 runs before showBar.
		final int barSize = MainUtil.getScreenWidth(this);
		showBar2(null, null, 0, 0, barSize);
		showBar(null, null, 0, 0, barSize);
		}

        // 6. 이벤트 리시버
        if (eventReceiver == null) {
            eventReceiver = new EventReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.mycompany.app.soulbrowser.ACTION_DOWN_COMPLETE");
            filter.addAction("com.mycompany.app.soulbrowser.ACTION_DOWN_DELETE");
            filter.addAction("com.mycompany.app.soulbrowser.ACTION_PIP_FRWD");
            filter.addAction("com.mycompany.app.soulbrowser.ACTION_PIP_PLAY");
            filter.addAction("com.mycompany.app.soulbrowser.ACTION_PIP_FFWD");
            filter.addAction("com.mycompany.app.soulbrowser.ACTION_BACK_STOP");
            filter.addAction("com.mycompany.app.soulbrowser.ACTION_SECRET_EXIT");
            filter.addAction("com.mycompany.app.soulbrowser.ACTION_FILTER_UPDATED");
            registerReceiver(eventReceiver, filter);
        }

            webCoord.post(new Runnable() {
            @Override
            public void run() {
                boolean hideTop = PrefWeb.hideBarsTop;
                boolean hideBot = PrefWeb.bottomVisible;
                int limit = WebViewActivity.tabLimit;
                updateBarsVisibility(hideTop, hideBot, false);
                // This is the second leg of the three-flag handshake. It runs after webCoord's
                // first layout pass, so bar visibility is applied to measured views before
                // fullscreenMode2 is raised.
                synchronized (tabLock) {
                    fullscreenMode2 = true;
                    if (!initLoaded || !addrInflated) return;
                }
            flushAddrView(WebViewActivity.this);
            }
        });
            new AsyncLayoutInflater(appContext).inflate(R.layout.web_view_edit, webCoord, new AsyncLayoutInflater.OnInflateFinishedListener() {
            @Override
            public void onInflateFinished(View view, int resid, ViewGroup parent) {
                if (view != null) addrView2 = (MyAddrView) view;

                // This is the third leg of the handshake. addrInflated is raised even when the
                // inflated view is null, so the flush still happens with addrView2 left as it was.
                synchronized (tabLock) {
                    addrInflated = true;
                    if (!fullscreenMode2 || !initLoaded) return;
                }
                flushAddrView(WebViewActivity.this);
            }
        });

        // Only show the splash if this is set, there is a layout.
        if (PrefSync.mShowNotice && fadeLayout == null && brightView2 != null) {

            // Splash page and UI layout
            LayoutInflater inflater = LayoutInflater.from(appContext);
            fadeLayout = (MyFadeRelative) inflater.inflate(R.layout.main_splash_layout, brightView2, false);
            tabPager  = (ViewPager) fadeLayout.findViewById(R.id.page_view);

            // Get a reference to the button
            backButton = fadeLayout.findViewById(R.id.icon_prev);
            forwardButton = fadeLayout.findViewById(R.id.icon_next);
            titleView=fadeLayout.findViewById(R.id.text_view);
			contentView2 = fadeLayout.findViewById(R.id.pos_view_1);
			bottomView = fadeLayout.findViewById(R.id.pos_view_2);
			bottomView2 = fadeLayout.findViewById(R.id.pos_view_3);
			contentView3 = fadeLayout.findViewById(R.id.pos_view_4);
            backButton.setMaxAlpha(0.5f);
            forwardButton.setMaxAlpha(0.5f);

            // Generate notice view
            View blankView = fadeLayout.findViewById(R.id.blank_view);
            TextView splash_notice = fadeLayout.findViewById(R.id.splash_notice);
            MyButtonText splash_apply = fadeLayout.findViewById(R.id.splash_apply);

            // Calculate layout height dynamically
            int screenWidth = MainUtil.getScreenWidth(this);
            int padding = MainApp.paddingSize + MainApp.paddingSize;
            int effectiveWidth = screenWidth - padding;
            // The splash box is 80% of the screen width minus padding on both sides. For example,
            // 1080 px wide with 24 px padding gives (1080 − 48) × 0.8 = 825.6, which rounds to
            // 826.
            int boxHeight = Math.round(effectiveWidth * 0.8f);

            // Sets the dynamic calculated height on the UI component.
            ViewGroup.LayoutParams blankParams = blankView.getLayoutParams();
            blankParams.height = boxHeight;
            blankView.requestLayout();

            // String bonding and obtaining string resources
            String termsString = getString(R.string.notice_tos);
            String policyString = getString(R.string.notice_privacy);
            String formatStr = getString(R.string.notice);
            // Locale.US keeps the formatted notice the same on every device locale.
            String fullText = String.format(Locale.US,  formatStr, termsString, policyString);

            // Calculate string positions
            int textLength = fullText.length();
            // A link text that is not found makes its span start at 0. Ends are clamped to the
            // text length so setSpan gets no out-of-range index. For example, a 5-char term
            // missing from a 3-char text gives the span 0 to 3.
            int termsStart = fullText.indexOf(termsString);
            termsStart = (termsStart < 0) ? 0 : termsStart;
            int termsEnd = termsStart + termsString.length();
            termsEnd = (termsEnd > textLength) ? textLength : termsEnd;
            int policyStart = fullText.indexOf(policyString);
            policyStart = (policyStart < 0) ? 0 : policyStart;
            int policyEnd = policyStart + policyString.length();
            policyEnd = (policyEnd > textLength) ? textLength : policyEnd;

            // Click spans for the notice links
            NoticeTosSpan termsClickListener = new NoticeTosSpan(this);
            NoticePrivacySpan policyClickListener = new NoticePrivacySpan(this);

            // Apply the spans and init the view
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder(fullText);
            spanBuilder.setSpan(termsClickListener, termsStart, termsEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanBuilder.setSpan(policyClickListener, policyStart, policyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            splash_notice.setText(spanBuilder);
            splash_notice.setLinksClickable(true);
            // LinkMovementMethod is needed for the ClickableSpans to receive taps.
            splash_notice.setMovementMethod(LinkMovementMethod.getInstance());

            splash_apply.setOnClickListener(new SplashApplyListener(this));

            // Blocks even inadvertent events.
            fadeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            fadeLayout.setListener(new SplashFadeListener(this));

            showIntroPage(0);

            // Pager setup
            if (desktopMode) {
                // Rotating 180° around Y mirrors the pager for right-to-left layouts.
                tabPager.setRotationY(180);
            }
            ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(boxHeight);
            tabPager.setAdapter(pagerAdapter);
            tabPager.addOnPageChangeListener(new SplashPageListener(this));

            // Setting up an event listener 영역입니다.
            backButton.setOnClickListener(new SplashPrevListener(this));
            forwardButton.setOnClickListener(new SplashNextListener(this));
            // The splash is added last, so it sits above the other children of the body layout.
            brightView2.addView(fadeLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // No context menu is handled while a video frame is shown. The work is posted, so it runs
        // after this callback returns.
        if (videoFrame != null) return;
        Handler mainHandler = handler;
        if (mainHandler == null) return;

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isAdblockOn) return;
                WebView view = webView;
                if (view == null) return;

                String url = null;
                String extra = null;

                WebView.HitTestResult result = null;
                try {
                    result = view.getHitTestResult();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // If the hit test throws or returns nothing, no href request is sent.
                if (result == null) return;

                int type = result.getType();
                // Image hits put their URL in extra and anchor hits put it in url. Other hit types
                // send the message with both null and leave isDownloadPending unchanged.
                if (type == WebView.HitTestResult.IMAGE_TYPE) {
                    isDownloadPending = true;
                    extra = result.getExtra();
                } else if (type == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
                    isDownloadPending = true;
                    url = result.getExtra();
                } else if (type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    isDownloadPending = true;
                    extra = result.getExtra();
                }

                Message msg = new AnchorHandler(WebViewActivity.this, url, extra).obtainMessage();
                // WebView fills in the message's data with the focused node's link details and
                // sends it to AnchorHandler.
                webView.requestFocusNodeHref(msg);
            }
        });
    }
}
