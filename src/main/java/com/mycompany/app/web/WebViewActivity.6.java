package com.mycompany.app.web;
import android.app.Dialog;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.cast.CastLocal;
import com.mycompany.app.dialog.DialogCapture;
import com.mycompany.app.dialog.DialogEditShort;
import com.mycompany.app.dialog.DialogEditText;
import com.mycompany.app.dialog.DialogMenuList;
import com.mycompany.app.dialog.DialogNewsSearch;
import com.mycompany.app.dialog.DialogPreview;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.dialog.DialogTabEdit;
import com.mycompany.app.dialog.DialogViewRead;
import com.mycompany.app.dialog.DialogWebCerti;
import com.mycompany.app.dialog.DialogWebSelect;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditAuto;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebDownView;
import com.mycompany.app.wview.WebFltView;
import java.util.Iterator;
import java.util.List;
import org.json.JSONTokener;

public class WebViewActivity extends MainActivity
{
    public Context appContext;
    public MyIconView addrIcon;
    public boolean addrEditing;
    public int addrMode;
    public DialogNewsSearch newsSearchDialog;
    public DialogMenuList menuListDialog;
    public boolean menuOpened;
    public MyIconView clearIcon;
    public MySnackbar snackbar;
    public int barColor;
    public PopupMenu linkMenu;
    public View anchorView;
    public String findText;
    public MyEditAuto addrEdit;
    public String snackText;
    public int iconColor;
    public MyFadeFrame fadeFrame;
    public boolean fadeShown;
    public String titleText;
    public String mobileHtmlUrl;
    public int mobileRetryCount;
    public MyDialogBottom bottomDialog;
    public CastContext castContext;
    public WebEmgLoad emgLoad;
    public DialogEditText editDialog;
    public CastSession castSession;
    public MyStateListener stateListener;
    public MySessionListener sessionListener;
    public boolean gridOpened;
    public DialogEditShort editShortDialog;
    public MyDialogBottom bottomDialog2;
    public WebGridDialog gridDialog;
    public boolean isDestroyed;
    public SearchTask searchTask;
    public WebHmgDialog hmgDialog;
    public boolean webPaused;
    public MyProgressBar progressBar;
    public DialogTabEdit tabEditDialog;
    public int tabIndex;
    public boolean videoChecked;
    public int[] tabIds;
    public WebNestFrame nestFrame;
    public boolean isFullscreen;
    public DialogPreview previewDialog;
    public WebNestView webView;
    public MyCoverView coverView;
    public int scrollRange;
    public boolean previewFlag;
    public WebDownView downView;
    public DialogCapture captureDialog;
    public DialogSeekWebText seekTextDialog;
    public boolean isBarsHidden;
    public String loadedUrl;
    public DialogViewRead viewReadDialog;
    public RecyclerView recyclerView;
    public PictureInPictureParams.Builder pipBuilder;
    public int listScroll;
    public int listPosition;
    public String searchText;
    public boolean externalIntentSent;
    public boolean pageLoaded;
    public MyAdNative adView;
    public boolean videoFound;
    public boolean isLoading;
    public String lastVideoUrl;
    public DialogWebCerti certiDialog;
    public String pipUrl;
    public TextToSpeech tts;
    public JsResult jsResult;
    public boolean ttsReleasing;
    public int webScrollY;
    public MyDialogBottom bottomDialog3;
    public String currentUrl;
    public boolean isSpeechReady;
    public MyWebCoord webCoord;
    public String pageHost;
    public AppBarLayout appBar;
    public WebVideoFrame videoFrame;
    public MyBarFrame topBarFrame;
    public boolean barsLocked;
    public MyDialogBottom bottomDialog4;
    public int pipTopMargin;
    public MyBarFrame barFrame;
    public WebNestFrame nestFrame2;
    public int statusHeight;
    public int pipBottomMargin;
    public String ttsText;
    public boolean pipMarginSet;
    public int navHeight;
    public PopupMenu popupMenu;
    public GeolocationPermissions.Callback geoCallback;
    public boolean isCreated;
    public String downloadText;
    public WebFltView floatView;
    public Handler handler;
    public PopupMenu popupMenu2;
    public int permissionCode;
    public WebFltView floatViewB;
    public Context baseContext;
    public boolean zoomChanged;
    public DialogWebSelect selectDialog;
    public WebFltView floatViewC;
    public int screenOrientation;

    public class MyStateListener implements CastStateListener
    {
        @Override
        public final void onCastStateChanged(int state) {
            // In the Cast framework, state 1 means no devices are available. Then the cast views
            // are released and the local server is stopped. Any other state shows the cast
            // control.
            if (state != 1) showCastControl(); else { releaseCastView(); CastLocal.getInstance().stopServer(); }
        }
    }

    public static void handleMenuAction(WebViewActivity activity, int action)
    {
        WebNestView currentWeb = activity.webView;
        if (currentWeb == null) return;
        switch (action)
        {
            case 0:
            {
                String url = currentWeb.getUrl();
                if (!TextUtils.isEmpty(url) && url.startsWith("file:///") && !TextUtils.isEmpty(activity.webView.getFileUrl()))
                    url = activity.webView.getFileUrl();
                if (TextUtils.isEmpty(url)) {
                    MainUtil.showToast(activity.appContext, R.string.empty);
                    break;
                } MainUtil.copyText(activity.appContext, "Copied URL", url); break;
            }
            case 1:
            {
                String url = currentWeb.getUrl();
                if (!TextUtils.isEmpty(url) && url.startsWith("file:///") && !TextUtils.isEmpty(activity.webView.getFileUrl()))
                    url = activity.webView.getFileUrl();
                if (TextUtils.isEmpty(url)) {
                    MainUtil.showToast(activity.appContext, R.string.empty);
                    break;
                } activity.externalIntentSent = MainUtil.shareUrl(activity, url, activity.webView.getTitle()); break;
            }
            case 2:
            {
                String inputUrl = MainUtil.getClipText(activity.appContext);
                if (TextUtils.isEmpty(inputUrl)) {
                    MainUtil.showToast(activity.appContext, R.string.empty);
                    break;
                } activity.downloadText = inputUrl; activity.setToolbarExpanded(true); activity.downloadText = null; break;
            }
            case 3:
            {
                String inputUrl = MainUtil.getClipText(activity.appContext);
                if (TextUtils.isEmpty(inputUrl)) {
                    MainUtil.showToast(activity.appContext, R.string.empty);
                    break;
                } activity.loadUrl(inputUrl, null); break;
            }
            case 4:
            {
                String url = currentWeb.getUrl();
                if (!TextUtils.isEmpty(url) && url.startsWith("file:///") && !TextUtils.isEmpty(activity.webView.getFileUrl()))
                    url = activity.webView.getFileUrl();
                // Unlike copy and share, an empty URL is passed on unchecked.
                activity.showOpenAppConfirm(url); break;
            }
            case 5:
            {
                if (activity.isDestroyed) break;
                // The certificate dialog opens only when no other dialog is open.
                if (activity.isDialogShowing()) break;
                activity.dismissCertiDialog();
                activity.certiDialog = new DialogWebCerti(activity, activity.webView);
                activity.certiDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override public void onDismiss(DialogInterface dialog) {
                        activity.dismissCertiDialog();
                    }
                });
                activity.certiDialog.show(); break;
            }
        }
    }

    public static void showPreviewDialog(WebViewActivity activity, String url, String linkText, boolean flag)
    {
        // Returns when a preview is already showing, so a second one is never stacked on it.
        if (activity.webView == null || activity.isDestroyed || activity.previewDialog != null) return;
        activity.dismissPreviewDialog2();
        if (TextUtils.isEmpty(url)) {
            MainUtil.showToast(activity.appContext, R.string.invalid_url);
            return;
        }
        activity.previewFlag = flag;
        String referer = activity.webView.getRefererUrl(url);
        // Falls back to the current page URL when the link has no referer.
        String baseUrl = TextUtils.isEmpty(referer) ? activity.currentUrl : referer;
        activity.previewDialog = new DialogPreview(activity, url, baseUrl, null, linkText, new DialogPreview.PreviewListener()
        {
            @Override public void onPreviewOpen(String openUrl) {
                activity.loadUrl(openUrl, null);
            }
        });
        activity.previewDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override public void onDismiss(DialogInterface dialog) {
                activity.dismissPreviewDialog2();
            }
        });
        activity.previewDialog.show();
    }

    public static void showCaptureDialog(WebViewActivity activity, boolean fromScroll)
    {
        if (activity.webView == null || activity.isDestroyed || activity.isDialogShowing()) return;
        activity.dismissCaptureDialog();
        Bitmap bitmap = null;
        // A scroll capture with visible bars needs coverView. Every outcome of this branch ends in
        // clearCoverView, including failure, so the cover is never left in place.
        if (fromScroll && !activity.isBarsHidden) {
            if (activity.coverView == null) {
                activity.removeCoverView();
                return;
            }
            View view = activity.webView;
            if (view != null) {
                try {
                    int width = view.getWidth();
                    int height = view.getHeight();
                    if (width != 0 && height != 0) {
                        // keep the bitmap within the available memory
                        long memory = MainUtil.getAvailableMemory(view.getContext());
                        if (memory > 0L) {
                            // The height cap is available memory divided by width * 32. For
                            // example, 64 MiB (67,108,864 bytes) at width 1080 gives 67,108,864 /
                            // 34,560 = 1941 rows. A zero or negative memory reading leaves the
                            // height uncapped.
                            int maxHeight = (int) (memory / (width * 32L));
                            if (height > maxHeight) {
                                height = maxHeight;
                            }
                        }
                        // The capture is drawn at half size. For example, 1080 x 1941 becomes 540
                        // x 971, since Math.round(970.5f) is 971. A view 1 pixel wide or tall
                        // rounds to 1, and only a 0 dimension is rejected by the check below.
                        int scaledWidth = Math.round(width * 0.5F);
                        int scaledHeight = Math.round(height * 0.5F);
                        if (scaledWidth != 0 && scaledHeight != 0) {
                            view.invalidate();
                            Bitmap drawn = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(drawn);
                            // In Canvas.drawColor, -1 is opaque white and -16777216 is opaque
                            // black. The background matches web dark mode so transparent page
                            // areas do not show as black.
                            canvas.drawColor(!MainApp.isDarkWeb ? -1 : -16777216);
                            canvas.scale(0.5F, 0.5F);
                            view.draw(canvas);
                            bitmap = drawn;
                        }
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            activity.removeCoverView();
        } else {
            WebNestFrame frame = activity.nestFrame;
            if (frame != null) {
                try {
                    int width = frame.getWidth();
                    int height = frame.getHeight();
                    if (width != 0 && height != 0) {
                        long memory = MainUtil.getAvailableMemory(frame.getContext());
                        if (memory > 0L) {
                            int maxHeight = (int) (memory / (width * 32L));
                            if (height > maxHeight) {
                                height = maxHeight;
                            }
                        }
                        // The status bar height is subtracted from the bitmap height and the
                        // canvas is shifted up by the same amount, so that strip is left out. For
                        // example, a 2200-pixel frame with a 63-pixel status bar gives a
                        // 2137-pixel bitmap. drawHeight must stay above 0 in case the cap leaves
                        // fewer rows than the status bar.
                        float offset = -(float) MainUtil.getStatusBarHeight(activity.appContext, activity.getWindow());
                        int drawWidth = Math.round(width);
                        int drawHeight = Math.round(height + offset);
                        if (drawWidth != 0 && drawHeight > 0) {
                            ViewParent parent = frame.getParent();
                            if (parent != null && parent instanceof ViewGroup) {
                                // The frame is reset before its parent is drawn so the capture
                                // reflects the reset state.
                                frame.resetForCapture();
                                // The parent ViewGroup is drawn, not the frame itself, so content
                                // the parent draws around the frame is included.
                                View view = (ViewGroup) parent;
                                Bitmap drawn = Bitmap.createBitmap(drawWidth, drawHeight, Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(drawn);
                                canvas.drawColor(!MainApp.isDarkWeb ? -1 : -16777216);
                                if (Float.compare(offset, 0.0F) != 0) {
                                    canvas.translate(0.0F, offset);
                                }
                                view.draw(canvas);
                                bitmap = drawn;
                            }
                        }
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (!MainUtil.isValidBitmap(bitmap)) {
            MainUtil.showToast(activity.appContext, R.string.image_fail);
            return;
        }
        activity.captureDialog = new DialogCapture(activity, bitmap, fromScroll, activity.getDisplayTitle(activity.webView, activity.currentUrl));
        activity.captureDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override public void onDismiss(DialogInterface dialog) {
                activity.dismissCaptureDialog();
            }
        });
        // The web view stays paused while the capture dialog is open. webPaused records that the
        // pause came from here.
        activity.prepareCapture();
        activity.webPaused = true;
        activity.webView.onPause();
        activity.captureDialog.show();
    }

    public static void startScrollCapture(WebViewActivity activity)
    {
        if (activity.coverView != null) {
            WebNestView view = activity.webView;
            if (view != null) {
                // The scroll range is stored now. The capture itself runs 200 ms later, after
                // pending layout and drawing.
                activity.scrollRange = view.computeVerticalScrollRange();
                activity.webView.postDelayed(new Runnable()
                {
                    @Override public void run() {
                        showCaptureDialog(activity, true);
                    }
                }, 200L);
                return;
            }
        }
        // Reached only when coverView or webView is missing, so the cover is removed instead of
        // waiting for a capture that never runs.
        activity.removeCoverView();
    }

    public final void startSearchTask()
    {
        // No search task is started when both search mode and search flag are 0.
        if (PrefWeb.mSearchMode == 0 && PrefWeb.mSearchFlag == 0) {
            return;
        }
        cancelSearchTask(false);
        View view = webView;
        if (view == null) {
            return;
        }
        view.post(new Runnable()
        {
            @Override
            public final void run()
            {
                WebViewActivity activity = WebViewActivity.this;
                // The grid may have closed before this posted runnable runs. In that case no
                // search starts.
                if (!activity.gridOpened) {
                    return;
                }
                WebView web = activity.webView;
                if (web == null) {
                    return;
                }
                // History is copied only when a setting needs it. Otherwise the task gets null.
                WebBackForwardList list = PrefZtwo.mSearchHist || (PrefWeb.mSearchFlag & 8) == 8 ? web.copyBackForwardList() : null;
                activity.searchTask = new SearchTask(activity, list);
                activity.searchTask.execute(new Void[0]);
            }
        });
    }

    public final void dismissEditShortDialog()
    {
        Dialog dialog = editShortDialog;
        if (dialog != null && dialog.isShowing()) {
            editShortDialog.dismiss();
        }
        // The field is cleared whether or not the dialog was showing, so a stale reference is
        // never reused.
        editShortDialog = null;
    }

    public final void dismissGridDialog()
    {
        // webPaused is reset even when the dialog was not showing.
        webPaused = false;
        Dialog dialog = gridDialog;
        if (dialog != null && dialog.isShowing()) {
            gridDialog.dismiss();
        }
        gridDialog = null;
    }

    /**
     * ttsReleasing stays true until the background thread has stopped and shut down the engine and
     * set tts to null. When there is no engine, it is cleared at once.
     */
    public final void releaseTts()
    {
        ttsReleasing = true;
        isSpeechReady = false;
        ttsText = null;
        removeTtsView();
        if (tts == null) {
            ttsReleasing = false;
            return;
        }
        new Thread()
        {
            @Override
            public final void run()
            {
                try {
                    // Stop and shutdown run off the UI thread. A failure is logged, and tts is
                    // still set to null afterwards.
                    if (WebViewActivity.this.tts.isSpeaking()) {
                        WebViewActivity.this.tts.stop();
                    }
                    WebViewActivity.this.tts.shutdown();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                WebViewActivity activity = WebViewActivity.this;
                activity.tts = null;
                activity.ttsReleasing = false;
            }
        }.start();
    }

    public final void setProgressColor(int color)
    {
        MyProgressBar bar = progressBar;
        if (bar == null) {
            return;
        }
        // Branches are checked in order: auto-hidden bars, then a custom bar colour (a colour of 0
        // means none), then night mode, then the theme default.
        if (PrefWeb.mAutoHide && isBarsHidden) {
            bar.setColors(-922746881, 0);
        } else if (PrefZone.mBarColor && color != 0) {
            if (MainApp.isDarkTheme) {
                bar.setColors(-922746881, color);
            } else {
                bar.setColors(-1, color);
            }
        } else if (MainApp.isDarkTheme) {
            bar.setColors(-922746881, -16777216);
        } else {
            bar.setColors(MainApp.themeColor, -1);
        }
    }

    /**
     * With a list, every entry is offered to addMediaUrl and found is true if any call returns
     * true. videoUrl becomes the last entry, or null for an empty list. Without a list, a null
     * videoUrl does nothing.
     */
    public final void checkVideoUrls(String videoUrl, String fileName, String mimeType, List<String> list)
    {
        boolean found;
        if (list != null) {
            Iterator<String> iterator = list.iterator();
            found = false;
            String item = null;
            while (iterator.hasNext()) {
                item = iterator.next();
                WebNestView view = webView;
                if (view == null) {
                    // If the web view goes away mid-loop, nothing is recorded and no UI update is
                    // posted.
                    return;
                }
                if (view.addMediaUrl(currentUrl, item, fileName, mimeType)) {
                    found = true;
                }
            }
            videoUrl = item;
        } else {
            if (videoUrl == null) {
                return;
            }
            WebNestView view = webView;
            if (view == null) {
                return;
            }
            found = view.addMediaUrl(currentUrl, videoUrl, fileName, mimeType);
        }
        // Results go through fields, not through the runnable. If this runs twice before the post
        // executes, the later call's values are used. lastVideoUrl is cleared once it is read.
        videoFound = found;
        lastVideoUrl = videoUrl;
        Handler handler = this.handler;
        if (handler == null) {
            return;
        }
        handler.post(new Runnable()
        {
            @Override
            public final void run()
            {
                WebViewActivity activity = WebViewActivity.this;
                boolean found = activity.videoFound;
                String url = activity.lastVideoUrl;
                activity.lastVideoUrl = null;
                if (activity.webView == null) {
                    return;
                }
                activity.videoChecked = true;
                WebVideoFrame frame = activity.videoFrame;
                if (frame != null) {
                    frame.setHasVideo(true);
                }
                if (found && PrefZone.downButton && activity.downView != null && !activity.isOverlayShowing()) {
                    WebDownView view = activity.downView;
                    String host = activity.pageHost;
                    if (view.downButton != null) {
                        // For hosts ending in tiktok.com, the button's animation is cancelled and
                        // showButton is called with false instead of true.
                        if (!TextUtils.isEmpty(host) && host.endsWith("tiktok.com")) {
                            view.downButton.cancelAnim();
                            view.downButton.showButton(false);
                        } else {
                            view.downButton.showButton(true);
                        }
                    }
                    // The play button is updated only when the last URL counts as media for
                    // the current page. The download button does not depend on this.
                    if (activity.isMediaUrl(activity.currentUrl, url)) {
                        WebDownView view1 = activity.downView;
                        String host1 = activity.pageHost;
                        if (view1.playButton != null) {
                            if (!TextUtils.isEmpty(host1) && host1.endsWith("tiktok.com")) {
                                view1.playButton.cancelAnim();
                                view1.playButton.showButton(false);
                            } else {
                                view1.playButton.showButton(true);
                            }
                        }
                    }
                }
            }
        });
    }

    public final void disableHandMode()
    {
        if (!PrefTts.handMode) {
            return;
        }
        PrefTts.handMode = false;
        // The change is saved, so hand mode stays off after a restart.
        PrefSet.putBoolean(appContext, 12, "mHandMode", false);
        cancelJsDialog();
        setTtsState(false);
        clearBrightView();
    }

    public final void dismissEditDialog()
    {
        Dialog dialog = editDialog;
        if (dialog != null && dialog.isShowing()) {
            editDialog.dismiss();
        }
        editDialog = null;
    }

    public final void dismissHmgDialog()
    {
        webPaused = false;
        Dialog dialog = hmgDialog;
        if (dialog != null && dialog.isShowing()) {
            hmgDialog.dismiss();
        }
        hmgDialog = null;
    }

    /**
     * Each listener is removed in its own try block. Its field is cleared even if removal throws,
     * so removal is not attempted twice.
     */
    public final void removeCastListeners()
    {
        CastContext context = castContext;
        if (context == null) {
            return;
        }
        MyStateListener listener = stateListener;
        if (listener != null) {
            try {
                context.removeCastStateListener(listener);
            } catch (Exception e) {
                e.printStackTrace();
            }
            stateListener = null;
        }
        if (sessionListener != null) {
            try {
                castContext.getSessionManager().removeSessionManagerListener(sessionListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
            sessionListener = null;
        }
        castSession = null;
    }

    /**
     * The script runs 1.5 s after the call, and only while mobileHtmlUrl still matches currentUrl.
     * That match is checked again in the callback because the page may have changed meanwhile.
     */
    public final void loadMobileHtml()
    {
        if (!PrefWeb.mMobileRead) {
            return;
        }
        View view = webView;
        if (view == null) {
            return;
        }
        view.postDelayed(new Runnable()
        {
            @Override
            public final void run()
            {
                WebViewActivity activity = WebViewActivity.this;
                if (!MainUtil.isSameUrl(activity.mobileHtmlUrl, activity.currentUrl)) {
                    return;
                }
                WebView web = activity.webView;
                if (web == null) {
                    return;
                }
                web.evaluateJavascript("(function(){var ele=document.querySelector(\"div[id='mobileContainer']\");if(ele){return ele.innerHTML;}else{return null;}})();",
                        new ValueCallback<String>()
                {
                    @Override
                    public final void onReceiveValue(String s)
                    {
                        if (!MainUtil.isSameUrl(activity.mobileHtmlUrl, activity.currentUrl)) {
                            return;
                        }
                        // evaluateJavascript reports a null script result as the text "null", so
                        // that is treated like empty.
                        if (!TextUtils.isEmpty(s) && !s.equals("null")) {
                            // On success, mobileHtmlUrl is cleared so later callbacks stop, and
                            // the retry count is reset.
                            activity.mobileHtmlUrl = null;
                            activity.mobileRetryCount = 0;
                            new Thread()
                            {
                                @Override
                                public void run()
                                {
                                    // the script result arrives as a JSON string
                                    String html;
                                    try {
                                        // The result is a JSON-encoded string, decoded here off
                                        // the UI thread. A non-string value throws
                                        // ClassCastException, which is caught and ends the
                                        // attempt.
                                        html = (String) new JSONTokener(s).nextValue();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        return;
                                    }
                                    WebNestView nest = activity.webView;
                                    if (nest == null) {
                                        return;
                                    }
                                    // loadDataWithBaseURL must run on the view's thread.
                                    // currentUrl is used as the base so relative links resolve
                                    // against the page.
                                    nest.post(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            if (activity.webView != null) {
                                                activity.webView.loadDataWithBaseURL(activity.currentUrl, html, "text/html", "UTF-8", null);
                                            }
                                        }
                                    });
                                }
                            }.start();
                        } else if (activity.mobileRetryCount < 2) {
                            activity.mobileRetryCount++;
                            activity.loadMobileHtml();
                        }
                    }
                });
            }
        }, 1500L);
    }

    public final void showFloatViews(boolean show, boolean animate)
    {
        // Float views are shown only when no grid, fullscreen, video frame or pip is active. In
        // every other case they are hidden at once, without animation.
        if (show && !gridOpened && !isFullscreen && videoFrame == null && pipBuilder == null) {
            if (floatView != null) {
                floatView.show(animate);
            }
            if (floatViewB != null) {
                floatViewB.show(animate);
            }
            if (floatViewC != null) {
                floatViewC.show(animate);
            }
        } else {
            if (floatView != null) {
                floatView.setVisibility(View.GONE);
            }
            if (floatViewB != null) {
                floatViewB.setVisibility(View.GONE);
            }
            if (floatViewC != null) {
                floatViewC.setVisibility(View.GONE);
            }
        }
    }

    public final void exitPipMode()
    {
        // PictureInPictureParams exists only from API 26. Below that, the app closes its own pip
        // instead and the activity state is left as is.
        if (Build.VERSION.SDK_INT < 26) {
            MainApp app = MainApp.getInstance(getApplicationContext());
            if (app != null) {
                app.closePip();
            }
            return;
        }
        // Returns when pip was not active, so the restore steps below run once.
        if (pipBuilder == null) {
            return;
        }
        pipBuilder = null;
        pipUrl = null;
        removeCoverView();
        setFullScreen(webCoord, false);
        // The margins saved on entering pip are restored here.
        setWebLayoutMargins(false, pipTopMargin, pipBottomMargin, pipMarginSet);
        injectPlayerScript(false, false);
        appBar.setVisibility(View.VISIBLE);
        topBarFrame.setVisibility(View.VISIBLE);
        barFrame.setVisibility(View.VISIBLE);
        updateScrollBar();
        // The coordinator margin is reapplied only in portrait and only when a top or bottom
        // margin is set.
        if ((PrefTts.mMarginTop != 0 || PrefTts.mMarginBot != 0) && MainUtil.isPortrait(appContext)) {
            setCoordMargin(true);
        }
        // Dark forcing for pip is undone only when web dark mode is off. Otherwise the page keeps
        // the dark state it should have anyway.
        if (!MainApp.isDarkWeb) {
            if (MainApp.hasForceDark) {
                MainUtil.setForceDark(webView.getSettings(), false);
            } else {
                MainUtil.setDarkForHost(webView, "youtube.com", "youtube.com", false);
            }
        }
    }

    public final void dismissBottomDialog2()
    {
        Dialog dialog = bottomDialog2;
        if (dialog != null && dialog.isShowing()) {
            bottomDialog2.dismiss();
        }
        bottomDialog2 = null;
    }

    public final void dismissSelectDialog()
    {
        Dialog dialog = selectDialog;
        if (dialog != null && dialog.isShowing()) {
            selectDialog.dismiss();
        }
        selectDialog = null;
    }

}
