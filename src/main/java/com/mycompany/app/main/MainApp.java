package com.mycompany.app.main;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookFilter;
import com.mycompany.app.dialog.DialogUpdateFilter;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.soulbrowses.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The application: the app-wide state that the screens read (sizes, colours, theme flags, the
 * secret mode), the settings loaded at start-up, and the app-level services: the floating
 * picture-in-picture window, the background-play notification and the shared speech engine.
 */
public class MainApp extends Application implements Application.ActivityLifecycleCallbacks {

    /** Request code base for the browser screen's sub-activities. */
    public static final int BASE_CODE = 100;
    /** Most tabs the browser keeps open. */
    public static final int maxTabCount = 100;
    /** ViewGroup.LayoutParams.MATCH_PARENT, for the views that fill their parent. */
    public static final int LAYOUT_MATCH = ViewGroup.LayoutParams.MATCH_PARENT;
    /** Default text zoom in percent. */
    public static final int defaultSize = 100;

    private static final String CHANNEL_BACK = "back_play";
    private static final int NOTI_BACK = 1001;
    private static final String ACTION_BACK_STOP = "com.mycompany.app.soulbrowser.ACTION_BACK_STOP";
    public static final String ACTION_FILTER_UPDATED = "com.mycompany.app.soulbrowser.ACTION_FILTER_UPDATED";
    /** Language tags by app language mode; 0 follows the system. */
    private static final String[] LANG_TAGS = {"", "en", "ko"};

    private static MainApp instance;

    // Theme state: the UI theme (with the user's choice applied), the system's own night mode,
    // and the web content theme.
    public static boolean isDarkTheme;
    public static boolean isDarkSystem;
    public static boolean isDarkWeb;
    /** True while the app runs in its secret (private) mode. */
    public static boolean isSecret;
    public static boolean isLandscape;
    public static boolean multiWindow;
    public static boolean freeWindow;
    /** WebSettings can darken pages itself (API 29 and later). */
    public static boolean hasForceDark;
    /** Page darkening goes through WebSettings.setForceDark (API 29 to 32). */
    public static boolean useWebForceDark;
    public static boolean mResLoaded;

    // State that other parts of the app set and the browser screen reads.
    public static boolean prefMode;
    public static boolean needRestart;
    public static boolean cleanEnabled;
    public static boolean syncLogin;
    public static boolean useVpnActivity;
    public static boolean isBackPlaySetting;
    public static boolean isBackPlayReady;
    /** Set at process start: the first resume of the browser resumes unfinished downloads. */
    public static boolean downResume;
    /** The billing state: 0 none, 1 a purchase result waits to be delivered. */
    public static int payState;
    private static boolean premium;

    // Colours.
    public static final int colorText = 0xFF212121;
    public static final int colorTextDark = 0xFFE0E0E0;
    public static final int colorDisabled = 0x61000000;
    public static final int colorDisabledDark = 0x61FFFFFF;
    public static final int colorGray = 0xFF757575;
    public static final int colorGrayDark = 0xFF9E9E9E;
    public static final int colorAccent = 0xFF1E88E5;
    public static final int colorAccentDark = 0xFF90CAF9;
    public static final int bgColorLight = 0xFFF5F5F5;
    public static final int darkBgColor = 0xFF121212;
    public static final int pressColor = 0x1F000000;
    public static final int darkPressColor = 0x1FFFFFFF;
    public static final int themeColor = 0xFF1E88E5;
    public static final int defaultIconColor = 0xFF9E9E9E;
    public static final int navBarColor = 0xFFFAFAFA;
    public static final int coverColor = 0x66000000;
    public static final int COLOR_SCROLL = 0x66000000;
    public static final int COLOR_SCROLL_DARK = 0x66FFFFFF;

    // Sizes in pixels, worked out from the display density by loadResources.
    public static int buttonSize;
    public static int iconSize;
    public static int minBarHeight;
    public static int BAR_PADDING;
    public static int naviSize;
    public static int lineHeight;
    public static int lineWidth;
    public static int circleSize;
    public static int floatSize;
    public static int sideMargin;
    public static int sideWidth;
    public static int paddingSize;
    public static int bottomMargin;
    public static int touchMargin;
    public static int touchSlop;
    public static int gesNotiSize;
    public static int PROGRESS_HEIGHT;
    public static int GAP_SIZE;
    public static int TOUCH_GAP;
    public static int GESTURE_STEP;
    /** The page cover's loading arc: its stroke width (coverSize) and its diameter (coverTint). */
    public static int coverSize;
    public static int coverTint;

    // Floating picture-in-picture window and the views it shows.
    public WebView pipWeb;
    public View pipView;
    public FrameLayout floatVideo;
    public View floatPopup;
    private Runnable pipClosed;
    private boolean videoMode;
    private Activity topActivity;

    /** The shared speech engine, shut down by releaseTts. */
    public TextToSpeech tts;
    /** True while the main screen is open. */
    public boolean isMainOpen;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        downResume = true;
        registerActivityLifecycleCallbacks(this);
        MainUtil.loadSetting(this);
        loadResources(this, getResources());
    }


    public static MainApp getInstance(Context context) {
        if (context != null && context.getApplicationContext() instanceof MainApp) {
            return (MainApp) context.getApplicationContext();
        }
        return instance;
    }

    /** Whether pages are darkened in web theme mode (0 light, 1 dark, 2 follow the system). */
    public static boolean isDarkWebMode(int mode) {
        return mode == 2 ? isDarkSystem : mode == 1;
    }

    /**
     * Works out the theme flags, the orientation and the sizes from the resources. Run at start
     * and again whenever the configuration or the theme settings may have changed.
     */
    public static void loadResources(Context context, Resources res) {
        Configuration config = res.getConfiguration();
        isDarkSystem = MainUtil.isNightConfig(config, false);
        isDarkTheme = MainUtil.isNightConfig(config, true);
        isDarkWeb = isDarkWebMode(PrefWeb.themeWeb);
        isLandscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
        hasForceDark = Build.VERSION.SDK_INT >= 29;
        useWebForceDark = hasForceDark && Build.VERSION.SDK_INT < 33;

        DisplayMetrics dm = res.getDisplayMetrics();
        buttonSize = dp(dm, 48);
        iconSize = dp(dm, 40);
        minBarHeight = dp(dm, 48);
        BAR_PADDING = dp(dm, 4);
        naviSize = dp(dm, 40);
        lineHeight = dp(dm, 48);
        lineWidth = Math.max(1, dp(dm, 1));
        circleSize = dp(dm, 56);
        floatSize = dp(dm, 56);
        sideMargin = dp(dm, 16);
        sideWidth = dp(dm, 48);
        paddingSize = dp(dm, 8);
        bottomMargin = dp(dm, 16);
        touchMargin = dp(dm, 8);
        gesNotiSize = dp(dm, 120);
        PROGRESS_HEIGHT = dp(dm, 2);
        GAP_SIZE = dp(dm, 4);
        TOUCH_GAP = dp(dm, 24);
        GESTURE_STEP = dp(dm, 24);
        coverSize = Math.round(iconSize / 8.0F);
        coverTint = iconSize * 2;
        touchSlop = context != null ? ViewConfiguration.get(context).getScaledTouchSlop() : dp(dm, 8);
        mResLoaded = true;
    }

    private static int dp(DisplayMetrics dm, float value) {
        return Math.round(value * dm.density);
    }

    /** The black UI: the dark theme, or secret mode with its dark bars setting. */
    public static boolean isBlackTheme() {
        return isDarkTheme || (isSecret && PrefWeb.darkSecret);
    }

    /** The app language mode: the index of the chosen language (PrefMain.mMainLang), 0 for the system's. */
    public static int getAppMode() {
        for (int i = 1; i < LANG_TAGS.length; i++) {
            if (LANG_TAGS[i].equals(PrefMain.mMainLang)) {
                return i;
            }
        }
        return 0;
    }

    /** A context whose resources use the language of the given app mode. */
    public static Context createModeContext(Context context, int appMode) {
        if (context == null || appMode <= 0 || appMode >= LANG_TAGS.length) {
            return context;
        }
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(Locale.forLanguageTag(LANG_TAGS[appMode]));
        return context.createConfigurationContext(config);
    }

    public static void initImageLoader(Context context) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    /** True only when a purchase was verified by the billing flow. */
    public static boolean isPremium() {
        return premium;
    }

    /** For the billing flow (help.PayHelper) to record a verified (or lost) purchase. */
    public static void setPremium(boolean paid) {
        premium = paid;
    }

    /** Ads are shown to users who have not paid. */
    public static boolean isAdEnabled() {
        return !premium;
    }

    // Downloads, handed on to the download service.

    /**
     * Downloads url into the save target item (made by the caller); with check an address the
     * service already holds is not added again.
     */
    public void startDown(String url, String mime, MainUri.UriItem item, boolean check) {
        MainDownSvc.startDown(this, url, mime, item, check);
    }

    /** Saves a blob the page read (its data url in item.itemId), recorded under the page address. */
    public void startBlobDown(String blobUrl, String pageUrl, MainUri.UriItem item, boolean check) {
        MainDownSvc.startBlobDown(this, blobUrl, pageUrl, item, check);
    }

    /** Takes up a failed download again: from where it stopped, or from the start with restart. */
    public void retryDownload(long id, boolean restart) {
        MainDownSvc.retryDown(this, id, restart);
    }

    // Picture-in-picture.

    /**
     * Puts the activity in front into the system picture-in-picture mode where the system has it
     * (API 26 and later); below that the web view plays in the app's floating window.
     */
    public void startPip(WebView web) {
        if (web == null) {
            return;
        }
        Activity activity = topActivity;
        if (Build.VERSION.SDK_INT >= 26 && activity != null) {
            pipWeb = web;
            videoMode = true;
            activity.enterPictureInPictureMode(new PictureInPictureParams.Builder().build());
            return;
        }
        showPip(web, null, false, 0, false, null);
    }

    /**
     * Shows a web view, or a full-screen video view, in the floating window. landscape picks a
     * wide window, gravity where it sits (0: bottom end), locked lets touches pass through, and
     * onClose runs when the window closes.
     */
    public void showPip(WebView web, View view, boolean landscape, int gravity, boolean locked,
            Runnable onClose) {
        View content = view != null ? view : web;
        if (content == null || !canFloat()) {
            return;
        }
        closePip(false);
        FrameLayout frame = new FrameLayout(this);
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        frame.addView(content, LAYOUT_MATCH, LAYOUT_MATCH);
        getWindowManager().addView(frame, pipParams(landscape, gravity, locked));
        floatVideo = frame;
        pipWeb = web;
        pipView = view;
        pipClosed = onClose;
        videoMode = true;
    }

    /** Lays the floating window out again after its content changed size. */
    public void refreshPip() {
        FrameLayout frame = floatVideo;
        if (frame != null && frame.getParent() != null) {
            getWindowManager().updateViewLayout(frame, frame.getLayoutParams());
        }
    }

    public void closePip() {
        closePip(false);
    }

    /**
     * Closes the floating window. With stopPlay the web view in it is stopped and destroyed as
     * well; otherwise it is only detached, for its owner to take back.
     */
    public void closePip(boolean stopPlay) {
        FrameLayout frame = floatVideo;
        floatVideo = null;
        if (frame != null) {
            frame.removeAllViews();
            if (frame.getParent() != null) {
                getWindowManager().removeView(frame);
            }
        }
        WebView web = pipWeb;
        pipWeb = null;
        pipView = null;
        videoMode = false;
        if (stopPlay && web != null) {
            web.stopLoading();
            web.destroy();
        }
        Runnable closed = pipClosed;
        pipClosed = null;
        if (closed != null) {
            closed.run();
        }
    }

    /** Video mode is on while a video plays in picture-in-picture; switching it off closes the window. */
    public void setVideoMode(boolean on) {
        if (!on && floatVideo != null) {
            closePip(false);
        }
        videoMode = on;
    }

    /**
     * Marks whether the browser screen is in front and playing itself; while it is not, a video
     * in picture-in-picture keeps the background notification.
     */
    public void setActive(boolean active) {
        if (active) {
            getSystemService(NotificationManager.class).cancel(NOTI_BACK);
        } else if (videoMode) {
            startBackground();
        }
    }

    private boolean canFloat() {
        return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(this);
    }

    private WindowManager getWindowManager() {
        return (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    }

    private WindowManager.LayoutParams pipParams(boolean landscape, int gravity, boolean locked) {
        int type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        if (locked) {
            flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        }
        Rect size = new Rect(0, 0, floatSize * 4, floatSize * 4 * 9 / 16);
        if (!landscape) {
            size.set(0, 0, size.bottom, size.right);
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(size.width(),
                size.height(), type, flags, PixelFormat.TRANSLUCENT);
        params.gravity = gravity != 0 ? gravity : Gravity.BOTTOM | Gravity.END;
        return params;
    }

    // Background play.

    /** Posts the ongoing background-play notification, whose action stops the playback. */
    public void startBackground() {
        NotificationManager manager = getSystemService(NotificationManager.class);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_BACK,
                    getString(R.string.back_play), NotificationManager.IMPORTANCE_LOW));
        }
        int immutable = Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0;
        Intent open = getPackageManager().getLaunchIntentForPackage(getPackageName());
        Intent stop = new Intent(ACTION_BACK_STOP).setPackage(getPackageName());
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(this, CHANNEL_BACK) : new Notification.Builder(this);
        builder.setSmallIcon(R.drawable.outline_play_arrow_white_24)
                .setContentTitle(getString(R.string.back_play))
                .setOngoing(true)
                .addAction(new Notification.Action.Builder(null, getString(R.string.stop),
                        PendingIntent.getBroadcast(this, 0, stop, immutable)).build());
        if (open != null) {
            builder.setContentIntent(PendingIntent.getActivity(this, 0, open, immutable));
        }
        manager.notify(NOTI_BACK, builder.build());
    }

    // Filter lists.

    /**
     * Updates every filter list in use (DbBookFilter rows with _use 1) through the update sheet on
     * the screen in front; once a list was saved the browser is told to reload its filters.
     * Callable from any thread.
     */
    public void updateFilter() {
        List<MainItem.ChildItem> items = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = DbUtil.query(DbBookFilter.getInstance(this).getReadableDatabase(), "DbBookFilter_table",
                    new String[] {"_path", "_title"}, "_use=?", new String[] {"1"}, null);
            while (cursor != null && cursor.moveToNext()) {
                MainItem.ChildItem item = new MainItem.ChildItem();
                item.path = cursor.getString(0);
                item.title = cursor.getString(1);
                if (!TextUtils.isEmpty(item.path)) {
                    items.add(item);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (items.isEmpty()) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            Activity activity = topActivity;
            if (activity == null || activity.isFinishing()) {
                return;
            }
            new DialogUpdateFilter(activity, items, null, null, false,
                    () -> sendBroadcast(new Intent(ACTION_FILTER_UPDATED).setPackage(getPackageName()))).show();
        });
    }

    /** Stops and shuts down the shared speech engine. */
    public void releaseTts() {
        TextToSpeech engine = tts;
        tts = null;
        if (engine != null) {
            engine.stop();
            engine.shutdown();
        }
    }

    // The activity in front, for the system picture-in-picture and the window state.

    @Override
    public void onActivityResumed(Activity activity) {
        topActivity = activity;
        if (Build.VERSION.SDK_INT >= 24) {
            multiWindow = activity.isInMultiWindowMode();
            freeWindow = multiWindow && isFreeWindow(activity);
            View decor = activity.getWindow().getDecorView();
            if (multiWindow && (decor.getWidth() == 0 || decor.getHeight() == 0)) {
                decor.post(() -> {
                    if (topActivity == activity) {
                        freeWindow = multiWindow && isFreeWindow(activity);
                    }
                });
            }
        }
    }

    /** A free-form window is smaller than the display both ways; a split screen fills one way. */
    private static boolean isFreeWindow(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return decor.getWidth() > 0 && decor.getHeight() > 0
                && decor.getWidth() < dm.widthPixels && decor.getHeight() < dm.heightPixels;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (topActivity == activity) {
            topActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
