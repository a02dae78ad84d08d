package com.mycompany.app.db.book;

import android.content.Context;

/** The store of the sites with gestures turned on (see DbBookSite). */
public class DbBookGesture extends DbBookSite {

    private static DbBookGesture instance;

    private DbBookGesture(Context context) {
        super(context, "DbBookGesture");
    }

    public static synchronized DbBookGesture getInstance(Context context) {
        if (instance == null) {
            instance = new DbBookGesture(context.getApplicationContext());
        }
        return instance;
    }
}
