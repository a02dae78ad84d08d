package com.mycompany.app.web;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyRoundImage;

import java.util.ArrayList;
import java.util.List;

/**
 * The tab bar: the open tabs as a row of entries, where the tabs of a group (a run of tabs with
 * one groupId) share one group entry in the group's colour. Taps, closes and long presses go to
 * the TabBarListener; the activity's drag (TabDragHelper) moves entries with moveItem, and
 * commitChanges makes the tab list follow the bar. The pop-up of a group (WebTabBarSubView) shows
 * the group's tabs with this adapter too, ungrouped.
 */
public class WebTabBarAdapter extends RecyclerView.Adapter<WebTabBarAdapter.WebTabBarHolder> {

    /** Group colours, by WebTabItem.groupIndex. */
    private static final int[] GROUP_COLORS = {0xFF1E88E5, 0xFFE53935, 0xFF43A047, 0xFFFB8C00,
            0xFF8E24AA, 0xFF00ACC1, 0xFF6D4C41, 0xFF757575};

    /** Told what the user does with the bar. Tab indexes are places in the tab list. */
    public interface TabBarListener {
        /** A tab was tapped, or with close its close button. */
        void onItemClick(int index, boolean close);

        /** commitChanges made a new tab list; index is the current tab in it. */
        void onListChanged(List<WebTabAdapter.WebTabItem> list, int index);

        /**
         * The entry at position was long-pressed: a tab (group false, index its tab index) or a
         * group (group true, index its group index, see getGroupIndex).
         */
        void onItemLongClick(WebTabBarHolder holder, View view, int index, int position, boolean group);

        /**
         * The group at position was tapped. When it holds the current tab, open is true and its
         * pop-up should open at y (window y of the bar edge it opens from); otherwise index, the
         * group's first tab, is the tab to switch to.
         */
        void onGroupClick(int y, int index, int position, boolean open);
    }

    public static class WebTabBarHolder extends RecyclerView.ViewHolder {
        final MyRoundImage iconView;
        final TextView titleView;
        final ImageView closeView;

        WebTabBarHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.icon_view);
            titleView = view.findViewById(R.id.title_view);
            closeView = view.findViewById(R.id.close_view);
        }
    }

    /** Entries of the bar: a tab's entry holds its tab index (position), a group's its tabs' entries. */
    public ArrayList<WebTabAdapter.WebTabItem> items = new ArrayList<>();
    public LinearLayoutManager layoutManager;
    /** Position of the group whose pop-up is open; -1 for none. */
    public int openIndex = -1;
    /** The current tab's index. */
    public int selected;
    /** Accent of the current tab. */
    public int color;
    /** Drawn as a black bar (PrefWeb.tabBarDark on a dark page). */
    public boolean darkBar;
    /** The page's bar colour and the colour behind the bar (0 for none), and the colour mode of both. */
    public int barColor;
    public int subColor;
    public int colorMode;

    private final Context context;
    private final boolean noGroup;
    private List<WebTabAdapter.WebTabItem> tabList;
    private TabBarListener listener;

    public WebTabBarAdapter(Context context, List<WebTabAdapter.WebTabItem> tabList, int index, boolean dark,
            int barColor, int subColor, TabBarListener listener) {
        this(context, tabList, index, dark, barColor, subColor, listener, false);
    }

    /** With noGroup every tab has an entry of its own (a group's pop-up). */
    WebTabBarAdapter(Context context, List<WebTabAdapter.WebTabItem> tabList, int index, boolean dark,
            int barColor, int subColor, TabBarListener listener, boolean noGroup) {
        this.context = context;
        this.listener = listener;
        this.noGroup = noGroup;
        setTabList(tabList, index, dark, barColor, subColor, true);
    }

    /** The drawable of a tab icon type: 1 the quick-access page, 2 desktop mode, else a web page (or def when set). */
    public static int getIconRes(int iconType, int def) {
        if (iconType == 1) {
            return R.drawable.outline_home_black_24;
        }
        if (iconType == 2) {
            return R.drawable.outline_desktop_windows_black_24;
        }
        return def != 0 ? def : R.drawable.outline_public_black_24;
    }

    /**
     * The tab list and current tab with the page's colours (dropped on a dark page or a plain tab
     * bar); reset rebuilds the entries, else they are only drawn again.
     */
    public void setTabList(List<WebTabAdapter.WebTabItem> list, int index, boolean dark, int barColor,
            int subColor, boolean reset) {
        if (dark || MainUtil.isTabBarPlain()) {
            barColor = 0;
        }
        this.barColor = barColor;
        this.subColor = barColor != 0 ? subColor : 0;
        colorMode = MainUtil.getBarColor(dark, barColor);
        darkBar = PrefWeb.tabBarDark && dark;
        color = MainApp.themeColor;
        tabList = list;
        selected = index;
        if (reset) {
            refreshItems();
        } else {
            notifyDataSetChanged();
        }
    }

    /** The tab list after the tab at removed (its old index) was closed; a lone tab's entry leaves animated. */
    public void setTabList(List<WebTabAdapter.WebTabItem> list, int index, int removed) {
        int position = getPosition(removed);
        int count = items.size();
        tabList = list;
        selected = index;
        buildItems();
        if (position != -1 && items.size() == count - 1) {
            notifyItemRemoved(position);
            updateItem(index);
        } else {
            notifyDataSetChanged();
        }
    }

    public void setSelectedPos(int index) {
        selected = index;
        notifyDataSetChanged();
    }

    /** Draws again the entry of the tab at index. */
    public void updateItem(int index) {
        int position = getPosition(index);
        if (position != -1) {
            notifyItemChanged(position);
        }
    }

    /** Builds the entries anew from the tab list. */
    public void refreshItems() {
        buildItems();
        notifyDataSetChanged();
    }

    private void buildItems() {
        ArrayList<WebTabAdapter.WebTabItem> list = new ArrayList<>();
        WebTabAdapter.WebTabItem group = null;
        long groupId = 0;
        for (int i = 0; tabList != null && i < tabList.size(); i++) {
            WebTabAdapter.WebTabItem tab = tabList.get(i);
            if (tab == null) {
                continue;
            }
            WebTabAdapter.WebTabItem entry = new WebTabAdapter.WebTabItem();
            entry.position = i;
            if (noGroup || tab.groupId == 0) {
                group = null;
                list.add(entry);
                continue;
            }
            if (group == null || tab.groupId != groupId) {
                groupId = tab.groupId;
                group = new WebTabAdapter.WebTabItem();
                group.subItems = new ArrayList<>();
                list.add(group);
            }
            group.subItems.add(entry);
        }
        items = list;
    }

    /** Moves the entry at from to to (a drag step). */
    public boolean moveItem(int from, int to) {
        if (from < 0 || to < 0 || from >= items.size() || to >= items.size()) {
            return false;
        }
        items.add(to, items.remove(from));
        notifyItemMoved(from, to);
        return true;
    }

    /**
     * Makes the tab list follow the entries (a group's tabs in its order): tabs are numbered
     * anew, new places and the groups of changed entries are stored, and the listener gets the
     * new list. With refresh the entries are then built anew.
     */
    public void commitChanges(boolean refresh) {
        if (tabList == null) {
            return;
        }
        WebTabAdapter.WebTabItem current = getTab(selected);
        List<WebTabAdapter.WebTabItem> list = new ArrayList<>();
        List<WebTabAdapter.WebTabItem> moved = new ArrayList<>();
        for (WebTabAdapter.WebTabItem entry : items) {
            if (entry.subItems == null) {
                addTab(entry, list, moved);
            } else {
                for (WebTabAdapter.WebTabItem sub : entry.subItems) {
                    addTab(sub, list, moved);
                }
            }
        }
        DbBookTab.updatePositions(context, moved);
        int index = list.indexOf(current);
        tabList = list;
        selected = index != -1 ? index : Math.max(0, Math.min(selected, list.size() - 1));
        if (listener != null) {
            listener.onListChanged(list, selected);
        }
        if (refresh) {
            refreshItems();
        }
    }

    private void addTab(WebTabAdapter.WebTabItem entry, List<WebTabAdapter.WebTabItem> list,
            List<WebTabAdapter.WebTabItem> moved) {
        WebTabAdapter.WebTabItem tab = getTab(entry.position);
        if (tab == null) {
            return;
        }
        entry.position = list.size();
        if (tab.position != entry.position) {
            tab.position = entry.position;
            moved.add(tab);
        }
        if (entry.changed) {
            entry.changed = false;
            DbBookTab.updateGroup(context, tab.tabId, tab.groupId);
        }
        list.add(tab);
    }

    public WebTabAdapter.WebTabItem getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public WebTabAdapter.WebTabItem getTab(int index) {
        return tabList != null && index >= 0 && index < tabList.size() ? tabList.get(index) : null;
    }

    /** The position of the entry holding the tab at index; -1 for none. */
    public int getPosition(int index) {
        for (int i = 0; i < items.size(); i++) {
            if (holds(items.get(i), index)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean holds(WebTabAdapter.WebTabItem entry, int index) {
        if (entry.subItems == null) {
            return entry.position == index;
        }
        for (WebTabAdapter.WebTabItem sub : entry.subItems) {
            if (sub.position == index) {
                return true;
            }
        }
        return false;
    }

    /** A group entry's group index: the tab index of its first tab; -1 for an empty group. */
    public int getGroupIndex(WebTabAdapter.WebTabItem entry) {
        return entry.subItems == null || entry.subItems.isEmpty() ? -1 : entry.subItems.get(0).position;
    }

    public void release() {
        listener = null;
        tabList = null;
        items = new ArrayList<>();
        layoutManager = null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public WebTabBarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final WebTabBarHolder holder = new WebTabBarHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.web_tab_bar_adapter_item, parent, false));
        holder.itemView.setOnClickListener(v -> onClick(holder, false));
        holder.closeView.setOnClickListener(v -> onClick(holder, true));
        holder.itemView.setOnLongClickListener(v -> {
            int position = holder.getAdapterPosition();
            WebTabAdapter.WebTabItem entry = getItem(position);
            if (entry == null || listener == null) {
                return false;
            }
            boolean group = entry.subItems != null;
            WebTabAdapter.WebTabItem tab = getTab(entry.position);
            int index = group ? getGroupIndex(entry) : tab != null ? tab.position : -1;
            listener.onItemLongClick(holder, v, index, position, group);
            return true;
        });
        return holder;
    }

    private void onClick(WebTabBarHolder holder, boolean close) {
        int position = holder.getAdapterPosition();
        WebTabAdapter.WebTabItem entry = getItem(position);
        if (entry == null || listener == null) {
            return;
        }
        if (entry.subItems == null) {
            // The tab's own index: in a group's pop-up the entries count within the group.
            WebTabAdapter.WebTabItem tab = getTab(entry.position);
            if (tab != null) {
                listener.onItemClick(tab.position, close);
            }
            return;
        }
        int[] place = new int[2];
        holder.itemView.getLocationInWindow(place);
        int y = PrefWeb.mTabBarMode <= 2 ? place[1] + holder.itemView.getHeight() : place[1];
        listener.onGroupClick(y, getGroupIndex(entry), position, holds(entry, selected));
    }

    @Override
    public void onBindViewHolder(WebTabBarHolder holder, int position) {
        WebTabAdapter.WebTabItem entry = items.get(position);
        boolean group = entry.subItems != null && !entry.subItems.isEmpty();
        WebTabAdapter.WebTabItem tab = getTab(group ? entry.subItems.get(0).position : entry.position);
        if (tab == null) {
            return;
        }
        int mode = darkBar ? 1 : colorMode;
        int text = MainUtil.isDarkMode(mode) ? MainApp.colorTextDark : MainApp.colorText;
        float density = context.getResources().getDisplayMetrics().density;
        boolean current = holds(entry, selected);
        GradientDrawable back = new GradientDrawable();
        back.setCornerRadius(8 * density);
        if (current || position == openIndex) {
            back.setColor(MainUtil.getPressColor(mode, subColor));
        }
        holder.titleView.setTextColor(text);
        holder.titleView.setAlpha(current ? 1f : 0.7f);
        holder.closeView.setColorFilter(text, PorterDuff.Mode.SRC_IN);
        if (group) {
            int groupColor = GROUP_COLORS[Math.abs(tab.groupIndex) % GROUP_COLORS.length];
            back.setStroke(Math.round(2 * density), groupColor);
            String name = TextUtils.isEmpty(tab.groupName) ? context.getString(R.string.group_title) : tab.groupName;
            holder.titleView.setText(name + " " + entry.subItems.size());
            holder.iconView.setIcon(groupColor, R.drawable.outline_view_carousel_black_24);
            holder.closeView.setVisibility(View.GONE);
        } else {
            if (current) {
                back.setStroke(Math.round(density), color);
            }
            String title = TextUtils.isEmpty(tab.title) ? tab.url : tab.title;
            holder.titleView.setText(title);
            MainListView.setSiteIcon(holder.iconView, tab.url, TextUtils.isEmpty(title) ? "" : title);
            holder.closeView.setVisibility(View.VISIBLE);
        }
        holder.iconView.setVisibility(PrefPdf.mTabIcon || group ? View.VISIBLE : View.GONE);
        holder.itemView.setBackground(back);
    }
}
