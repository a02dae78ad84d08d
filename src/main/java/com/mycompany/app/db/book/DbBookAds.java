package com.mycompany.app.db.book;

import android.content.Context;

/** The store of the sites exempt from ad blocking (see DbBookSite). */
public class DbBookAds extends DbBookSite {

    private static DbBookAds instance;

    private DbBookAds(Context context) {
        super(context, "DbBookAds");
    }

    public static synchronized DbBookAds getInstance(Context context) {
        if (instance == null) {
            instance = new DbBookAds(context.getApplicationContext());
        }
        return instance;
    }
}
