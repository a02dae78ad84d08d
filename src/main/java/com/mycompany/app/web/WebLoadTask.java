package com.mycompany.app.web;

import android.webkit.WebView;

/**
 * Tracks the page load that the page-image dialog waits for (album modes 1 and 2): the web view
 * being loaded, its status, progress and last error. The page's client reports into it; the
 * dialog reads it and hears the end of the load through its listener.
 */
public class WebLoadTask {

    /** Told the load progress of the tracked page and when it has finished loading. */
    public interface WebLoadTaskListener {
        void onLoadProgress(int progress);

        void onLoadDone();
    }

    private static final WebLoadTask INSTANCE = new WebLoadTask();

    /** The web view whose page is tracked; null when nothing is. */
    public WebView loadTarget;
    /** 0 while the page loads, 2 once it has finished. */
    public int status;
    /** Error code of the last failed request since the page started; 0 for none. */
    public int errorCode;
    public WebLoadTaskListener listener;

    public static WebLoadTask getInstance() {
        return INSTANCE;
    }

    /**
     * Tracks view from now on. A page it already shows in full counts as finished, since no
     * finish report will come for it.
     */
    public void setView(WebView view) {
        loadTarget = view;
        errorCode = 0;
        status = view != null && view.getProgress() >= 100 ? 2 : 0;
    }

    public void setProgress(int progress) {
        WebLoadTaskListener listener = this.listener;
        if (listener != null) {
            listener.onLoadProgress(progress);
        }
    }

    /** Status 0 is a new page start, which also clears the error of the page before. */
    public void setStatus(int status) {
        this.status = status;
        if (status == 0) {
            errorCode = 0;
        }
    }

    public void setError(int errorCode) {
        this.errorCode = errorCode;
    }
}
