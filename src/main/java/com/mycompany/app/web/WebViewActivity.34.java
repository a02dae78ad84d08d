package com.mycompany.app.web;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.print.PrintJob;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.data.DataNews;
import com.mycompany.app.data.book.DataBookGesture;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookDown;
import com.mycompany.app.db.book.DbBookFilter;
import com.mycompany.app.dialog.DialogAllowPopup;
import com.mycompany.app.dialog.DialogBlockImage;
import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.dialog.DialogEditAuth;
import com.mycompany.app.dialog.DialogListBook;
import com.mycompany.app.dialog.DialogMenuMain;
import com.mycompany.app.dialog.DialogNewsSearch;
import com.mycompany.app.dialog.DialogOpenType;
import com.mycompany.app.dialog.DialogPreImage;
import com.mycompany.app.dialog.DialogPreview;
import com.mycompany.app.dialog.DialogPrintPage;
import com.mycompany.app.dialog.DialogSetAdblock;
import com.mycompany.app.dialog.DialogSetCookie;
import com.mycompany.app.dialog.DialogSetFull;
import com.mycompany.app.dialog.DialogSetGesture;
import com.mycompany.app.dialog.DialogSetJava;
import com.mycompany.app.dialog.DialogSetTrans;
import com.mycompany.app.dialog.DialogSetUseTts;
import com.mycompany.app.dialog.DialogTabMain;
import com.mycompany.app.dialog.DialogVideoList;
import com.mycompany.app.dialog.DialogViewRead;
import com.mycompany.app.dialog.DialogWebBookList;
import com.mycompany.app.dialog.DialogWebView;
import com.mycompany.app.help.KeyHelper;
import com.mycompany.app.help.PayHelper;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainDownSvc;
import com.mycompany.app.main.MainListView2;
import com.mycompany.app.main.MainReadAdapter;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefCore;
import com.mycompany.app.pref.PrefEditor;
import com.mycompany.app.pref.PrefFloat;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.QuickAdapter;
import com.mycompany.app.quick.QuickSearch;
import com.mycompany.app.quick.QuickView;
import com.mycompany.app.quick.TabDragHelper;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBehaviorBot;
import com.mycompany.app.view.MyBehaviorTop;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditAuto;
import com.mycompany.app.view.MyFadeRelative;
import com.mycompany.app.view.MyGesNoti;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyPopupMenu;
import com.mycompany.app.view.MyScrollNavi;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.view.MyTextFast;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebDownView;
import com.mycompany.app.wview.WebFltView;
import com.mycompany.app.wview.WebHandView;
import com.mycompany.app.wview.WebManaView;
import com.mycompany.app.wview.WebNewsView;
import com.mycompany.app.wview.WebPassView;
import com.mycompany.app.wview.WebTtsView;
import com.mycompany.app.wview.WebZoomView;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.ArrayList;
import java.util.List;

/**
 * The web browser screen. Most int and boolean fields cache a preference value, so that onResume
 * can apply only the settings that changed while the screen was in the background.
 */
public class WebViewActivity extends MainActivity {
    public Context appContext;
    public int iconType;
    public DialogNewsSearch newsSearchDialog;
    public WebNewsView newsView;
    public boolean darkMode;
    public int zoneStyle;
    public String resumeUrl;
    public boolean reloadNeeded;
    public MyEditAuto addrEdit;
    public int topBarAlpha;
    public boolean menuOpened;
    public boolean tabOpened;
    public MyFadeRelative fadeLayout;
    public int botBarAlpha;
    public boolean dialogShown;
    public String videoUrl;
    public int zoneButtonType;
    public boolean addPage;
    public boolean gestureEnabled;
    public boolean zoneMenu;
    public DialogTabMain tabMainDialog;
    public MyIconView iconView;
    public boolean downVideoOn;
    public boolean fullVideoOn;
    public DialogWebBookList webBookListDialog;
    public QuickSearch quickSearch;
    public int downColor;
    public DialogListBook listBookDialog;
    public boolean tabListShown;
    public boolean pageFit;
    public EditText findEdit;
    public int ttsColor;
    public MyTextFast titleText;
    public int slideMode;
    public boolean findMode;
    public int ttsPosition;
    public boolean isPaused;
    public int ttsAlign;
    public DialogDownUrl downUrlDialog;
    public WebGridDialog gridDialog;
    public boolean loadStarted;
    public int ttsHeight;
    public WebEmgDialog emgDialog;
    public boolean isLoadFinished;
    public boolean handOn;
    public WebHmgDialog hmgDialog;
    public boolean firstLoad;
    public int handColor;
    public DialogVideoList videoListDialog;
    public int[] topColors;
    public WebNestFrame nestFrame;
    public boolean zoomOn;
    public SettingListAdapter settingAdapter;
    public DialogPreview previewDialog;
    public int[] botColors;
    public WebNestView webView;
    public MyButtonImage zoneButton;
    public int zoomColor;
    public MyCoverView coverView;
    public DialogPreImage preImageDialog;
    public boolean gesShown;
    public int fltIconFirst;
    public boolean previewShown;
    public boolean initDone;
    public WebDownView downView;
    public int fltIconSecond;
    public int menuIndex;
    public boolean menuShown;
    public MyScrollNavi rightNavi;
    public int fltIconThird;
    public MyScrollNavi leftNavi;
    public int fltColorFirst;
    public DialogSetFull fullDialog;
    public boolean lockNeeded;
    public MyGesNoti gesNoti;
    public int fltColorSecond;
    public DialogPrintPage printDialog;
    public String imageUrl;
    public boolean passShown;
    public int fltColorThird;
    public DialogSetTrans setTransDialog;
    public DialogSetUseTts useTtsDialog;
    public PayHelper payHelper;
    public WebHandView handView;
    public boolean skipLoadTask;
    public String searchText;
    public int lastLayoutWidth;
    public DialogSetAdblock adblockDialog;
    public PrintJob printJob;
    public RelativeLayout ttsBarLayout;
    public boolean newsOn;
    public DialogSetGesture gestureDialog;
    public boolean pageLoading;
    public String newsKey;
    public DialogSetJava javaDialog;
    public FrameLayout listFrame;
    public int newsType;
    public DialogViewRead viewReadDialog;
    public boolean pageError;
    public RecyclerView listView;
    public boolean isAdShown;
    public DialogOpenType openTypeDialog;
    public MyAddrView addrView;
    public MyButtonImage listButton;
    public boolean newsQuick;
    public int sideMode;
    public int newsColor;
    public boolean zoomShown;
    public boolean tabCountOn;
    public boolean authShown;
    public boolean ttsLoading;
    public boolean addrFocused;
    public boolean dragging;
    public int statusHeight;
    public boolean smallText;
    public DialogWebView webDialog;
    public DialogSetCookie cookieDialog;
    public boolean ttsStarted;
    public WebPassView passView;
    public float zoomScale;
    public boolean usePass;
    public boolean ttsPaused;
    public boolean backPressed;
    public boolean autoUnmute;
    public DialogAllowPopup allowPopupDialog;
    public boolean ttsRestart;
    public MyAdNative adView;
    public TabDragHelper dragHelper;
    public boolean keyboardShown;
    public DialogBlockImage blockImageDialog;
    public String ttsText;
    public ValueCallback<Uri[]> fileChooserCallback;
    public KeyHelper keyHelper;
    public boolean tabMoved;
    public MyBrightRelative brightView2;
    public boolean chooserOpened;
    public MyDialogBottom infoDialog;
    public String pageUrl;
    public MyWebCoord webCoord;
    public int frameType;
    public String pageHost;
    public AppBarLayout appBar;
    public String topColorText;
    public WebVideoFrame videoFrame;
    public DialogEditAuth authDialog;
    public MyBarFrame topBarFrame;
    public String botColorText;
    public MyDialogBottom confirmDialog;
    public boolean created;
    public MyBarFrame botBarFrame;
    public int orientation;
    public MyBehaviorTop topBehavior;
    public MySnackbar snackbar;
    public boolean scrollNaviOn;
    public boolean closing;
    public MyBehaviorBot bottomBehavior;
    public boolean gesNotiOn;
    public MyPopupMenu popupMenu;
    public String shareText;
    public WebTtsView ttsView;
    public MyBarView barView;
    public boolean multiWindow;
    public WebZoomView zoomView;
    public boolean resChanged;
    public boolean freeWindow;
    public WebFltView floatFirst;
    public Handler handler;
    public int windowState;
    public WebFltView floatSecond;
    public int barHeight;
    public boolean fullStatus;
    public WebFltView floatThird;
    public String lastUrl;
    public boolean fullNavi;
    public PopupMenu pageMenu;
    public DialogMenuMain menuDialog;
    public boolean payChecked;
    public boolean readMode;
    public WebManaView manaView;
    public int tabIndex;

    /**
     * Restores runtime state and applies any changed settings. The reload path rebuilds the whole
     * layout instead of diffing settings. Dialogs still open are refreshed or resumed.
     */
    @Override
    public final void onResume() {
        isPaused = false;
        // The lock request is read and cleared at the very start, so it is acted on by at most one
        // resume. A return through the early exits below drops it.
        boolean lockPending = lockNeeded;
        lockNeeded = false;
        if (appContext == null) {
            appContext = getApplicationContext();
        }
        if ((!ImageLoader.getInstance().isInited() ? 1 : 0) != 0) {
            MainApp.initImageLoader(appContext);
        }
        if (MainConst.USE_SYNC) {
            // The Activity contract requires super.onResume() on every path, including these early
            // returns.
            if (closing) {
                super.onResume();
                return;
            }
            if (resChanged) {
                resChanged = false;
                MainApp.loadResources(appContext, getResources());
            }
            // A sync login with sync switched off ends through finishSync instead of refreshing
            // the page.
            if (MainApp.syncLogin && !PrefSync.syncOn) {
                super.onResume();
                finishSync(null, false, false);
                return;
            }
        }
        // Runnables posted below touch views, so the handler is bound to the main looper.
        if (this.handler == null) {
            this.handler = new Handler(Looper.getMainLooper());
        }
        darkMode = MainUtil.isDarkTheme(appContext);
        if (PrefMain.mStatusType == 0 && PrefWeb.mFullStatus || PrefMain.mNaviType == 0 && PrefWeb.mFullNavi) {
            MainUtil.setSystemUi(appContext, getWindow());
        }
        super.onResume();
        // The reload request is consumed here. Later in this method it chooses between rebuilding
        // the layout and applying setting changes one by one.
        boolean reload = reloadNeeded;
        reloadNeeded = false;
        loadStarted = false;
        isLoadFinished = false;
        resumeUrl = null;
        MainUtil.setWindowFlags(getWindow(), PrefPdf.mScreenOn, PrefPdf.mScreenLock);
        // A playing video frame manages the system UI itself. The normal bars are restored only
        // when there is no video frame.
        WebVideoFrame frameVideo = this.videoFrame;
        if (frameVideo != null) {
            frameVideo.resumeVideo();
        } else {
            restoreSystemBars();
        }
        // Speech is stopped on resume if it was running or if the TTS setting asks for it. All
        // speech state is reset either way.
        if (this.ttsStarted || PrefTts.mTtsStop) {
            this.ttsStarted = false;
            ttsPaused = false;
            ttsText = null;
            MainUtil.stopTts(appContext);
        }
        ttsLoading = false;
        ttsRestart = false;
        // The main state is not refreshed while any of the grid, emg or hmg dialogs is open. Those
        // dialogs are resumed separately further down.
        if (gridDialog == null && emgDialog == null && hmgDialog == null) {
            refreshMainState();
        }
        backPressed = false;
        // A resume that returns from the file chooser keeps the pending callback. Any other resume
        // clears it. The flag is reset afterwards in both cases.
        if (!this.chooserOpened) {
            clearFileChooser();
        }
        this.chooserOpened = false;
        int width = getLayoutWidth();
        int height = getLayoutHeight();
        if (reload) {
            reloadLayout(width, height);
        } else {
            // onFirstResume runs only once per activity instance. initDone is set before the call.
            if (!initDone) {
                initDone = true;
                onFirstResume();
            }
            WebNestView view = webView;
            if (view != null) {
                view.onResume();
            }
            // Without the coordinator layout there are no views to update, so the per-setting
            // checks are skipped.
            if (this.webCoord != null) {
                updateLayout(width, height);
                updateWindowFlags(true);
                // The stored image URL is kept only when images are shown in mode 0.
                if (!PrefZone.showImage || PrefAlbum.mImageMode != 0) {
                    imageUrl = null;
                }
                int oldFrame = this.frameType;
                int newFrame = PrefZtwo.mFrameType;
                if (oldFrame != newFrame) {
                    this.frameType = newFrame;
                    WebNestFrame frame = nestFrame;
                    if (frame != null) {
                        frame.updateFrame();
                    }
                }
                if (!MainUtil.isEqualString(topColorText, PrefMain.mTopColors)) {
                    topColorText = null;
                    topColors = MainUtil.parseColors(PrefMain.mTopColors);
                }
                if (!MainUtil.isEqualString(botColorText, PrefMain.mBotColors)) {
                    botColorText = null;
                    botColors = MainUtil.parseColors(PrefMain.mBotColors);
                }
                int oldOrientation = this.orientation;
                int newOrientation = PrefMain.mOrientation;
                if (oldOrientation != newOrientation) {
                    this.orientation = newOrientation;
                    MainUtil.setOrientation(this);
                }
                // Each block from here on compares a cached copy of a preference with its current
                // value. The copy is updated first, so each change is applied once per resume.
                boolean naviOn = isScrollNaviOn();
                if (this.scrollNaviOn != naviOn) {
                    this.scrollNaviOn = naviOn;
                    if (naviOn) {
                        addScrollNavi();
                    } else {
                        MyScrollNavi navi = rightNavi;
                        if (navi != null) {
                            navi.release();
                            rightNavi = null;
                        }
                        MyScrollNavi navi1 = leftNavi;
                        if (navi1 != null) {
                            navi1.release();
                            leftNavi = null;
                        }
                    }
                }
                boolean notiOn = isGesNotiOn();
                if (gesNotiOn != notiOn) {
                    gesNotiOn = notiOn;
                    if (notiOn) {
                        addGesNoti();
                    } else {
                        MyGesNoti noti = gesNoti;
                        if (noti != null) {
                            ViewGroup coord = this.webCoord;
                            if (coord != null) {
                                coord.removeView(noti);
                            }
                            gesNoti = null;
                        }
                    }
                }
                boolean oldStatus = this.fullStatus;
                boolean newStatus = PrefWeb.mFullStatus;
                // The full-screen state is re-applied when either the status or the navigation
                // flag changed. fullNavi is assigned inline and passed as the new value.
                if (oldStatus != newStatus || this.fullNavi != PrefWeb.mFullNavi) {
                    this.fullStatus = newStatus;
                    setFullScreen(newStatus, this.fullNavi = PrefWeb.mFullNavi, false);
                }
                int oldIcon = iconType;
                int newIcon = PrefPdf.mIconType;
                if (oldIcon != newIcon) {
                    iconType = newIcon;
                    setIconType(getIconType());
                }
                int oldSide = this.sideMode;
                int newSide = PrefPdf.mSideMode;
                if (oldSide != newSide) {
                    this.sideMode = newSide;
                    if (listFrame != null) {
                        View list = this.listView;
                        if (list != null) {
                            // Side mode 0 removes the list margins and the list button. Mode 3
                            // puts a margin of MainApp.sideWidth on the right. Any other mode puts
                            // it on the left and adds the button.
                            if (newSide == 0) {
                                ViewGroup.MarginLayoutParams layoutParams = (FrameLayout.LayoutParams) list.getLayoutParams();
                                if (layoutParams != null) {
                                    layoutParams.setMargins(0, 0, 0, 0);
                                }
                                this.listView.requestLayout();
                                MyButtonImage button = this.listButton;
                                if (button != null) {
                                    listFrame.removeView(button);
                                    this.listButton = null;
                                }
                            } else {
                                ViewGroup.MarginLayoutParams layoutParams = (FrameLayout.LayoutParams) list.getLayoutParams();
                                if (layoutParams != null) {
                                    if (PrefPdf.mSideMode == 3) {
                                        layoutParams.setMargins(0, 0, MainApp.sideWidth, 0);
                                    } else {
                                        layoutParams.setMargins(MainApp.sideWidth, 0, 0, 0);
                                    }
                                }
                                this.listView.requestLayout();
                                addListButton(getLayoutWidth(), getLayoutHeight());
                            }
                        }
                    }
                }
                int oldStyle = zoneStyle;
                int newStyle = PrefZone.mStyle;
                if (oldStyle != newStyle) {
                    zoneStyle = newStyle;
                    applyZoneStyle();
                }
                int oldTopAlpha = topBarAlpha;
                int newTopAlpha = PrefEditor.mTopAlpha;
                if (oldTopAlpha != newTopAlpha) {
                    topBarAlpha = newTopAlpha;
                    setTopAlpha(width);
                }
                int oldBotAlpha = botBarAlpha;
                int newBotAlpha = PrefEditor.mBotAlpha;
                if (oldBotAlpha != newBotAlpha) {
                    botBarAlpha = newBotAlpha;
                    setBotAlpha();
                }
                int oldButtonType = zoneButtonType;
                int newButtonType = PrefZone.mButtonType;
                if (oldButtonType != newButtonType) {
                    zoneButtonType = newButtonType;
                    // Button type 0 hides the zone button with visibility 8 (View.GONE) without
                    // removing it. Any other type adds it, initially hidden.
                    if (newButtonType != 0) {
                        addZoneButton();
                        showZoneButton(false);
                    } else {
                        MyButtonImage image = zoneButton;
                        if (image != null) {
                            image.setVisibility(8);
                        }
                    }
                }
                boolean oldDownVideo = downVideoOn;
                boolean newDownVideo = PrefZone.downButton;
                if (oldDownVideo != newDownVideo) {
                    downVideoOn = newDownVideo;
                    boolean shown;
                    if (newDownVideo) {
                        addDownView(null);
                        String url = webView.getUrl();
                        String downVideo = webView.getDownVideo();
                        // The download button is shown only when the page's detected video is a
                        // network URL recorded for the current page URL. Otherwise the download
                        // view is hidden.
                        if (URLUtil.isNetworkUrl(downVideo) && MainUtil.isEqualString(webView.getDownUrl(), url)) {
                            downView.showVideo(pageHost, false);
                            if (canShowFull(url, downVideo)) {
                                downView.showMedia(pageHost, false);
                            }
                            shown = true;
                        } else {
                            shown = false;
                        }
                    } else {
                        shown = false;
                    }
                    if (!shown) {
                        WebDownView view1 = downView;
                        if (view1 != null) {
                            MyButtonImage button = view1.downButton;
                            if (button != null) {
                                button.visibleSet = false;
                                button.updateVisible(false);
                            }
                            downView.hideView();
                        }
                    }
                }
                boolean oldFullVideo = fullVideoOn;
                boolean newFullVideo = PrefZone.mFullVideo;
                if (oldFullVideo != newFullVideo) {
                    fullVideoOn = newFullVideo;
                    if (newFullVideo) {
                        WebDownView view1 = downView;
                        // The full-screen button is requested only while the download button is
                        // visible and canShowFull accepts the current URL and video.
                        if (view1 != null && view1.isDownVisible() && canShowFull(webView.getUrl(), webView.getDownVideo())) {
                            downView.showMedia(pageHost, false);
                        }
                    } else {
                        WebDownView view1 = downView;
                        if (view1 != null) {
                            view1.hideView();
                        }
                    }
                }
                int oldDownColor = downColor;
                int newDownColor = PrefEditor.mDownColor;
                if (oldDownColor != newDownColor) {
                    downColor = newDownColor;
                    WebDownView view1 = downView;
                    if (view1 != null) {
                        MyButtonImage full = view1.playButton;
                        if (full != null) {
                            full.setBgColor(newDownColor, newDownColor);
                        }
                        MyButtonImage down = view1.downButton;
                        if (down != null) {
                            int color = PrefEditor.mDownColor;
                            down.setBgColor(color, color);
                        }
                        view1.updateColor();
                    }
                    updateBarIcon(false);
                }
                boolean oldAddPage = addPage;
                boolean newAddPage = PrefZtwo.mAddPage;
                if (oldAddPage != newAddPage) {
                    addPage = newAddPage;
                    webView.setAddPage(newAddPage);
                    WebNestFrame frame = nestFrame;
                    if (frame != null) {
                        frame.setAddPage(PrefZtwo.mAddPage);
                    }
                }
                boolean oldMenu = zoneMenu;
                boolean newMenu = PrefZone.mShowMenu;
                if (oldMenu != newMenu) {
                    zoneMenu = newMenu;
                    refreshBarIcon(6);
                }
                // onWindowChanged receives the previous multi-window, free-window and window-state
                // values, so the fields must be updated only after the call.
                if (multiWindow != MainApp.multiWindow || freeWindow != MainApp.freeWindow || windowState != getWindowState()) {
                    onWindowChanged(multiWindow, freeWindow, windowState);
                    multiWindow = MainApp.multiWindow;
                    freeWindow = MainApp.freeWindow;
                    windowState = getWindowState();
                }
                boolean oldFit = pageFit;
                boolean newFit = PrefPdf.mFitPage;
                if (oldFit != newFit) {
                    pageFit = newFit;
                    if (newFit) {
                        webView.fitPage();
                    }
                }
                int oldTtsColor = ttsColor;
                int newTtsColor = PrefEditor.mTtsColor;
                if (oldTtsColor != newTtsColor) {
                    ttsColor = newTtsColor;
                    WebTtsView tts = this.ttsView;
                    if (tts != null) {
                        tts.updateColor();
                    }
                }
                int oldSlide = slideMode;
                int newSlide = PrefZone.mSlideMode;
                if (oldSlide != newSlide) {
                    slideMode = newSlide;
                    // The slide detector is injected for every slide mode except 2.
                    if (newSlide != 2) {
                        WebNestView view1 = webView;
                        if (view1 != null) {
                            // report touches on sliding (translated) elements back to the app
                            MainUtil.runJavascript(view1,
                                    "var elw=document.querySelectorAll(\"*[style*='translate']\");if(elw&&(elw.length>0)){for(var i=0;i<elw.length;i++){elw[i].addEventListener(\"touchstart\",function(){android.onSlideDet();});}}",
                                    true);
                        }
                    }
                }
                int oldTtsPos = ttsPosition;
                int newTtsPos = PrefTts.mPosition;
                if (oldTtsPos != newTtsPos || ttsAlign != PrefTts.mAlign) {
                    ttsPosition = newTtsPos;
                    ttsAlign = PrefTts.mAlign;
                    updateTtsLayout(MainUtil.isLandscape(appContext));
                }
                int oldTtsHeight = ttsHeight;
                int newTtsHeight = PrefTts.mHeight;
                if (oldTtsHeight != newTtsHeight) {
                    ttsHeight = newTtsHeight;
                    // The TTS bar is re-shown only in portrait. With a fixed height, it is resized
                    // only when its current height differs from the computed one, which avoids an
                    // extra layout pass.
                    if (PrefTts.mTtsBar && !MainUtil.isLandscape(appContext)) {
                        showTtsBar(true);
                        if (PrefTts.mTtsBar && PrefTts.mFixHeight && ttsBarLayout != null && this.brightView2 != null) {
                            int barSize = getTtsBarHeight();
                            if (ttsBarLayout.getHeight() != barSize) {
                                ((RelativeLayout.LayoutParams) ttsBarLayout.getLayoutParams()).height = barSize;
                                ttsBarLayout.requestLayout();
                            }
                        }
                    }
                }
                boolean oldHand = handOn;
                boolean newHand = PrefZtri.showHand;
                if (oldHand != newHand) {
                    handOn = newHand;
                    if (newHand) {
                        addHandView();
                        updateHandView(false);
                    } else {
                        WebHandView view1 = handView;
                        if (view1 != null) {
                            ViewGroup layout = this.brightView2;
                            if (layout != null) {
                                layout.removeView(view1);
                            }
                            handView = null;
                        }
                    }
                }
                int oldHandColor = handColor;
                int newHandColor = PrefEditor.mHandColor;
                if (oldHandColor != newHandColor) {
                    handColor = newHandColor;
                    WebHandView view1 = handView;
                    if (view1 != null) {
                        view1.updateColor();
                    }
                }
                boolean oldZoom = zoomOn;
                boolean newZoom = PrefZtri.showZoom;
                if (oldZoom != newZoom) {
                    zoomOn = newZoom;
                    if (newZoom) {
                        addZoomView();
                    } else {
                        WebZoomView zoom = this.zoomView;
                        if (zoom != null) {
                            ViewGroup layout = this.brightView2;
                            if (layout != null) {
                                layout.removeView(zoom);
                            }
                            this.zoomView = null;
                        }
                    }
                }
                int oldZoomColor = zoomColor;
                int newZoomColor = PrefEditor.mZoomColor;
                if (oldZoomColor != newZoomColor) {
                    zoomColor = newZoomColor;
                    WebZoomView zoom = this.zoomView;
                    if (zoom != null) {
                        zoom.updateColor();
                    }
                }
                int oldIconFirst = fltIconFirst;
                int newIconFirst = PrefFloat.mIconFirst;
                if (oldIconFirst != newIconFirst) {
                    fltIconFirst = newIconFirst;
                    // Float indexes 0, 1 and 2 match the first, second and third floating buttons.
                    updateFloatView(0);
                    WebFltView flt = this.floatFirst;
                    if (flt != null) {
                        flt.setIconView(PrefFloat.mIconFirst);
                    }
                }
                int oldIconSecond = fltIconSecond;
                int newIconSecond = PrefFloat.mIconSecond;
                if (oldIconSecond != newIconSecond) {
                    fltIconSecond = newIconSecond;
                    updateFloatView(1);
                    WebFltView flt = this.floatSecond;
                    if (flt != null) {
                        flt.setIconView(PrefFloat.mIconSecond);
                    }
                }
                int oldIconThird = fltIconThird;
                int newIconThird = PrefFloat.mIconThird;
                if (oldIconThird != newIconThird) {
                    fltIconThird = newIconThird;
                    updateFloatView(2);
                    WebFltView flt = this.floatThird;
                    if (flt != null) {
                        flt.setIconView(PrefFloat.mIconThird);
                    }
                }
                int oldColorFirst = fltColorFirst;
                int newColorFirst = PrefFloat.mColorFirst;
                if (oldColorFirst != newColorFirst) {
                    fltColorFirst = newColorFirst;
                    WebFltView flt = this.floatFirst;
                    if (flt != null) {
                        flt.updateColor();
                    }
                }
                int oldColorSecond = fltColorSecond;
                int newColorSecond = PrefFloat.mColorSecond;
                if (oldColorSecond != newColorSecond) {
                    fltColorSecond = newColorSecond;
                    WebFltView flt = this.floatSecond;
                    if (flt != null) {
                        flt.updateColor();
                    }
                }
                int oldColorThird = fltColorThird;
                int newColorThird = PrefFloat.mColorThird;
                if (oldColorThird != newColorThird) {
                    fltColorThird = newColorThird;
                    WebFltView flt = this.floatThird;
                    if (flt != null) {
                        flt.updateColor();
                    }
                }
                updateBarButtons(true, false);
                // Width-dependent layout is redone only when the width differs from the width seen
                // at the last resume.
                if (lastLayoutWidth != width) {
                    lastLayoutWidth = width;
                    onWidthChanged(width, height);
                }
                // Only the quick news view is added or removed here, and the work is posted to the
                // main handler. newsOn and newsKey are left unchanged, so the block below still
                // sees the same change and updates them.
                if (newsOn != PrefZtwo.mNewsOn || newsQuick != PrefZtri.mNewsQuick || !MainUtil.isEqualString(newsKey, PrefZtwo.mNewsKey)) {
                    boolean quick = newsQuick = PrefZtri.mNewsQuick;
                    if (PrefZtwo.mNewsOn && quick && !QuickView.isEditMode()) {
                        if (newsView == null) {
                            Handler main = this.handler;
                            if (main != null) {
                                main.post(new WebViewActivity$334(this));
                            }
                        }
                    } else if (newsView != null) {
                        Handler main = this.handler;
                        if (main != null) {
                            main.post(new WebViewActivity$335(this));
                        }
                    }
                }
                int oldNewsColor = this.newsColor;
                int newNewsColor = PrefEditor.mNewsColor;
                if (oldNewsColor != newNewsColor) {
                    this.newsColor = newNewsColor;
                    WebNewsView view1 = newsView;
                    if (view1 != null) {
                        view1.updateColor();
                    }
                }
                boolean useAd = MainApp.isAdEnabled();
                // This runs when the news switch, type or key changed, or when the native ad
                // setting changed. In each case it refreshes the web view's quick view once the
                // stored values are updated.
                if (newsOn != PrefZtwo.mNewsOn || newsType != PrefZtwo.mNewsType || isAdShown != useAd || !MainUtil.isEqualString(newsKey, PrefZtwo.mNewsKey)) {
                    boolean newsEnabled = newsOn = PrefZtwo.mNewsOn;
                    newsKey = null;
                    newsType = PrefZtwo.mNewsType;
                    if (isAdShown != useAd) {
                        isAdShown = useAd;
                        if (newsEnabled) {
                            DataNews news = DataNews.getInstance();
                            List<QuickAdapter.QuickItem> items = news.items;
                            // Slots are only added or removed when the list has more than three
                            // items. A shorter list keeps its items as they are, even though
                            // isAdShown still flips.
                            if (items != null && items.size() > 3) {
                                if (useAd) {
                                    // insert an ad placeholder (type 7) at 3, 13, 23, ...
                                    int count = 0;
                                    while (true) {
                                        int index = count * 10 + 3;
                                        count++;
                                        List<QuickAdapter.QuickItem> current = news.items;
                                        if (current == null || current.size() <= index) {
                                            break;
                                        }
                                        QuickAdapter.QuickItem item = new QuickAdapter.QuickItem();
                                        item.type = 7;
                                        news.items.add(index, item);
                                    }
                                    int position = 0;
                                    // Insertions shift the later items, so every non-null item is
                                    // numbered again in list order. Null entries are skipped and
                                    // keep whatever position they had.
                                    for (QuickAdapter.QuickItem item : news.items) {
                                        if (item == null) {
                                            continue;
                                        }
                                        item.position = position;
                                        position++;
                                    }
                                    news.time = System.currentTimeMillis();
                                } else {
                                    // Removal builds a new list without the type 7 slots and null
                                    // entries, renumbering from 0, and then replaces news.items.
                                    ArrayList<QuickAdapter.QuickItem> newsList = new ArrayList<>();
                                    int position = 0;
                                    for (QuickAdapter.QuickItem item : news.items) {
                                        if (item == null || item.type == 7) {
                                            continue;
                                        }
                                        item.position = position;
                                        newsList.add(item);
                                        position++;
                                    }
                                    news.items = newsList;
                                    news.time = System.currentTimeMillis();
                                }
                            }
                        }
                    }
                    QuickView quick = webView.quickView;
                    if (quick != null) {
                        quick.refresh(true);
                    }
                }
                boolean oldTabCount = this.tabCountOn;
                boolean newTabCount = PrefZtwo.mTabCount;
                if (oldTabCount != newTabCount) {
                    this.tabCountOn = newTabCount;
                    updateTabCounter();
                }
                boolean small = MainUtil.isSmallText();
                if (this.smallText != small) {
                    this.smallText = small;
                    MainUtil.setEditTextSize(addrEdit);
                    MainUtil.setEditTextSize(findEdit);
                }
                // User scripts are loaded on a separate thread unless skipLoadTask is set.
                if (!this.skipLoadTask && PrefWeb.useScript && webView != null) {
                    new WebViewActivity$26(this).start();
                }
                // The password button is added whenever both settings are on. Removal is posted to
                // the handler instead of done inline.
                if (PrefSecret.mUsePass && PrefZtri.mPassButton) {
                    addPassView();
                } else if (this.passView != null) {
                    Handler main = this.handler;
                    if (main != null) {
                        main.post(new WebViewActivity$241(this));
                    }
                }
                boolean oldUsePass = this.usePass;
                boolean newUsePass = PrefSecret.mUsePass;
                if (oldUsePass != newUsePass) {
                    this.usePass = newUsePass;
                    if (newUsePass) {
                        loadPassList();
                    }
                }
                boolean oldUnmute = this.autoUnmute;
                boolean newUnmute = PrefZtwo.videoUnmute;
                if (oldUnmute != newUnmute) {
                    this.autoUnmute = newUnmute;
                    // The unmute script runs only when auto-unmute was just switched on while a
                    // YouTube page is open. It clicks the page's unmute button if one exists.
                    if (newUnmute && MainUtil.isYoutubeUrl(pageUrl)) {
                        WebNestView view1 = webView;
                        if (view1 != null) {
                            MainUtil.runJavascript(view1,
                                    "var ele=document.querySelector(\"button[class*='ytp-unmute']\");if(ele){ele.click();}",
                                    true);
                        }
                    }
                }
                // Gestures are enabled either globally or through a per-page entry matched by URL
                // and host.
                gestureEnabled = PrefAlbum.mGestureAll ? true : DataBookGesture.getInstance().isGestureSite(pageUrl, pageHost);
            }
            // A print job is checked once after returning from the print UI. A completed job shows
            // success, a failed one shows failure, and one still running is cancelled. The field
            // is cleared in all cases, and errors from the job are caught.
            PrintJob job = this.printJob;
            if (job != null) {
                if (this.brightView2 == null) {
                    this.printJob = null;
                } else {
                    try {
                        if (job.isCompleted()) {
                            MainUtil.showToast(appContext, com.mycompany.app.soulbrowses.R.string.print_success);
                        } else if (this.printJob.isFailed()) {
                            MainUtil.showToast(appContext, com.mycompany.app.soulbrowses.R.string.print_fail);
                        } else if (!this.printJob.isCancelled()) {
                            this.printJob.cancel();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    this.printJob = null;
                }
            }
            QuickSearch search = quickSearch;
            if (search != null) {
                search.refreshList();
            }
            DialogWebBookList bookList = webBookListDialog;
            if (bookList != null) {
                MainListView2 listView2 = bookList.listView;
                if (listView2 != null) {
                    listView2.refresh(true, false);
                }
            }
            DialogListBook book = listBookDialog;
            if (book != null) {
                book.refresh(true);
            }
            DialogSetTrans trans = setTransDialog;
            if (trans != null) {
                trans.refresh(true);
            }
            DialogWebView dialogWeb = this.webDialog;
            if (dialogWeb != null) {
                WebNestView view1 = dialogWeb.webView;
                if (view1 != null) {
                    view1.onResume();
                }
            }
            DialogAllowPopup allowPopup = this.allowPopupDialog;
            if (allowPopup != null) {
                allowPopup.refresh(true);
            }
            DialogBlockImage blockImage = this.blockImageDialog;
            if (blockImage != null) {
                blockImage.refresh(true);
            }
            WebGridDialog dialog = gridDialog;
            if (dialog != null) {
                dialog.resume();
            }
            WebEmgDialog dialog1 = emgDialog;
            if (dialog1 != null) {
                dialog1.resume();
            }
            WebHmgDialog dialog2 = hmgDialog;
            if (dialog2 != null) {
                dialog2.resume();
            }
            DialogPreview preview = previewDialog;
            if (preview != null) {
                preview.resume();
            }
            DialogPreImage image = preImageDialog;
            if (image != null) {
                WebView view1 = image.webView;
                if (view1 != null) {
                    view1.onResume();
                }
            }
            DialogSetAdblock adblock = this.adblockDialog;
            if (adblock != null) {
                adblock.refresh(true);
            }
            DialogSetGesture gesture = this.gestureDialog;
            if (gesture != null) {
                gesture.refresh(true);
            }
            DialogSetJava java = this.javaDialog;
            if (java != null) {
                java.refresh(true);
            }
            DialogViewRead viewRead = this.viewReadDialog;
            if (viewRead != null) {
                MainReadAdapter adapter = viewRead.readAdapter;
                if (adapter != null) {
                    // The reading font is validated against what the open reader dialog's adapter
                    // accepts.
                    PrefRead.mReadFont = adapter.checkFont(PrefRead.mReadFont);
                }
            }
            // Without a video frame, the app bar is expanded so the bars are visible after resume.
            WebVideoFrame frameVideo1 = this.videoFrame;
            if (frameVideo1 != null) {
                frameVideo1.updateSystemUi();
            } else {
                AppBarLayout appBar = this.appBar;
                if (appBar != null) {
                    appBar.setExpanded(true);
                }
            }
            updateBarIcon(false);
        }
        // Bar sizing runs on every path, including reload.
        updateBarSize(width, getWindowState());
        // The TTS engine is initialised on a background thread when TTS is enabled, or released
        // otherwise. Both are skipped while the TTS setup dialog is open.
        if (useTtsDialog == null) {
            if (PrefTts.useTts) {
                new Thread() {
                    @Override
                    public final void run() {
                        WebViewActivity.initTtsEngine(WebViewActivity.this);
                    }
                }.start();
            } else {
                releaseTts();
            }
        }
        updateNoti(false);
        if (PrefSync.syncOn) {
            MainUtil.startSync(appContext);
        }
        // Download resumption happens only on the reload path, and only once per
        // MainApp.downResume flag, because the flag is cleared before the thread starts. The
        // database work runs off the main thread.
        if (reload) {
            if (MainApp.downResume) {
                MainApp.downResume = false;
                new Thread() {
                    @Override
                    public final void run() {
                        Context context = WebViewActivity.this.appContext;
                        DbBookDown instance = DbBookDown.instance;
                        if (context != null) {
                            Cursor cursor = null;
                            try {
                                String[] args = {"3"};
                                cursor = DbUtil.query(DbBookDown.getInstance(context).getWritableDatabase(),
                                        "DbBookDown_table", null, "_status!=?", args, null);
                                if (cursor != null && cursor.moveToFirst()) {
                                    int idIndex = cursor.getColumnIndex("_id");
                                    int statusIndex = cursor.getColumnIndex("_status");
                                    int rsvIndex = cursor.getColumnIndex("_rsv4");
                                    ArrayList<MainDownSvc.DownItem> downList = null;
                                    // Rows with status 3 are already excluded by the query.
                                    // Statuses 4 and 5 are also skipped here. For status 2, the
                                    // _rsv4 column equal to 1 marks sysPaused.
                                    do {
                                        int status = cursor.getInt(statusIndex);
                                        if (status != 3 && status != 4 && status != 5) {
                                            MainDownSvc.DownItem item = new MainDownSvc.DownItem();
                                            item.id = cursor.getLong(idIndex);
                                            item.state = status;
                                            if (status == 2) {
                                                item.sysPaused = cursor.getInt(rsvIndex) == 1;
                                            }
                                            if (downList == null) {
                                                downList = new ArrayList<>();
                                            }
                                            downList.add(item);
                                        }
                                    } while (cursor.moveToNext());
                                    if (downList != null && !downList.isEmpty()) {
                                        for (MainDownSvc.DownItem item : downList) {
                                            // Items with status 2 that are not sysPaused are left
                                            // alone. Every other collected item is written back
                                            // through updateStatus before resumeDown runs.
                                            if (item == null || item.state == 2 && !item.sysPaused) {
                                                continue;
                                            }
                                            item.state = 2;
                                            item.sysPaused = false;
                                            DbBookDown.updateStatus(context, item.id, 0L, 0L, true);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The cursor is closed in its own try block, so a failed query or row
                            // read still releases it.
                            if (cursor != null) {
                                try {
                                    cursor.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        DbBookDown.resumeDown(WebViewActivity.this.appContext);
                    }
                }.start();
            }
        } else {
            // Pay state 1 also delivers the pay result. Any non-zero state starts the pay check
            // thread when a pay helper exists.
            int state = MainApp.payState;
            if (state != 0) {
                if ((state == 1 ? 1 : 0) != 0) {
                    onPayResult();
                }
                if (payHelper != null) {
                    new WebViewActivity$9(this).start();
                }
            }
        }
        if (!MainUtil.dataLoaded) {
            new WebViewActivity$12().start();
        }
        // The filter check runs only when both a start time and a day count are set. With
        // mFilterDays = 7, it fires once now exceeds mFilterTime + 604800000 ms, since 86400000 ms
        // is one day.
        if (PrefPdf.mFilterTime != 0L && PrefPdf.mFilterDays != 0) {
            long currentTimeMillis = System.currentTimeMillis();
            long filterTime = PrefPdf.mFilterTime;
            if (currentTimeMillis > PrefPdf.mFilterDays * 86400000L + filterTime) {
                // The new time is saved before the thread starts. A failed or empty check
                // therefore waits a full period before it runs again.
                PrefPdf.mFilterTime = currentTimeMillis;
                PrefCore core = PrefPdf.getPrefCore(appContext, false);
                core.putLong("mFilterTime", PrefPdf.mFilterTime);
                core.apply();
                new Thread() {
                    @Override
                    public final void run() {
                        Context context = WebViewActivity.this.appContext;
                        DbBookFilter instance = DbBookFilter.instance;
                        boolean hasFilter = false;
                        Cursor cursor = null;
                        try {
                            cursor = DbUtil.query(DbBookFilter.getInstance(context).getWritableDatabase(), "DbBookFilter_table", null,
                                    null, null, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                int pathIndex = cursor.getColumnIndex("_path");
                                int useIndex = cursor.getColumnIndex("_use");
                                // The scan stops at the first row whose _use is 1 and whose _path
                                // is not empty. updateFilter is called only when such a row
                                // exists.
                                do {
                                    if (cursor.getInt(useIndex) == 1
                                            && !TextUtils.isEmpty(cursor.getString(pathIndex))) {
                                        hasFilter = true;
                                        break;
                                    }
                                } while (cursor.moveToNext());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        if (!hasFilter) {
                            return;
                        }
                        MainApp app = MainApp.getInstance(WebViewActivity.this.getApplicationContext());
                        if (app != null) {
                            app.updateFilter();
                        }
                    }
                }.start();
            }
        }
        refreshAd(true);
        // The lock screen opens only if a lock was pending at the start of this resume and
        // MainUtil.isLockNeeded agrees. The current page URL is passed so it can be restored.
        if (lockPending && MainUtil.isLockNeeded()) {
            Intent intent = MainUtil.getLockIntent(appContext, PrefSecret.lockType);
            intent.putExtra("EXTRA_TYPE", 0);
            intent.putExtra("EXTRA_PATH", pageUrl);
            startActivity(intent);
        }
    }
}
