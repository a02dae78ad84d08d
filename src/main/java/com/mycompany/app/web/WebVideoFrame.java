package com.mycompany.app.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.wview.WebDownView;

/**
 * The full-screen frame of a page's custom view, an HTML5 video or image (layouts web_video_full
 * and web_video_image). It lies over the browser body with the system bars hidden and a bar of
 * buttons that a tap shows for a while: leave, download (when the page has a video to save),
 * picture-in-picture, turn the screen and lock touches. Play, pause and seeking act on the page's
 * video through script.
 */
public class WebVideoFrame extends FrameLayout {

    /** What the frame tells the browser. */
    public interface ExitListener {
        /** The frame's leave button was tapped; the page is told to leave full screen. */
        void onExit();

        /** An address the page opened while the frame was up. */
        void onLoad(String url);
    }

    /** Request code of the overlay permission, asked for the floating window below API 26. */
    private static final int CODE_OVERLAY = 40;
    private static final long BAR_TIME = 3000L;

    private Activity activity;
    private MyBrightRelative brightView;
    private WebNestView nestView;
    private View customView;
    private WebChromeClient.CustomViewCallback callback;
    private ExitListener listener;
    private View coverView;
    private View barView;
    private View downView;
    private View pipView;
    private View rotateView;
    private ImageView lockView;
    private boolean fullScreen;
    private boolean hasVideo;
    private boolean autoPlay;
    private boolean locked;
    private boolean canDown;
    private final Runnable hideBar = () -> barView.setVisibility(View.GONE);

    public WebVideoFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        coverView = findViewById(R.id.video_cover);
        barView = findViewById(R.id.video_bar);
        downView = findViewById(R.id.video_down);
        pipView = findViewById(R.id.video_pip);
        rotateView = findViewById(R.id.video_rotate);
        lockView = findViewById(R.id.video_lock);
        coverView.setOnClickListener(v -> showBar());
        findViewById(R.id.video_back).setOnClickListener(v -> {
            if (listener != null) {
                listener.onExit();
            }
            if (callback != null) {
                callback.onCustomViewHidden();
            }
        });
        downView.setOnClickListener(v -> downloadVideo());
        if (pipView != null) {
            pipView.setOnClickListener(v -> exitFull(true));
        }
        rotateView.setOnClickListener(v -> {
            activity.setRequestedOrientation(MainUtil.isLandscape(activity)
                    ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                    : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            showBar();
        });
        lockView.setOnClickListener(v -> setLocked(!locked));
    }

    /**
     * Shows the page's custom view over brightView (the browser body; the window content without
     * it). errorCode is the page kind the activity found; it picked the layout with it.
     */
    public void showVideo(Activity activity, MyBrightRelative brightView, WebNestView nestView, View view,
            WebChromeClient.CustomViewCallback callback, int errorCode, ExitListener listener) {
        this.activity = activity;
        this.brightView = brightView;
        this.nestView = nestView;
        this.customView = view;
        this.callback = callback;
        this.listener = listener;
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ViewGroup parent = brightView != null ? brightView : activity.findViewById(android.R.id.content);
        parent.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        resumeVideo();
    }

    /** Plays the page's video now (when on) and whenever it is reported paused on arrival. */
    public void setAutoPlay(boolean on) {
        autoPlay = on;
        if (on) {
            runVideo("if(ele&&ele.paused){ele.play();}");
        }
    }

    public void setHasVideo(boolean has) {
        hasVideo = has;
    }

    /** Whether the content is a video (one was found on the page). */
    public boolean isVideoMode() {
        return hasVideo;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /** Shows the download button while the page has a video that can be saved. */
    public void setDownIcon(boolean show) {
        canDown = show;
        downView.setVisibility(show && !locked ? View.VISIBLE : View.GONE);
    }

    /** The page script reported a video (source "undefined" when it has none) and its state. */
    public void onVideoAdd(String source, boolean paused) {
        hasVideo = true;
        if (paused && autoPlay) {
            runVideo("if(ele){ele.play();}");
            return;
        }
        onVideoPause(paused);
    }

    /** The page's video paused or played: the screen stays on while it plays. */
    public void onVideoPause(boolean paused) {
        MainUtil.setKeepScreenOn(activity, !paused);
    }

    public void seekForward() {
        MainUtil.pipForward(nestView, getPageUrl());
    }

    public void seekRewind() {
        MainUtil.pipRewind(nestView, getPageUrl());
    }

    public void togglePlay() {
        MainUtil.pipPlay(nestView, getPageUrl());
    }

    public void stopVideo() {
        runVideo("if(ele){ele.pause();}");
    }

    /** Back in front: full screen again, with the bar shown for a while. */
    public void resumeVideo() {
        fullScreen = true;
        updateSystemUi();
        showBar();
    }

    /** Hides the system bars again while the frame is full screen. */
    public void updateSystemUi() {
        if (fullScreen && activity != null) {
            MainUtil.setSystemBars(activity.getWindow(), true, false, true, true);
        }
    }

    /** The configuration changed (the screen turned): bars hidden again, the bar shown. */
    public void resetLayout() {
        updateSystemUi();
        showBar();
    }

    /**
     * Leaves the full-screen state: the system bars come back (the browser is being left). With
     * pip the video goes on in picture-in-picture.
     */
    public void exitFull(boolean pip) {
        fullScreen = false;
        if (activity == null) {
            return;
        }
        MainUtil.resetSystemBars(activity, activity.getWindow());
        if (pip) {
            barView.setVisibility(View.GONE);
            startPip();
        }
    }

    /** Takes the result of the overlay permission; false for any other request. */
    public boolean handleResult(int requestCode, int resultCode) {
        if (requestCode != CODE_OVERLAY) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 23 && Settings.canDrawOverlays(activity)) {
            startPip();
        }
        return true;
    }

    /**
     * Takes the frame down: the custom view and the frame leave the body, the page leaves full
     * screen (unless the activity is being destroyed), and the orientation, the screen-on flag and
     * the video mode go back to normal.
     */
    public void release(boolean destroying) {
        removeCallbacks(hideBar);
        if (customView != null && customView.getParent() == this) {
            removeView(customView);
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (!destroying && callback != null) {
            callback.onCustomViewHidden();
        }
        if (activity != null) {
            MainUtil.setScreenLock(activity, false);
            MainUtil.setKeepScreenOn(activity, false);
            MainApp app = MainApp.getInstance(activity.getApplicationContext());
            if (app != null) {
                app.setVideoMode(false);
            }
        }
        fullScreen = false;
        activity = null;
        brightView = null;
        nestView = null;
        customView = null;
        callback = null;
        listener = null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A touch on the video shows the bar; the video still gets it.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && !locked) {
            showBar();
        }
        return false;
    }

    private void showBar() {
        removeCallbacks(hideBar);
        barView.setVisibility(View.VISIBLE);
        postDelayed(hideBar, BAR_TIME);
    }

    /** Locked, touches stop at the cover and the bar keeps only the lock button. */
    private void setLocked(boolean lock) {
        locked = lock;
        coverView.setVisibility(lock ? View.VISIBLE : View.GONE);
        int other = lock ? View.GONE : View.VISIBLE;
        findViewById(R.id.video_back).setVisibility(other);
        rotateView.setVisibility(other);
        if (pipView != null) {
            pipView.setVisibility(other);
        }
        setDownIcon(canDown);
        lockView.setColorFilter(lock ? MainApp.colorAccentDark : Color.WHITE);
        showBar();
    }

    /** The browser's download button does the download (its listener is the activity's). */
    private void downloadVideo() {
        if (brightView == null) {
            return;
        }
        for (int i = 0; i < brightView.getChildCount(); i++) {
            View child = brightView.getChildAt(i);
            if (child instanceof WebDownView && ((WebDownView) child).listener != null) {
                ((WebDownView) child).listener.onDownClick();
                return;
            }
        }
    }

    /**
     * Picture-in-picture: the system's from API 26; below, the app's floating window takes the
     * video, which needs the overlay permission (asked for first) and ends full screen on close.
     */
    private void startPip() {
        MainApp app = activity != null ? MainApp.getInstance(activity.getApplicationContext()) : null;
        if (app == null || customView == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            app.startPip(nestView);
            return;
        }
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(activity)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName()));
            try {
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).startSubActivity(intent, CODE_OVERLAY);
                } else {
                    activity.startActivityForResult(intent, CODE_OVERLAY);
                }
            } catch (ActivityNotFoundException e) {
                MainUtil.showToast(activity, R.string.not_supported);
            }
            return;
        }
        final WebChromeClient.CustomViewCallback done = callback;
        app.showPip(nestView, customView, MainUtil.isLandscape(activity), 0, false, () -> {
            if (done != null) {
                done.onCustomViewHidden();
            }
        });
        activity.moveTaskToBack(true);
    }

    private String getPageUrl() {
        return nestView != null ? nestView.getUrl() : null;
    }

    /** Runs part on the page's main video (getVideoScript sets ele). */
    private void runVideo(String part) {
        MainUtil.runJavascript(nestView, MainUtil.getVideoScript(getPageUrl()).append(part).toString(), false);
    }
}
