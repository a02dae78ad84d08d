/*
 * Builds a black frame with a video view under a thumbnail overlay, sizes the window, and starts
 * streaming the intent's address with referer and cookie headers. Listeners on the video view hide
 * the overlay once the video is prepared and close the screen when playback completes or fails.
 * The pause and resume callbacks share the saved playback position, and destroy stops playback.
 */
package com.mycompany.app.video;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.GlideApp;

import java.util.HashMap;
import java.util.Map;

/**
 * Plays a video found on a page (the intent's data) with the system media controls, in a
 * pop-up window (EXTRA_POPUP) or full screen. The request carries the page address (EXTRA_URL)
 * as referer and the browser's cookies for the video; EXTRA_THUMB is shown until the first
 * frame and EXTRA_HOST is the title. It closes when playback ends or fails.
 */
public class VideoActivity extends MainActivity {

    private VideoView videoView;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri uri = intent.getData();
        // Without data the screen closes before any view is built, so videoView stays null; that
        // is why the lifecycle methods check it.
        if (uri == null) {
            finish();
            return;
        }
        String host = intent.getStringExtra("EXTRA_HOST");
        if (!TextUtils.isEmpty(host)) {
            setTitle(host);
        }
        FrameLayout frame = new FrameLayout(this);
        frame.setBackgroundColor(Color.BLACK);
        videoView = new VideoView(this);
        frame.addView(videoView, new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
        ImageView thumbView = new ImageView(this);
        thumbView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Added after the video view, the thumbnail is drawn on top of it and covers it until the
        // prepared listener hides it.
        frame.addView(thumbView, -1, -1);
        String thumb = intent.getStringExtra("EXTRA_THUMB");
        if (!TextUtils.isEmpty(thumb)) {
            GlideApp.with(this).load(thumb).into(thumbView);
        }
        setContentView(frame);

        if (intent.getBooleanExtra("EXTRA_POPUP", false)) {
            // A 16:9 window 90% as wide as the screen's short side.
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // Example: on a 1080x1920 screen the short side is 1080, so the width is 972 and the
            // height is 972 * 9 / 16 = 546 after integer division.
            int width = Math.min(metrics.widthPixels, metrics.heightPixels) * 9 / 10;
            getWindow().setLayout(width, width * 9 / 16);
        } else {
            getWindow().setLayout(-1, -1);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        Map<String, String> headers = new HashMap<>();
        String pageUrl = intent.getStringExtra("EXTRA_URL");
        if (!TextUtils.isEmpty(pageUrl)) {
            headers.put("Referer", pageUrl);
        }
        // Cookies are looked up for the video's own address, not the page's.
        String cookie = CookieManager.getInstance().getCookie(uri.toString());
        if (!TextUtils.isEmpty(cookie)) {
            headers.put("Cookie", cookie);
        }
        videoView.setMediaController(new MediaController(this));
        videoView.setOnPreparedListener(player -> thumbView.setVisibility(ImageView.GONE));
        videoView.setOnCompletionListener(player -> finish());
        videoView.setOnErrorListener((player, what, extra) -> {
            MainUtil.showToast(getApplicationContext(), R.string.play_error);
            finish();
            // Returning true marks the error as handled, so the video view shows no error dialog
            // of its own.
            return true;
        });
        videoView.setVideoURI(uri, headers);
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            position = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume after onCreate, position is still 0, so start is not called twice;
        // later resumes seek back to the position saved in onPause.
        if (videoView != null && position > 0) {
            videoView.seekTo(position);
            videoView.start();
        }
    }

    @Override
    protected void onDestroy() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
        super.onDestroy();
    }
}
