package com.mycompany.app.quick;

import java.util.List;

/**
 * Holder of the quick-access entry types: the entries of the quick page and its news feed, and
 * the sub entries of a folder.
 */
public class QuickAdapter {

    /** One quick-access entry, folder or news item. */
    public static class QuickItem {
        /** Kind of entry; 7 is an ad slot in the news list. */
        public int type;
        /** Place of the entry in the news list. */
        public int position;
        /** Index of the entry in its quick list. */
        public int index;
        public String url;
        public String title;
        /** Address of the entry's thumbnail image. */
        public String mThumb;
        /** Icon number, or colour of a text icon; 0 for none. */
        public int icon;
        /** Whether icon is a built-in icon number (DbBookQuick.getIconRes) instead of a colour. */
        public boolean useIconRes;
        public boolean isFolder;
        /** Entries inside a folder. */
        public List<QuickSubItem> subList;
    }

    /** One entry inside a quick-access folder. */
    public static class QuickSubItem {
    }
}
