package com.mycompany.app.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One batch of writes to a settings file: the put calls collect the values, apply or commit
 * stores them.
 */
public class PrefCore {
    private final SharedPreferences.Editor editor;

    public PrefCore(Context context, int index) {
        this.editor = PrefSet.getPrefs(context, index).edit();
    }

    public PrefCore putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        return this;
    }

    public PrefCore putInt(String key, int value) {
        editor.putInt(key, value);
        return this;
    }

    public PrefCore putLong(String key, long value) {
        editor.putLong(key, value);
        return this;
    }

    public PrefCore putString(String key, String value) {
        editor.putString(key, value);
        return this;
    }

    /** Stores the batch in the background. */
    public void apply() {
        editor.apply();
    }

    /** Stores the batch before returning; true when it was written. */
    public boolean commit() {
        return editor.commit();
    }
}
