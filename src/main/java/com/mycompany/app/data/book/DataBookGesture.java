package com.mycompany.app.data.book;

/** The list of the sites with gestures turned on (see DataBookSite). */
public class DataBookGesture extends DataBookSite {

    private static final DataBookGesture INSTANCE = new DataBookGesture();

    public static DataBookGesture getInstance() {
        return INSTANCE;
    }

    /** True when gestures are on for the page. */
    public boolean isGestureSite(String url, String host) {
        return hasSite(url, host);
    }
}
