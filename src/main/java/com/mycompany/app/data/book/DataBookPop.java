package com.mycompany.app.data.book;

/** The list of the sites allowed to open pop-ups (see DataBookSite). */
public class DataBookPop extends DataBookSite {

    private static final DataBookPop INSTANCE = new DataBookPop();

    public static DataBookPop getInstance() {
        return INSTANCE;
    }

    /** True when the page may open pop-ups. */
    public boolean isAllowed(String url, String host) {
        return hasSite(url, host);
    }
}
