package com.mycompany.app.db.book;

import android.content.Context;

/** The store of the sites left out of automatic translation (see DbBookSite). */
public class DbBookTrans extends DbBookSite {

    private static DbBookTrans instance;

    private DbBookTrans(Context context) {
        super(context, "DbBookTrans");
    }

    public static synchronized DbBookTrans getInstance(Context context) {
        if (instance == null) {
            instance = new DbBookTrans(context.getApplicationContext());
        }
        return instance;
    }
}
