package com.mycompany.app.web;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.Wait;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowses.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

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
        DbBookTab.deleteAll(context, true);
        PrefSync.secretMode = false;
    }

    /** Runs what is queued on the main thread. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens url through the address bar and waits until the page view holds it. */
    protected void openPage(String url) throws Exception {
        activity.openSearchInput(url);
        Wait.until(() -> url.equals(activity.webView.getUrl()));
    }

    /** Taps the clean row of the main menu and returns the clean screen it starts. */
    protected ShadowActivity.IntentForResult openCleanScreen() {
        activity.handleMenuAction(2, activity.webView);
        idle();
        View clean = activity.menuDialog != null ? activity.menuDialog.findViewById(R.id.clean_view)
                : activity.menuListDialog.topView.findViewById(R.id.clean_view);
        clean.performClick();
        idle();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Taps row pos of a sheet that lists its rows in R.id.list_view. */
    protected static void tapRow(Dialog dialog, int pos) throws Exception {
        RecyclerView list = dialog.getWindow().getDecorView().findViewById(R.id.list_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        Wait.until(() -> list.findViewHolderForAdapterPosition(pos) != null);
        list.findViewHolderForAdapterPosition(pos).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row titled titleId of a settings sheet (a DialogSetList). */
    protected static void clickRow(Dialog dialog, int titleId) {
        clickRow((RecyclerView) dialog.findViewById(R.id.list_view), titleId);
    }

    /** Taps the row titled titleId of a settings list. */
    protected static void clickRow(RecyclerView list, int titleId) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        String title = list.getContext().getString(titleId);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            SettingListAdapter.ViewHolder holder = (SettingListAdapter.ViewHolder) row.getTag();
            if (title.contentEquals(holder.titleView.getText())) {
                row.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Taps row index of a list of setting rows, or the last row for -1. */
    protected static void tapRow(RecyclerView list, int index) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        int row = index >= 0 ? index : list.getAdapter().getItemCount() - 1;
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        idle();
    }

    /** The rows of a settings screen. */
    protected static RecyclerView rows(Activity screen) {
        return (RecyclerView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Picks entry index of the choice dialog on top. */
    protected static void pick(int index) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, index, index);
        idle();
    }

    /** The first list in view's tree (a settings screen's rows). */
    protected static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
