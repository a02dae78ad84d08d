package com.mycompany.app.main.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;

/**
 * An image view that zooms with two fingers or a double tap and moves with one finger. With a
 * crop aspect set it shows a frame of that shape, keeps the image covering the frame and cuts out
 * what lies inside it; without one the image fits the view.
 */
public class MainImageView extends ImageView {

    private static final float MAX_ZOOM = 8;

    private final Matrix matrix = new Matrix();
    private final RectF frame = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private float aspect;
    private float minScale;

    public MainImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                matrix.postTranslate(-dx, -dy);
                fix();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Zoomed in goes back to the start; at the start zooms in three times.
                zoom(getScale() > minScale * 1.01f ? 0 : 3, e.getX(), e.getY());
                return true;
            }
        });
    }

    /** What Glide loads for path: a web address with the page as referer, else path as it is. */
    public static Object getModel(String path, String referer) {
        // Many image hosts serve only to their own pages.
        if (URLUtil.isNetworkUrl(path) && URLUtil.isNetworkUrl(referer)) {
            return new GlideUrl(path, new LazyHeaders.Builder().addHeader("Referer", referer).build());
        }
        return path;
    }

    /** The longest side an image is decoded at: the screen's, at least 2048. */
    public static int getLoadSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.max(2048, Math.max(metrics.widthPixels, metrics.heightPixels));
    }

    /** Shows a crop frame of width / height ratio (0 for none). */
    public void setCropAspect(float ratio) {
        aspect = ratio;
        reset();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        reset();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        reset();
    }

    /** Lays out the frame and shows the whole image fitted to the view, or just covering the frame. */
    private void reset() {
        Drawable drawable = getDrawable();
        float vw = getWidth();
        float vh = getHeight();
        if (drawable == null || vw == 0 || vh == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float dw = drawable.getIntrinsicWidth();
        float dh = drawable.getIntrinsicHeight();
        if (aspect > 0) {
            // The largest frame of the shape that fits inside a margin.
            float margin = 16 * getResources().getDisplayMetrics().density;
            float w = vw - 2 * margin;
            float h = vh - 2 * margin;
            if (w / h > aspect) {
                w = h * aspect;
            } else {
                h = w / aspect;
            }
            frame.set((vw - w) / 2, (vh - h) / 2, (vw + w) / 2, (vh + h) / 2);
            minScale = Math.max(w / dw, h / dh);
        } else {
            frame.set(0, 0, vw, vh);
            minScale = Math.min(vw / dw, vh / dh);
        }
        matrix.setScale(minScale, minScale);
        matrix.postTranslate(frame.centerX() - dw * minScale / 2, frame.centerY() - dh * minScale / 2);
        setImageMatrix(matrix);
    }

    private float getScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Scales by factor around (x, y), kept between the start scale and MAX_ZOOM times it. */
    private void zoom(float factor, float x, float y) {
        float scale = getScale();
        float target = Math.max(minScale, Math.min(minScale * MAX_ZOOM, scale * factor));
        matrix.postScale(target / scale, target / scale, x, y);
        fix();
    }

    /** Moves the image back so it covers the frame, or is centred where it is smaller. */
    private void fix() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        matrix.postTranslate(shift(rect.left, rect.right, frame.left, frame.right),
                shift(rect.top, rect.bottom, frame.top, frame.bottom));
        setImageMatrix(matrix);
    }

    private static float shift(float start, float end, float low, float high) {
        if (end - start < high - low) {
            return (low + high - start - end) / 2;
        }
        if (start > low) {
            return low - start;
        }
        return end < high ? high - end : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (aspect <= 0 || frame.isEmpty()) {
            return;
        }
        // Dims what lies outside the frame, then outlines it.
        int w = getWidth();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawRect(0, 0, w, frame.top, paint);
        canvas.drawRect(0, frame.bottom, w, getHeight(), paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, w, frame.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        canvas.drawRect(frame, paint);
    }

    /**
     * A new bitmap of what lies inside the frame, at most maxSide pixels on its long side; null
     * while no bitmap is shown.
     */
    public Bitmap getCropBitmap(int maxSide) {
        Drawable drawable = getDrawable();
        Matrix inverse = new Matrix();
        if (!(drawable instanceof BitmapDrawable) || !matrix.invert(inverse)) {
            return null;
        }
        Bitmap source = ((BitmapDrawable) drawable).getBitmap();
        if (source == null || source.isRecycled() || drawable.getIntrinsicWidth() <= 0) {
            return null;
        }
        RectF rect = new RectF(frame);
        inverse.mapRect(rect);
        // The drawable's size may differ from the bitmap's pixels by the display density.
        float pixels = (float) source.getWidth() / drawable.getIntrinsicWidth();
        Rect part = new Rect(Math.round(rect.left * pixels), Math.round(rect.top * pixels),
                Math.round(rect.right * pixels), Math.round(rect.bottom * pixels));
        if (!part.intersect(0, 0, source.getWidth(), source.getHeight())) {
            return null;
        }
        float f = Math.min(1f, (float) maxSide / Math.max(part.width(), part.height()));
        Bitmap crop = Bitmap.createBitmap(Math.max(1, Math.round(part.width() * f)),
                Math.max(1, Math.round(part.height() * f)), Bitmap.Config.ARGB_8888);
        new Canvas(crop).drawBitmap(source, part, new Rect(0, 0, crop.getWidth(), crop.getHeight()),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        return crop;
    }
}
