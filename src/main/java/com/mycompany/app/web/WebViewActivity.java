package com.mycompany.app.web;
import android.animation.ValueAnimator;
import android.app.NotificationManager;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.print.PrintJob;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.IntroductoryOverlay;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.cast.CastLocal;
import com.mycompany.app.dialog.DialogAdNative;
import com.mycompany.app.dialog.DialogAllowPopup;
import com.mycompany.app.dialog.DialogBlockImage;
import com.mycompany.app.dialog.DialogCapture;
import com.mycompany.app.dialog.DialogDownPage;
import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.dialog.DialogEditAuth;
import com.mycompany.app.dialog.DialogEditShort;
import com.mycompany.app.dialog.DialogEditText;
import com.mycompany.app.dialog.DialogListBook;
import com.mycompany.app.dialog.DialogLoadBmg;
import com.mycompany.app.dialog.DialogLoadEmg;
import com.mycompany.app.dialog.DialogLoadHmg;
import com.mycompany.app.dialog.DialogLoadImg;
import com.mycompany.app.dialog.DialogMenuList;
import com.mycompany.app.dialog.DialogMenuMain;
import com.mycompany.app.dialog.DialogNewsSearch;
import com.mycompany.app.dialog.DialogOpenType;
import com.mycompany.app.dialog.DialogPassInfo;
import com.mycompany.app.dialog.DialogPopupMenu;
import com.mycompany.app.dialog.DialogPreImage;
import com.mycompany.app.dialog.DialogPreview;
import com.mycompany.app.dialog.DialogPrintPage;
import com.mycompany.app.dialog.DialogQuickEdit;
import com.mycompany.app.dialog.DialogQuickSub;
import com.mycompany.app.dialog.DialogSeekBright;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.dialog.DialogSetAdblock;
import com.mycompany.app.dialog.DialogSetCookie;
import com.mycompany.app.dialog.DialogSetDark;
import com.mycompany.app.dialog.DialogSetDesk;
import com.mycompany.app.dialog.DialogSetDown;
import com.mycompany.app.dialog.DialogSetFull;
import com.mycompany.app.dialog.DialogSetGesture;
import com.mycompany.app.dialog.DialogSetJava;
import com.mycompany.app.dialog.DialogSetPrivacy;
import com.mycompany.app.dialog.DialogSetScrFil;
import com.mycompany.app.dialog.DialogSetTrans;
import com.mycompany.app.dialog.DialogSetUrl;
import com.mycompany.app.dialog.DialogSetUseTts;
import com.mycompany.app.dialog.DialogSetVpn;
import com.mycompany.app.dialog.DialogTabEdit;
import com.mycompany.app.dialog.DialogTabMain;
import com.mycompany.app.dialog.DialogTabMini;
import com.mycompany.app.dialog.DialogTranslate;
import com.mycompany.app.dialog.DialogUrlLink;
import com.mycompany.app.dialog.DialogVideoList;
import com.mycompany.app.dialog.DialogViewRead;
import com.mycompany.app.dialog.DialogViewSrc;
import com.mycompany.app.dialog.DialogWebBookEdit;
import com.mycompany.app.dialog.DialogWebBookList;
import com.mycompany.app.dialog.DialogWebCerti;
import com.mycompany.app.dialog.DialogWebSelect;
import com.mycompany.app.dialog.DialogWebView;
import com.mycompany.app.help.KeyHelper;
import com.mycompany.app.help.PayHelper;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.quick.QuickControl;
import com.mycompany.app.quick.QuickEdit;
import com.mycompany.app.quick.QuickSearch;
import com.mycompany.app.quick.TabDragHelper;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.swipe.MySwipeRefreshLayout;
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
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyFadeRelative;
import com.mycompany.app.view.MyGLView;
import com.mycompany.app.view.MyGesNoti;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyPopupMenu;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyScrollBar;
import com.mycompany.app.view.MyScrollNavi;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.view.MyTextFast;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebCastView;
import com.mycompany.app.wview.WebDownView;
import com.mycompany.app.wview.WebFltView;
import com.mycompany.app.wview.WebHandView;
import com.mycompany.app.wview.WebManaView;
import com.mycompany.app.wview.WebNewsView;
import com.mycompany.app.wview.WebPassView;
import com.mycompany.app.wview.WebTtsView;
import com.mycompany.app.wview.WebZoomView;
import java.util.ArrayList;
import java.util.List;

/**
 * Browser screen built on MainActivity. It keeps the views, dialogs, cast, TTS, tab and gesture
 * state for the current WebView as public fields. Most fields are null or default until the
 * matching feature is used.
 */
public class WebViewActivity extends MainActivity {

    /**
     * Plain holder for a face entry: a title, a URL, a height and an enabled flag. The constructor
     * stores the values just as they are given.
     */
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

    /**
     * Listens for Cast state changes. Any state other than 1 shows the cast control. State 1 tears
     * down the cast views and stops local casting.
     */
    public class MyStateListener implements CastStateListener {
        @Override
        public final void onCastStateChanged(int state) {
            // 1: no cast devices available
            if (state != 1) {
                WebViewActivity.this.showCastControl();
            } else {
                // The cast views are released before CastLocal is stopped.
                WebViewActivity.this.releaseCastView();
                CastLocal.getInstance().stopServer();
            }
        }
    }

    /**
     * Holder for a popup entry. Its fields are assigned directly, with no constructor checks.
     */
    public static class PopItem {
        public int position;
        public String title;
        public String url;
    }

    public static final int CODE_MAIN = MainApp.BASE_CODE;
    /**
     * CODE_SUB has the same value as CODE_MAIN. A result carrying this request code alone cannot
     * tell the two apart.
     */
    public static final int CODE_SUB = WebViewActivity.CODE_MAIN;
    public Context appContext;
    public MyIconView addrIcon;
    public boolean isSnackShown;
    public int webWidth;
    public DialogNewsSearch newsSearchDialog;
    public DialogMenuList menuListDialog;
    public boolean isPageBlank;
    public float[] startPoint;
    public WebNewsView newsView;
    public boolean isThemeSet;
    public String videoPath;
    public boolean isLandscape;
    public MyIconView secureIcon;
    public MySnackbar downSnackbar;
    public int webHeight;
    public PopupMenu newsPopup;
    public View menuAnchor;
    public String errorUrl;
    public float[] endPoint;
    public boolean isNewsShown;
    public String faviconUrl;
    public String videoType;
    public boolean isTablet;
    public MyEditAuto addrEdit;
    public String downFileName;
    public int viewWidth;
    public MyFadeFrame topFadeFrame;
    public boolean isMenuShown;
    public boolean isErrorShown;
    public boolean isPinching;
    public Runnable newsRunnable;
    public int faviconColor;
    public long videoTime;
    public MyFadeRelative fadeLayout;
    public int addrColor;
    public MyScrollBar scrollBar;
    public int viewHeight;
    public MyFadeFrame botFadeFrame;
    public boolean isMenuChanged;
    public String errorText;
    public float pinchStart;
    public boolean isNewsLoading;
    public String shortcutUrl;
    public String savedUrl;
    public ViewPager viewPager;
    public int addrTextColor;
    public int scrollPos;
    public int keyboardHeight;
    public MyFadeFrame fullFadeFrame;
    public boolean isMenuReload;
    public boolean isReloading;
    public float pinchEnd;
    public boolean isNewsLoaded;
    public int shortcutType;
    public Bundle savedState;
    public MyButtonImage leftButton;
    public int addrHintColor;
    public WebLoadView loadView;
    public boolean isKeyboardShown;
    public MyDialogBottom menuDialog;
    public DialogAdNative adNativeDialog;
    public String reloadUrl;
    public boolean isGestureMode;
    public CastContext castContext;
    public boolean isShortcutAdded;
    public List<View> pageViews;
    public MyButtonImage rightButton;
    public MyAddrView subAddrView;
    public WebEmgLoad emgLoad;
    public boolean isLayoutChanged;
    public DialogEditText editTextDialog;
    public DialogTabMain tabMainDialog;
    public int loadCount;
    public int gestureX;
    public CastSession castSession;
    public String shortcutTitle;
    public TextView pageCountView;
    public MyIconView clearIcon;
    public WebHmgLoad hmgLoad;
    public boolean isSizeChanged;
    public DialogWebBookEdit bookEditDialog;
    public DialogTabMini tabMiniDialog;
    public int errorCount;
    public int gestureY;
    public MyStateListener stateListener;
    public int shortcutIcon;
    public View statusView;
    public MyIconView voiceIcon;
    public WebBmgLoad bmgLoad;
    public boolean isRotated;
    public DialogWebBookList webBookListDialog;
    public boolean isTabMainShown;
    public boolean isGoBack;
    public int gestureDir;
    public MySessionListener sessionListener;
    public boolean isIntentOpened;
    public View naviView;
    public MyIconView refreshIcon;
    public QuickSearch quickSearch;
    public int rotation;
    public DialogListBook listBookDialog;
    public boolean isTabMiniShown;
    public boolean isGoForward;
    public float gestureDist;
    public boolean isCastShown;
    public String intentUrl;
    public View topShadow;
    public MyIconView closeIcon;
    public QuickControl quickControl;
    public boolean isScrolling;
    public DialogEditShort editShortDialog;
    public DialogLoadImg loadImgDialog;
    public boolean canGoBack;
    public float gestureSpeed;
    public int castState;
    public String intentType;
    public View botShadow;
    public EditText findEdit;
    public QuickEdit quickEdit;
    public int scrollStartX;
    public DialogUrlLink urlLinkDialog;
    public DialogLoadEmg loadEmgDialog;
    public boolean canGoForward;
    public int swipeDir;
    public boolean isCastPlaying;
    public String intentAction;
    public MyGLView glView;
    public MyTextFast findCount;
    public boolean isQuickShown;
    public int scrollStartY;
    public MyDialogBottom shareDialog;
    public DialogLoadHmg loadHmgDialog;
    public boolean isHistoryChanged;
    public int swipeCount;
    public WebCastView castView;
    public String intentPackage;
    public long backTime;
    public boolean isFindMode;
    public MyDialogBottom quickDialog;
    public int scrollDeltaX;
    public MyDialogBottom saveDialog;
    public DialogLoadBmg loadBmgDialog;
    public boolean isNewTab;
    public boolean isSwiping;
    public MediaRouteButton mediaRouteButton;
    public PopItem popItem;
    public boolean isBackPressed;
    public int findIndex;
    public DialogQuickEdit quickEditDialog;
    public int scrollDeltaY;
    public DialogDownUrl downUrlDialog;
    public WebGridDialog gridDialog;
    public boolean isNewWindow;
    public int swipeArea;
    public FrameLayout castLayout;
    public String popText;
    public boolean isFinished;
    public WebSearchAdapter searchAdapter;
    public DialogQuickSub quickSubDialog;
    public int scrollState;
    public String downUrl;
    public WebEmgDialog emgDialog;
    public String newTabUrl;
    public View swipeView;
    public View castMiniView;
    public boolean isPopDone;
    public boolean isClosing;
    public SearchTask searchTask;
    public MyDialogBottom tabDialog;
    public boolean isScrollUp;
    public DialogSetDown setDownDialog;
    public WebHmgDialog hmgDialog;
    public String newWindowUrl;
    public int swipeColor;
    public IntroductoryOverlay castIntroOverlay;
    public String scriptText;
    public boolean isRestarting;
    public MyProgressBar progressBar;
    public DialogTabEdit tabEditDialog;
    public int touchSlop;
    public MyDialogBottom settingDialog;
    public DialogVideoList videoListDialog;
    public String openUrl;
    public boolean isSwipeBack;
    public boolean isCastIntro;
    public String scriptUrl;
    public int[] topLocation;
    public WebNestFrame webFrame;
    public boolean isDownMode;
    public boolean isTouchDown;
    public SettingListAdapter settingAdapter;
    public DialogPreview previewDialog;
    public ActionMode actionMode;
    public boolean isSwipeNext;
    public WebNestView popupWebView;
    public boolean isScriptRun;
    public int[] botLocation;
    public WebNestView webView;
    public MyButtonImage downButton;
    public int touchX;
    public MyCoverView settingCover;
    public DialogPreImage preImageDialog;
    public boolean isActionMode;
    public int edgeLeft;
    public WebNestView bgWebView;
    public List<FaceItem> faceList;
    public boolean isFullScreen;
    public boolean isWebReady;
    public boolean isDownShown;
    public int touchY;
    public int settingType;
    public boolean isPreviewShown;
    public boolean isTextSelected;
    public int edgeRight;
    public boolean isPopupLoading;
    public String faceTitle;
    public boolean isStatusHidden;
    public MySwipeRefreshLayout swipeRefreshLayout;
    public WebDownView downView;
    public int downX;
    public int settingPos;
    public DialogSeekBright seekBrightDialog;
    public boolean isCopyMode;
    public boolean isEdgeLeft;
    public boolean isBgLoading;
    public String faceUrl;
    public boolean isNaviHidden;
    public List<WebTabAdapter.WebTabItem> tabList;
    public MyScrollNavi leftNavi;
    public int downY;
    public DialogCapture captureDialog;
    public DialogSeekWebText seekWebTextDialog;
    public boolean isSelectAll;
    public boolean isEdgeRight;
    public boolean isBgLoaded;
    public String facePath;
    public boolean isDarkTheme;
    public int tabIndex;
    public MyScrollNavi rightNavi;
    public int moveX;
    public DialogDownPage downPageDialog;
    public DialogSetFull setFullDialog;
    public boolean isSelectShown;
    public boolean isEdgeTop;
    public boolean isBgError;
    public MainUri.UriItem uriItem;
    public boolean isNightMode;
    public WebNestFrame tabFrame;
    public MyGesNoti gestureNoti;
    public int moveY;
    public DialogPrintPage printPageDialog;
    public DialogSetDark setDarkDialog;
    public boolean isSelectDone;
    public boolean isEdgeBot;
    public String bgUrl;
    public String uriPath;
    public boolean isSecureMode;
    public boolean isTabChanging;
    public int gestureType;
    public int touchCount;
    public DialogSetTrans setTransDialog;
    public DialogSetUseTts setUseTtsDialog;
    public PayHelper payHelper;
    public GestureDetector gestureDetector;
    public WebHandView handView;
    public boolean isUriOpened;
    public boolean darkMode;
    public int tabCount;
    public String searchText;
    public int clickCount;
    public boolean isTranslated;
    public DialogSetAdblock setAdblockDialog;
    public PrintJob printJob;
    public boolean isDoubleTap;
    public RelativeLayout handLayout;
    public boolean isSaveDone;
    public boolean isBarTop;
    public WebNestFrame prevFrame;
    public String searchEngine;
    public boolean isLongPress;
    public DialogTranslate translateDialog;
    public DialogSetGesture setGestureDialog;
    public boolean isPrinting;
    public boolean isFling;
    public View handBar;
    public boolean isShareDone;
    public boolean isBarBot;
    public boolean isTabBarShown;
    public String searchUrl;
    public String longPressUrl;
    public DialogSetDesk setDeskDialog;
    public DialogSetJava setJavaDialog;
    public boolean isPrintDone;
    public String linkUrl;
    public TextView handText;
    public boolean isExitPending;
    public boolean isBarFixed;
    public FrameLayout tabBarLayout;
    public boolean isSearchMode;
    public int longPressType;
    public DialogSetUrl setUrlDialog;
    public DialogViewRead viewReadDialog;
    public int pipAspect;
    public ArrayList linkList;
    public ValueAnimator showAnimator;
    public boolean isExitDone;
    public boolean isBarAuto;
    public RecyclerView tabBarList;
    public boolean isSearchReady;
    public boolean isLinkCopied;
    public DialogOpenType openTypeDialog;
    public WebReadTask readTask;
    public boolean isPipMode;
    public String imageUrl;
    public ValueAnimator hideAnimator;
    public boolean isLockMode;
    public MyAddrView topAddrView;
    public MyButtonImage tabAddButton;
    public int searchType;
    public boolean isImageSaved;
    public DialogPopupMenu popupMenuDialog;
    public DialogViewSrc viewSrcDialog;
    public PictureInPictureParams.Builder pipBuilder;
    public String imageTitle;
    public int animHeight;
    public boolean isLockShown;
    public boolean isAddrShown;
    public int tabBarHeight;
    public int searchColor;
    public int hitType;
    public String popupUrl;
    public DialogSetPrivacy setPrivacyDialog;
    public boolean isPipEnabled;
    public String imagePath;
    public boolean isAnimating;
    public boolean isSecretMode;
    public boolean isAddrEdit;
    public WebTabBarAdapter tabBarAdapter;
    public int searchIndex;
    public boolean isFileChooser;
    public boolean isPopupNew;
    public DialogSetVpn setVpnDialog;
    public boolean isPipPending;
    public String imageType;
    public String animUrl;
    public boolean isSecretShown;
    public boolean isAddrFocus;
    public boolean isTabBarScroll;
    public int searchCount;
    public boolean isCaptureMode;
    public DialogWebView webViewDialog;
    public DialogSetCookie setCookieDialog;
    public boolean isPipPlaying;
    public WebPassView passView;
    public float animAlpha;
    public int lockType;
    public MyAdNative adNative;
    public WebTabBarSubView tabBarSubView;
    public boolean isVoiceMode;
    public boolean isMultiFile;
    public String webViewUrl;
    public DialogSetScrFil setScrFilDialog;
    public boolean isPipClosed;
    public PopupMenu passPopup;
    public boolean isAnimShown;
    public int lockCount;
    public boolean isAdLoaded;
    public PopupWindow tabPopup;
    public int textColor;
    public boolean isVideoCapture;
    public DialogAllowPopup allowPopupDialog;
    public MyDialogBottom certiListDialog;
    public boolean isPipChanged;
    public String passHost;
    public String previewUrl;
    public String lockCode;
    public MyAdNative adNativeBot;
    public TabDragHelper tabDragHelper;
    public int bgColor;
    public boolean isAudioCapture;
    public DialogBlockImage blockImageDialog;
    public DialogWebCerti webCertiDialog;
    public String pipUrl;
    public boolean isPassSaved;
    public WebView previewWebView;
    public String lockHint;
    public boolean isAdBotLoaded;
    public ItemTouchHelper itemTouchHelper;
    public int barColor;
    public ValueCallback<Uri[]> fileCallback;
    public MyDialogBottom alertDialog;
    public boolean isCertiError;
    public boolean isCoverShown;
    public TextToSpeech tts;
    public String previewTitle;
    public String findText;
    public KeyHelper keyHelper;
    public boolean isTabDragging;
    public String userAgent;
    public Uri captureUri;
    public JsResult jsResult;
    public boolean isCertiShown;
    public MyCoverView coverView;
    public boolean isTtsReady;
    public WebNestView previewNestView;
    public String transLang;
    public MyBrightRelative brightView2;
    public int dragFrom;
    public String deskAgent;
    public boolean isVideoFull;
    public MyDialogBottom promptDialog;
    public String currentUrl;
    public EventReceiver eventReceiver;
    public boolean isTtsPlaying;
    public String transText;
    public MyWebCoord mainView;
    public int dragTo;
    public int textZoom;
    public int videoOrientation;
    public JsPromptResult jsPromptResult;
    public String pageUrl;
    public ListTask listTask;
    public String ttsText;
    public int cleanType;
    public String transUrl;
    public AppBarLayout appBar;
    public boolean isTabMoved;
    public String textFont;
    public WebVideoFrame videoFrame;
    public DialogEditAuth editAuthDialog;
    public String pageTitle;
    public int listType;
    public float ttsRate;
    public int cleanCount;
    public String readText;
    public MyBarFrame topBarFrame;
    public int closeIndex;
    public String fontPath;
    public boolean isVideoPlaying;
    public MyDialogBottom permissionDialog;
    public List<String> historyList;
    public int listCount;
    public float ttsPitch;
    public long cleanTime;
    public String readTitle;
    public boolean isCreated;
    public MyBarFrame botBarFrame;
    public WebNestFrame closeFrame;
    public int fontSize;
    public PopupMenu linkPopup;
    public DialogPassInfo passInfoDialog;
    public String refererUrl;
    public int listIndex;
    public String ttsLang;
    public String iconUrl;
    public String readUrl;
    public boolean isStarted;
    public MyBehaviorTop topBehavior;
    public MySnackbar closeSnackbar;
    public boolean isJsEnabled;
    public View anchorView;
    public PermissionRequest permissionRequest;
    public String originUrl;
    public boolean isListLoading;
    public boolean isTtsShown;
    public Bitmap iconBitmap;
    public boolean isReadMode;
    public boolean isActive;
    public MyBehaviorBot botBehavior;
    public WebNestView closeWebView;
    public boolean isImageEnabled;
    public MyPopupMenu mainPopup;
    public String geoOrigin;
    public boolean isRedirect;
    public boolean isListLoaded;
    public WebTtsView ttsView;
    public boolean isIconLoaded;
    public boolean isReadShown;
    public boolean isStopped;
    public MyBarView topBarView;
    public int undoIndex;
    public boolean isCookieEnabled;
    public PopupMenu imagePopup;
    public GeolocationPermissions.Callback geoCallback;
    public String prevUrl;
    public float zoomScale;
    public WebZoomView zoomView;
    public int progressValue;
    public String videoUrl;
    public boolean isRecreating;
    public MyBarView botBarView;
    public WebNestView undoWebView;
    public boolean isPopupEnabled;
    public PopupMenu menuPopup;
    public int selectStart;
    public String nextUrl;
    public float prevScale;
    public WebFltView fltView;
    public boolean isVideoSaved;
    public Handler handler;
    public int topBarHeight;
    public boolean isUndoShown;
    public int cacheMode;
    public PopupMenu barPopup;
    public int selectEnd;
    public boolean isPageStarted;
    public boolean isZoomIn;
    public WebFltView fltViewSub;
    public boolean isProgressShown;
    public ArrayList videoList;
    public Context themeContext;
    public int botBarHeight;
    public MySnackbar undoSnackbar;
    public boolean isDeskMode;
    public PopupMenu tabPopupMenu;
    public DialogWebSelect webSelectDialog;
    public boolean isPageFinished;
    public boolean isZoomOut;
    public WebFltView fltViewAlt;
    public String themeUrl;
    public int videoIndex;
    public int orientation;
    public MyAddrView addrView;
    public String undoUrl;
    public boolean isZoomEnabled;
    public PopupMenu addrPopup;
    public DialogMenuMain menuMainDialog;
    public boolean isPageError;
    public boolean isZoomChanged;
    public WebManaView manaView;
    public int themeColor;
    public String videoTitle;
    /**
     * Declared final so that every block synchronizing on it uses the same monitor for the life of
     * the activity.
     */
    public final Object lockObj = new Object();
    /**
     * Receives the results of a WebClean run. When the run has finished, a notification is
     * cancelled. When the result is to be applied, the page may be reloaded. A null brightView2
     * ends the callback at once, so the reload step is skipped too, even when isApply is true.
     */
    public final WebClean.WebCleanListener cleanListener = new WebClean.WebCleanListener() {
        @Override
        public final void onCleanDone(boolean isDone, boolean isApply) {
            if (isDone) {
                View view = WebViewActivity.this.brightView2;
                if (view == null) {
                    return;
                }
                // brightView2 serves here only as a handler to post on. The notification with this
                // fixed id is cancelled one second after the clean finishes, not at once.
                view.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        Context context = WebViewActivity.this.appContext;
                        // The activity may have let go of appContext during the one-second delay,
                        // so it is read and checked when the runnable runs.
                        if (context != null) {
                            NotificationManager notificationManager = (NotificationManager) context.getSystemService(
                                    Context.NOTIFICATION_SERVICE);
                            if (notificationManager != null) {
                                notificationManager.cancel(2147483639);
                            }
                        }
                    }
                }, 1000L);
            }
            if (!isApply) {
                return;
            }
            // The reload needs all four conditions: dark mode off, the cleanReload preference set,
            // and both webView and progressBar present. The current progress value goes along with
            // the URLs.
            if (!WebViewActivity.this.darkMode && PrefWeb.cleanReload && WebViewActivity.this.webView != null
                    && WebViewActivity.this.progressBar != null) {
                WebViewActivity.this.webView
                        .reloadClean(WebViewActivity.this.currentUrl, WebViewActivity.this.pageUrl, WebViewActivity.this.progressBar.progress);
            }
        }

        @Override
        public final void onLinkReplaced(String host, String script) {
            if (WebViewActivity.this.webView == null) {
                return;
            }
            // The script is run only if the cleaned host is the same as the host of the page now
            // shown. If the user has moved to another site, the script is dropped and the badge is
            // left as it is.
            if (!MainUtil.isSameHost(host, MainUtil.getHost(WebViewActivity.this.pageUrl, false))) {
                return;
            }
            MainUtil.runJavascript(WebViewActivity.this.webView, script, true);
            // The menu badge is refreshed only after the script has been run on a matching page.
            WebViewActivity.this.updateMenuBadge(false);
        }
    };
    /**
     * progressValue is read when the runnable runs, not when it is posted. If several posts are
     * queued, each one shows the latest value.
     */
    public final Runnable progressRunnable = new Runnable() {
        @Override
        public final void run() {
            WebViewActivity activity = WebViewActivity.this;
            activity.updateProgress(activity.progressValue);
        }
    };

    /**
     * Static helper that opens the allow-popup dialog for the given activity. Nothing happens when
     * there is no webView, when the activity is closing, or when another dialog is already open.
     */
    public static void showAllowPopup(final WebViewActivity activity) {
        if (activity.webView != null && !activity.isClosing && !activity.isDialogShowing()) {
            // Any earlier allow-popup dialog is dismissed first, so at most one instance is ever
            // held in allowPopupDialog.
            activity.dismissAllowPopup();
            // An empty or null page URL gives a toast instead of a dialog, since there is no
            // address to set popups for.
            if (TextUtils.isEmpty(activity.pageUrl)) {
                MainUtil.showToast(activity.appContext, com.mycompany.app.soulbrowses.R.string.invalid_url);
            } else {
                // The native ad is requested before the dialog is built, because the dialog is
                // handed activity.adNative when it is constructed.
                activity.loadNativeAd();
                (activity.allowPopupDialog = new DialogAllowPopup(activity, activity.getCurrentUrl(false), activity.adNative,
                        new DialogAllowPopup.AllowPopupListener() {
                            @Override
                            public final void onApply() {
                                // Once the popup setting is applied, the menu badge is updated to
                                // match the new state.
                                activity.updateMenuBadge(false);
                            }
                        })).setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public final void onDismiss(DialogInterface dialog) {
                                // However the dialog is closed, the same dismiss helper runs, so
                                // the activity's reference is handled in one place.
                                activity.dismissAllowPopup();
                            }
                        });
                activity.allowPopupDialog.show();
            }
        }
    }
}
