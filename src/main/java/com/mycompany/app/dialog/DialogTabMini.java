package com.mycompany.app.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.web.WebTabAdapter;

import java.util.List;

/**
 * The small tab list: a sheet along the bottom with rows of tabs (icon, title, address, close
 * button) for the normal or the secret tab set, under a header in the page's bar colour. With a
 * theme (DialogExpandTheme) the window covers the screen and a tap beside the sheet closes it;
 * without one the window is the sheet. See DialogTabBase for what the list does.
 */
public class DialogTabMini extends DialogTabBase {

    /** Height of a row, and the part of the screen the rows may fill at most. */
    private static final int ROW_DP = 56;
    private static final float MAX_PART = 0.6f;

    private final boolean expand;

    /**
     * theme is the window theme, 0 for a sheet-sized window; tabItems the activity's tab list;
     * quickPage and pageColor give the header's colour (MainUtil.getBarColor); isNightMode draws
     * the sheet dark; isRtl lays it out from the right.
     */
    public DialogTabMini(Activity activity, int theme, List<WebTabAdapter.WebTabItem> tabItems,
            boolean quickPage, int pageColor, boolean isNightMode, boolean isRtl,
            DialogTabMain.ListTabListener listener) {
        super(activity, theme != 0 ? theme : isNightMode
                ? android.R.style.Theme_DeviceDefault_Dialog_NoActionBar
                : android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar,
                tabItems, quickPage, pageColor, isNightMode, listener);
        expand = theme != 0;

        View sheetView = View.inflate(context, R.layout.dialog_tab_mini, null);
        sheetView.setLayoutDirection(isRtl ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        float radius = 16 * context.getResources().getDisplayMetrics().density;
        GradientDrawable back = new GradientDrawable();
        back.setColor(dark ? MainApp.darkBgColor : Color.WHITE);
        back.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        sheetView.setBackground(back);
        sheetView.setClipToOutline(true);
        ((androidx.recyclerview.widget.RecyclerView) sheetView.findViewById(R.id.list_view))
                .setLayoutManager(new LinearLayoutManager(context));
        initViews(sheetView, false);

        View content = sheetView;
        if (expand) {
            FrameLayout rootView = new FrameLayout(context);
            rootView.addView(sheetView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            // A tap beside the sheet closes the list; the sheet keeps its own taps.
            rootView.setOnClickListener(v -> cancel());
            sheetView.setClickable(true);
            content = rootView;
        }

        DialogUtil.setSheetWindow(this, expand);
        setContentView(content);
    }

    @Override
    protected void onStart() {
        super.onStart();
        DialogUtil.layoutSheet(this, expand);
    }

    /** The rows take the height they need, up to MAX_PART of the screen. */
    @Override
    void onListChanged() {
        if (listView == null || context == null) {
            return;
        }
        int count = adapter != null ? adapter.getItemCount() : 0;
        float density = context.getResources().getDisplayMetrics().density;
        int max = Math.round(context.getResources().getDisplayMetrics().heightPixels * MAX_PART);
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = count == 0 ? 0 : Math.min(Math.round(count * ROW_DP * density), max);
        listView.setLayoutParams(params);
    }
}
