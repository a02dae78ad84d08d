package com.mycompany.app.data.book;

/** The list of the sites exempt from ad blocking (see DataBookSite). */
public class DataBookAds extends DataBookSite {

    private static final DataBookAds INSTANCE = new DataBookAds();

    public static DataBookAds getInstance() {
        return INSTANCE;
    }

    /** True when the page is exempt from ad blocking, so its requests are not filtered. */
    public boolean isAllowed(String url, String host) {
        return hasSite(url, host);
    }
}
