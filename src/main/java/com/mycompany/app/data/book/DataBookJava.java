package com.mycompany.app.data.book;

/** The list of the sites with JavaScript turned off (see DataBookSite). */
public class DataBookJava extends DataBookSite {

    private static final DataBookJava INSTANCE = new DataBookJava();

    public static DataBookJava getInstance() {
        return INSTANCE;
    }
}
