package com.mycompany.app.data.book;

/** The list of the sites with JavaScript turned off (see DataBookSite). */
public class DataBookJava extends DataBookSite {

    private static final DataBookJava INSTANCE = new DataBookJava();

    public static DataBookJava getInstance() {
        return INSTANCE;
    }

    /** True when JavaScript is off for the page's site. */
    public boolean isJavaOff(String url, String host) {
        return hasSite(url, host);
    }
}
