package com.mycompany.app.web;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.mycompany.app.Wait;
import com.mycompany.app.db.book.DbBookTab;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the browser before each job test (its first page shown) and closes it after. */
public abstract class BrowserTestCase {

    protected ActivityController<WebViewActivity> controller;
    protected WebViewActivity activity;
    protected Context context;

    @Before
    public void startBrowser() throws Exception {
        context = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(WebViewActivity.class).setup();
        activity = controller.get();
        Wait.until(() -> activity.webView != null
                && shadowOf(activity.webView).getLastLoadDataWithBaseURL() != null);
    }

    @After
    public void closeBrowser() {
        controller.pause().stop().destroy();
        DbBookTab.deleteAll(context, false);
    }
}
