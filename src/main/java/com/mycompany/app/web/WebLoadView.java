package com.mycompany.app.web;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A hidden web view laid behind the page (or a dialog) that the page-image dialogs load a page
 * into, so that the page on screen stays as it is. This one is tracked by WebLoadTask, which the
 * page-image sheet (DialogLoadImg) reads its view and the load's errors from; the Emg, Hmg and Bmg
 * load views hand their view to their sheet directly and are not tracked.
 */
public class WebLoadView {

    public WebView webView;

    /**
     * Adds the view to parent (the page's frame). url is the page the sheet will load into it: the
     * sheet loads it, choosing the cache mode, so nothing is loaded here.
     */
    public WebLoadView(Activity activity, ViewGroup parent, String url) {
        this(activity, parent, true);
    }

    /** With track, WebLoadTask tracks the view and hears its load errors. */
    WebLoadView(Activity activity, ViewGroup parent, boolean track) {
        webView = new WebView(activity);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // With a client of its own, every link and redirect stays in this view.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                    WebResourceError error) {
                WebLoadTask task = WebLoadTask.getInstance();
                if (request.isForMainFrame() && task.loadTarget == view) {
                    task.setError(error.getErrorCode());
                }
            }
        });
        // Laid out at the frame's size (so lazily loaded images come in) but never seen.
        webView.setVisibility(View.INVISIBLE);
        parent.addView(webView, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (track) {
            WebLoadTask.getInstance().setView(webView);
        }
    }

    /** Stops the load, takes the view out of its frame and destroys it; runs once. */
    public void release() {
        WebView view = webView;
        if (view == null) {
            return;
        }
        webView = null;
        WebLoadTask task = WebLoadTask.getInstance();
        if (task.loadTarget == view) {
            task.loadTarget = null;
        }
        view.stopLoading();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view.destroy();
    }
}
