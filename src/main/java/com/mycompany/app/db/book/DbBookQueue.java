package com.mycompany.app.db.book;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The background writer of a store's queued entries (DbBookPage, DbBookPass): one thread at a
 * time takes the entries off the store's pending list under its lock and writes each through
 * save. An entry's listener hears onStart before the write and onSaved after a successful one,
 * on the main thread.
 */
abstract class DbBookQueue {

    private final Object lock;

    private boolean running;

    DbBookQueue(Object lock) {
        this.lock = lock;
    }

    /** The store's pending list as it is now (callers may replace it, so it is read each time). */
    abstract List<DbBookConst.BookItem> pending();

    /** Whether an entry holds what the store needs to write it; other entries are dropped. */
    abstract boolean canSave(DbBookConst.BookItem item);

    /** Writes one entry; true when it was saved. */
    abstract boolean save(DbBookConst.BookItem item);

    /**
     * Writes the queued entries on a background thread, unless that thread is already running
     * (it then takes the new entries too).
     */
    void start() {
        synchronized (lock) {
            List<DbBookConst.BookItem> queued = pending();
            if (running || queued == null || queued.isEmpty()) {
                return;
            }
            running = true;
        }
        new Thread() {
            @Override
            public void run() {
                Handler handler = new Handler(Looper.getMainLooper());
                while (true) {
                    List<DbBookConst.BookItem> list;
                    synchronized (lock) {
                        List<DbBookConst.BookItem> queued = pending();
                        if (queued == null || queued.isEmpty()) {
                            running = false;
                            return;
                        }
                        list = new ArrayList<>(queued);
                        queued.clear();
                    }
                    for (DbBookConst.BookItem item : list) {
                        if (item != null && canSave(item)) {
                            write(item, handler);
                        }
                    }
                }
            }
        }.start();
    }

    private void write(DbBookConst.BookItem item, Handler handler) {
        DbBookConst.BookListener listener = item.listener;
        if (listener != null) {
            handler.post(listener::onStart);
        }
        if (save(item) && listener != null) {
            handler.post(listener::onSaved);
        }
    }
}
