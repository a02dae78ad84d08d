package com.mycompany.app.dialog;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.GridLayoutManager;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.web.WebTabAdapter;
import com.mycompany.app.wview.WebCastView;

import java.util.List;

/**
 * The full tab list: a window over the whole screen with a grid of tab cards (page thumbnail,
 * icon, title, close button) for the normal or the secret tab set, a header in the page's bar
 * colour, and a slot for the cast button and controls while it is open. See DialogTabBase for
 * what the list does.
 */
public class DialogTabMain extends DialogTabBase {

    /** Told what the user did in a tab list (this one or DialogTabMini). */
    public interface ListTabListener {
        /** A tab was tapped; isSync tells the tab set it belongs to (true: the secret tabs). */
        void onTabClick(int position, boolean isSync);

        /** A new tab was asked for in a tab set (true: the secret tabs). */
        void onTabAdd(boolean isSync);

        /**
         * The activity's tab set changed (tabs closed or moved): its new list and selected
         * index. An empty list means every tab was closed.
         */
        void onTabChanged(List<WebTabAdapter.WebTabItem> itemList, int position);

        /** Tabs of the activity's set were moved without moving the selected one. */
        void onTabUpdate();
    }

    private FrameLayout castFrame;
    private FrameLayout controlFrame;
    private GridLayoutManager layoutManager;

    /**
     * tabItems is the activity's tab list; quickPage and pageColor give the page's bar colour
     * for the header (MainUtil.getBarColor); isRtl lays the list out from the right.
     */
    public DialogTabMain(Activity activity, List<WebTabAdapter.WebTabItem> tabItems, boolean quickPage,
            int pageColor, boolean isRtl, ListTabListener listener) {
        super(activity, MainApp.isDarkTheme ? android.R.style.Theme_DeviceDefault_NoActionBar
                : android.R.style.Theme_DeviceDefault_Light_NoActionBar, tabItems, quickPage, pageColor,
                MainApp.isDarkTheme, listener);

        View root = View.inflate(context, R.layout.dialog_tab_main, null);
        root.setLayoutDirection(isRtl ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        int backColor = dark ? MainApp.darkBgColor : MainApp.bgColorLight;
        root.setBackgroundColor(backColor);
        castFrame = root.findViewById(R.id.cast_frame);
        controlFrame = root.findViewById(R.id.control_frame);
        ImageView closeView = root.findViewById(R.id.close_view);
        closeView.setColorFilter(headText, android.graphics.PorterDuff.Mode.SRC_IN);
        closeView.setOnClickListener(v -> dismiss());

        layoutManager = new GridLayoutManager(context, getSpanCount());
        ((androidx.recyclerview.widget.RecyclerView) root.findViewById(R.id.list_view))
                .setLayoutManager(layoutManager);
        initViews(root, true);
        // The content installs the window's decor, which the bar colours need.
        setContentView(root);

        Window window = getWindow();
        if (window != null) {
            window.setStatusBarColor(headColor);
            window.setNavigationBarColor(backColor);
            MainUtil.setSystemBarDark(window, MainUtil.isDarkMode(headColor), dark);
        }
    }

    /** Columns of the grid: one per 180 dp of width, at least two. */
    private int getSpanCount() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.max(2, Math.round(metrics.widthPixels / metrics.density) / 180);
    }

    /** The screen turned or was resized: the grid takes the columns of the new width. */
    public void updateConfig() {
        if (context == null || layoutManager == null) {
            return;
        }
        layoutManager.setSpanCount(getSpanCount());
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Takes the cast button (its frame, castView, with the route button) into the header and the
     * cast controls (control) into the bottom while the list is open.
     */
    public void setCastView(WebCastView castView, MediaRouteButton button, View control) {
        removeCast();
        if (context != null && castView != null && control != null) {
            MainListView.putCast(castFrame, controlFrame, castView, button, control, headText);
        }
    }

    /** Gives the cast button and controls back (they leave the list). */
    public void removeCast() {
        MainListView.clearCast(castFrame, controlFrame);
    }

    @Override
    public void dismiss() {
        if (context == null) {
            return;
        }
        removeCast();
        castFrame = null;
        controlFrame = null;
        layoutManager = null;
        super.dismiss();
    }
}
