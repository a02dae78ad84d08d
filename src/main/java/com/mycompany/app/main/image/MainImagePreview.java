/*
 * Shows the image from EXTRA_PATH full screen on black in a MainImageView, with the action bar
 * hidden. Glide loads it through MainImageView.getModel, so a web address is fetched with
 * EXTRA_REFERER as its referer, and the decoded size is capped by getLoadSize. If the load fails,
 * a toast is shown and the screen closes.
 */
package com.mycompany.app.main.image;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.GlideApp;

/**
 * Shows one image full screen on black, to zoom and move: EXTRA_PATH is a web address (fetched
 * with the page EXTRA_REFERER as referer), a data: address or a file. Animated images play.
 */
public class MainImagePreview extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.hide();
        }
        MainImageView imageView = new MainImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        setContentView(imageView);

        Intent intent = getIntent();
        // With one size, override asks for a square of getLoadSize on each side, and CENTER_INSIDE
        // fits the image within it without enlarging. For example, a 4000×3000 image on a
        // 1080×2340 screen (load size 2340) decodes at about 2340×1755.
        GlideApp.with(this)
                .load(MainImageView.getModel(intent.getStringExtra("EXTRA_PATH"), intent.getStringExtra("EXTRA_REFERER")))
                .override(MainImageView.getLoadSize(this)).downsample(DownsampleStrategy.CENTER_INSIDE)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        MainUtil.showToast(MainImagePreview.this, R.string.invalid_path);
                        finish();
                        // Returning true marks the failure as handled, so Glide sets no error
                        // drawable on the view.
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false lets Glide put the drawable into the view as usual.
                        return false;
                    }
                })
                .into(imageView);
    }
}
