package com.mycompany.app.web;

/**
 * Second step of the saved-login injection chain (SavedLoginInjectPostRunnable -> SavedLoginInjectStartRunnable -> SavedLoginInjectThread): run on the web
 * view's thread, it starts the worker that injects the logins with the lock check.
 */
class SavedLoginInjectStartRunnable implements Runnable {
    public final SavedLoginInjectPostRunnable owner;

    public SavedLoginInjectStartRunnable(SavedLoginInjectPostRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        new SavedLoginInjectThread(this).start();
    }
}
