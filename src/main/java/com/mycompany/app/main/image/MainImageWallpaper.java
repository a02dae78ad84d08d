package com.mycompany.app.main.image;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;

/**
 * Crops an image to the screen's shape. Opened for the quick page (EXTRA_ICON with a picked image
 * as data, or EXTRA_SHORT with a typed address as EXTRA_PATH) it writes the crop to the quick
 * page's background file and answers it as EXTRA_PATH; otherwise (a page image in EXTRA_PATH,
 * EXTRA_REFERER its page) it sets the crop as the device wallpaper.
 */
public class MainImageWallpaper extends MainImageCropper {

    @Override
    protected float getAspect() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return (float) metrics.widthPixels / metrics.heightPixels;
    }

    @Override
    protected int getMaxSide() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    @Override
    protected Intent save(Bitmap crop) {
        Intent intent = getIntent();
        if (intent.getBooleanExtra("EXTRA_ICON", false) || intent.getBooleanExtra("EXTRA_SHORT", false)) {
            String path = MainUtil.getBackImagePath(this);
            return MainUtil.saveBitmap(this, crop, path) ? new Intent().putExtra("EXTRA_PATH", path) : null;
        }
        try {
            WallpaperManager.getInstance(this).setBitmap(crop);
            MainUtil.showToast(this, R.string.success);
            return new Intent();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
