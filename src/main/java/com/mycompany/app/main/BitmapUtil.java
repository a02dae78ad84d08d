/*
 * Turns a drawable resource into a bitmap: it tries a direct raster decode first, falls back to
 * drawing the loaded drawable, and returns null for any case it cannot handle.
 */
package com.mycompany.app.main;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Bitmap helpers.
 */
public class BitmapUtil {

    /**
     * Decodes a drawable resource into a bitmap. Raster images are decoded directly; vector and
     * other drawables are drawn at their intrinsic size. Returns null when it cannot be done.
     */
    public static Bitmap decodeResource(Resources res, int resId) {
        if (res == null || resId == 0) {
            return null;
        }
        try {
            // BitmapFactory returns null for resources it cannot decode as an image, such as XML
            // drawables, which then take the drawable path below.
            Bitmap bitmap = BitmapFactory.decodeResource(res, resId);
            if (bitmap != null) {
                return bitmap;
            }
            Drawable drawable = res.getDrawable(resId, null);
            if (drawable == null) {
                return null;
            }
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            // A drawable with no intrinsic size, such as a colour drawable reporting -1, gives
            // nothing to size the bitmap by, so it yields null.
            if (width <= 0 || height <= 0) {
                return null;
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
