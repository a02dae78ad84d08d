package com.mycompany.app.data;

import com.mycompany.app.quick.QuickAdapter;

import java.util.List;

/**
 * Shared cache of the news feed shown on the quick page: its items and when they were set
 * (time, in ms; 0 while there are none).
 */
public class DataNews {

    private static final DataNews INSTANCE = new DataNews();

    public List<QuickAdapter.QuickItem> items;
    public long time;

    public static DataNews getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces the cached items and stamps the time; null drops the feed and resets the time.
     */
    public void setItems(List<QuickAdapter.QuickItem> items) {
        this.items = items;
        time = items == null ? 0L : System.currentTimeMillis();
    }
}
