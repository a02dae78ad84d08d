/*
 * Handles a pick from the page capture setting list. A value of 0 closes the list and opens the
 * capture dialog straight away. Any other value first lays a cover view over brightView2 that
 * shows a snapshot of the page at one fifth of its size. It then posts a task that saves the web
 * view's scroll position and starts webCoord's capture, whose callback runs startScrollCapture.
 * ScrollRangeChecker later removes the cover or moves on to the capture dialog.
 */
package com.mycompany.app.web;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyWebCoord;

class PageCoverSettingListener implements SettingListAdapter.SettingListener {

    public final WebViewActivity activity;

    public PageCoverSettingListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(SettingListAdapter.ViewHolder holder, int val, boolean delayTask, int type) {
        if (val == 0) {
            activity.dismissSettingDialog();
            WebViewActivity.showCaptureDialog(activity, false);
            return;
        }
        // In dark mode the capture is refused with a toast, and the setting dialog stays open.
        if (activity.darkMode) {
            MainUtil.showToast(activity.appContext, R.string.not_supported_page);
            return;
        }
        if (activity.handler == null) {
            return;
        }
        activity.dismissSettingDialog();

        // An existing cover is reused, and only the capture is restarted.
        if (activity.coverView == null) {
            Bitmap bottomBitmap = null;
            if (activity.brightView2 != null) {
                try {
                    int viewWidth = activity.brightView2.getWidth();
                    int viewHeight = activity.brightView2.getHeight();
                    if (viewWidth != 0 && viewHeight != 0) {
                        // keep the snapshot within the available memory
                        final long limitMemory = MainUtil.getAvailableMemory(activity.brightView2.getContext());
                        if (limitMemory > 0) {
                            // Each row needs viewWidth * 32 bytes, computed as a long so the
                            // product cannot overflow int. For example, 100,000,000 available
                            // bytes with a width of 1080 gives 100,000,000 / 34,560 = 2893 rows,
                            // so a 3000 px tall view is clamped to 2893.
                            int limitHeight = (int) (limitMemory / (viewWidth * 32L));
                            if (viewHeight > limitHeight) {
                                viewHeight = limitHeight;
                            }
                        }
                        // the cover shows the page scaled down to a fifth
                        int newWidth = Math.round(viewWidth * 0.2f);
                        // Continuing the example, 1080 x 2893 becomes 216 x 579 because
                        // Math.round(578.6) is 579. The canvas is scaled by the same 0.2 so that
                        // the full-size draw fits.
                        int newHeight = Math.round(viewHeight * 0.2f);
                        // A side of 2 px or less rounds to 0 (for example 2 * 0.2 = 0.4), and then
                        // no snapshot is made.
                        if (newWidth != 0 && newHeight != 0) {
                            bottomBitmap = Bitmap.createBitmap(newWidth, newHeight,
                                    Bitmap.Config.RGB_565);
                            final Canvas canvas = new Canvas(bottomBitmap);
                            canvas.scale(0.2f, 0.2f);
                            activity.brightView2.draw(canvas);
                            // coverColor is drawn over the snapshot after the page is drawn.
                            canvas.drawColor(MainApp.coverColor);
                        }
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    bottomBitmap = null;
                } catch (Exception e) {
                    e.printStackTrace();
                    bottomBitmap = null;
                }
            }

            activity.coverView = new MyCoverView(activity.appContext, MainApp.themeColor,
                    MainApp.coverSize, MainApp.coverTint);
            if (MainUtil.isValidBitmap(bottomBitmap)) {
                activity.coverView.setBackground(
                        new BitmapDrawable(activity.getResources(), bottomBitmap));
            }
            else {
                activity.coverView.setBackgroundColor(MainApp.coverColor);
            }
            activity.coverView.setOnClickListener(new NoOpClickListener());
            activity.brightView2.addView(activity.coverView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        activity.handler.post(new Runnable() {
            @Override
            public final void run() {
                if (activity.webView == null) {
                    return;
                }
                // The scroll position is stored before the capture starts, while the web view
                // still reports the position the user was viewing.
                activity.coverScrollY = activity.webView.getScrollY();
                activity.webCoord.startCapture(activity.webView, new MyWebCoord.MyCaptureListener() {
                    @Override
                    public final void onCapture() {
                        WebViewActivity.startScrollCapture(activity);
                    }
                });
            }
        });
    }
}
