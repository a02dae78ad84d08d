package com.mycompany.app.db.book;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

import com.mycompany.app.main.MainUri;

/**
 * Types shared by the DbBook* stores: an entry queued for a background save and the listener
 * told when it is saved.
 */
public class DbBookConst {

    /**
     * Told when a queued entry starts being written and when it has been saved. Called on the
     * main thread.
     */
    public interface BookListener {
        void onStart();

        void onSaved();
    }

    /**
     * One entry waiting in a store's pending list (DbBookPass.pendingList, DbBookPage.itemList).
     */
    public static class BookItem {
        /** Kind of entry, as set by the caller. */
        public int type;
        public Context context;
        /** Site path (host) of a login. */
        public String path;
        public String title;
        public Bitmap icon;
        public String userVal;
        public String passVal;
        public String extraVal;
        /** Saved file of a page. */
        public MainUri.UriItem uriItem;
        /** Web address of a saved page; may be null. */
        public String data;
        public BookListener listener;
    }

    /** PNG bytes of a bitmap for a BLOB column; null for a missing or recycled bitmap. */
    static byte[] toBytes(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }
}
