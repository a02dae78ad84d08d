package com.mycompany.app.web;

import java.util.List;

/**
 * Holder of the tab entry type shared by the tab list, the tab bar and the tab store
 * (DbBookTab).
 */
public class WebTabAdapter {

    /**
     * One open tab, or one entry of the tab bar. A tab bar entry for a single tab carries that
     * tab's position; a group entry carries the group's tabs in subItems.
     */
    public static class WebTabItem {
        /** Stored id of the tab (see DbBookTab.newTabId). */
        public long tabId;
        /** Place of the tab in the tab list, kept equal to its list index. */
        public int position;
        public String url;
        public String title;
        /** Whether the tab shows pages in desktop mode. */
        public boolean deskMode;
        /** Id of the tab's group: the time in ms the group was made; 0 for none. */
        public long groupId;
        public String groupName;
        /** Colour index of the tab's group. */
        public int groupIndex;
        /** Id of the tab this one was opened from; 0 for none. */
        public long parentId;
        public String parentUrl;
        public int backIndex;
        public int backCount;
        /** Tab type the tab was made with (PrefWeb.mTabType). */
        public int tabMode;
        /** Icon type shown for the tab (WebTabBarAdapter.getIconRes). */
        public int iconType;
        /** Tab bar group entry: the entries of the group's tabs; null for a single tab. */
        public List<WebTabItem> subItems;
        /** Tab bar entry moved into or out of a group and not yet committed. */
        public boolean changed;
        /** The frame that shows the tab's pages; null until the tab is first shown. */
        public WebNestFrame frame;
    }
}
