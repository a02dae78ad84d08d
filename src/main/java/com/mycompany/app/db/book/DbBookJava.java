package com.mycompany.app.db.book;

import android.content.Context;

/** The store of the sites with JavaScript turned off (see DbBookSite). */
public class DbBookJava extends DbBookSite {

    private static DbBookJava instance;

    private DbBookJava(Context context) {
        super(context, "DbBookJava");
    }

    public static synchronized DbBookJava getInstance(Context context) {
        if (instance == null) {
            instance = new DbBookJava(context.getApplicationContext());
        }
        return instance;
    }
}
