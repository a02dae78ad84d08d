package com.mycompany.app.data.book;

/** The list of the sites left out of automatic translation (see DataBookSite). */
public class DataBookTrans extends DataBookSite {

    private static final DataBookTrans INSTANCE = new DataBookTrans();

    public static DataBookTrans getInstance() {
        return INSTANCE;
    }
}
