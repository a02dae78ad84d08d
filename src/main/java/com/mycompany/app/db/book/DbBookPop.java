package com.mycompany.app.db.book;

import android.content.Context;

/** The store of the sites allowed to open pop-ups (see DbBookSite). */
public class DbBookPop extends DbBookSite {

    private static DbBookPop instance;

    private DbBookPop(Context context) {
        super(context, "DbBookPop");
    }

    public static synchronized DbBookPop getInstance(Context context) {
        if (instance == null) {
            instance = new DbBookPop(context.getApplicationContext());
        }
        return instance;
    }
}
