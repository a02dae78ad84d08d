package com.mycompany.app.web;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyTabFrame;

import java.util.ArrayList;
import java.util.List;

/**
 * The pop-up of a tab group, opened from the tab bar: a strip with the group's name and its tabs
 * at the tab bar's edge, over a dimmed screen that closes it when touched. Tabs are picked or
 * closed through the listener; a closed tab leaves the strip and is kept in undoItem/undoPos so
 * the activity's undo can put it back.
 */
public class WebTabBarSubView extends FrameLayout {

    public interface SubViewListener {
        /** A tab of the group was tapped, or with close closed; index is its tab index. */
        void onItemClick(int index, boolean close);

        /** The pop-up asks to be closed (the owner releases it). */
        void onClose();
    }

    public MyTabFrame tabFrame;
    public RecyclerView listView;
    public WebTabBarAdapter tabAdapter;
    /** The group's tabs, as in the activity's tab list. */
    public List<WebTabAdapter.WebTabItem> tabList;
    /** The current tab's place in tabList; -1 when it is not in the group. */
    public int selectedPos;
    /** The last closed tab and its place in tabList, for undo; null when none. */
    public WebTabAdapter.WebTabItem undoItem;
    public int undoPos;
    /** Drawn for a dark page, with the page's colours (as the tab bar). */
    public boolean barMode;
    public int barColor;
    public int subColor;

    private TextView titleView;
    private SubViewListener listener;

    public WebTabBarSubView(Activity activity) {
        super(activity);
    }

    /**
     * Shows the group of the tab at index (current: the current tab) below y when the tab bar is
     * at the top, else above it; parent is the view the pop-up covers.
     */
    public void setView(View parent, int y, List<WebTabAdapter.WebTabItem> tabItems, int current, int index,
            int position, boolean dark, int barColor, int subColor, SubViewListener listener) {
        this.listener = listener;
        barMode = dark;
        this.barColor = barColor;
        this.subColor = subColor;
        tabList = new ArrayList<>();
        WebTabAdapter.WebTabItem head = index >= 0 && index < tabItems.size() ? tabItems.get(index) : null;
        for (WebTabAdapter.WebTabItem tab : tabItems) {
            if (head != null && tab != null && tab.groupId == head.groupId) {
                tabList.add(tab);
            }
        }
        selectedPos = current >= 0 && current < tabItems.size() ? tabList.indexOf(tabItems.get(current)) : -1;

        setBackgroundColor(MainApp.coverColor);
        setOnClickListener(v -> closeView());
        inflate(getContext(), R.layout.web_tab_bar_sub_view, this);
        tabFrame = findViewById(R.id.tab_frame);
        titleView = findViewById(R.id.title_view);
        listView = findViewById(R.id.list_view);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tabFrame.getLayoutParams();
        if (PrefWeb.mTabBarMode <= 2) {
            params.gravity = Gravity.TOP;
            params.topMargin = y;
        } else {
            params.gravity = Gravity.BOTTOM;
            params.bottomMargin = Math.max(0, parent.getHeight() - y);
        }

        tabAdapter = new WebTabBarAdapter(getContext(), tabList, selectedPos, dark, barColor, subColor,
                new WebTabBarAdapter.TabBarListener() {
                    @Override
                    public void onItemClick(int index, boolean close) {
                        onTabClick(index, close);
                    }

                    // The pop-up has no drag and no groups: these never come.
                    @Override
                    public void onListChanged(List<WebTabAdapter.WebTabItem> list, int index) {
                    }

                    @Override
                    public void onItemLongClick(WebTabBarAdapter.WebTabBarHolder holder, View view, int index,
                            int position, boolean group) {
                    }

                    @Override
                    public void onGroupClick(int y, int index, int position, boolean open) {
                    }
                }, true);
        // The strip takes the bar's colour: white, black or the page's colour.
        int mode = tabAdapter.darkBar ? 1 : tabAdapter.colorMode;
        GradientDrawable back = new GradientDrawable();
        back.setCornerRadius(12 * getResources().getDisplayMetrics().density);
        back.setColor(mode == 0 ? Color.WHITE : mode == 1 || mode == 2 ? MainApp.darkBgColor : mode | 0xFF000000);
        tabFrame.setBackground(back);
        titleView.setTextColor(MainUtil.isDarkMode(mode) ? MainApp.colorTextDark : MainApp.colorText);
        listView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        listView.setAdapter(tabAdapter);
        refreshList();
        if (selectedPos > 0) {
            listView.scrollToPosition(selectedPos);
        }
    }

    private void onTabClick(int index, boolean close) {
        if (listener == null) {
            return;
        }
        if (close) {
            int pos = -1;
            for (int i = 0; i < tabList.size(); i++) {
                if (tabList.get(i).position == index) {
                    pos = i;
                }
            }
            if (pos == -1) {
                return;
            }
            undoItem = tabList.remove(pos);
            undoPos = pos;
            if (pos < selectedPos) {
                selectedPos--;
            } else if (pos == selectedPos) {
                selectedPos = -1;
            }
            refreshList();
            tabAdapter.setTabList(tabList, selectedPos, barMode, barColor, subColor, true);
        }
        listener.onItemClick(index, close);
    }

    /** Shows the group's name and number of tabs. */
    public void refreshList() {
        WebTabAdapter.WebTabItem head = tabList == null || tabList.isEmpty() ? null : tabList.get(0);
        String name = head == null || head.groupName == null || head.groupName.isEmpty()
                ? getContext().getString(R.string.group_title) : head.groupName;
        titleView.setText(name + " " + (tabList == null ? 0 : tabList.size()));
    }

    /** Draws the tabs again (their titles or icons changed). */
    public void refresh() {
        if (tabAdapter != null) {
            tabAdapter.notifyDataSetChanged();
            refreshList();
        }
    }

    public void closeView() {
        if (listener != null) {
            listener.onClose();
        }
    }

    public void release() {
        listener = null;
        if (tabAdapter != null) {
            tabAdapter.release();
            tabAdapter = null;
        }
        if (listView != null) {
            listView.setAdapter(null);
        }
        undoItem = null;
    }
}
