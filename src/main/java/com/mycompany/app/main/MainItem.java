package com.mycompany.app.main;

/**
 * Holder of the small row items shared by lists and stores.
 */
public class MainItem {

    /**
     * One stored row: a key path (page URL, filter list URL or host) with its title, a saved
     * login (user name and password) or the allow/block permission bits of a host.
     */
    public static class ChildItem {
        public String path;
        public String title;
        public String userName;
        public String password;
        // Permission bits: 2 camera, 4 audio, 8 location
        public int allowFlags;
        public int blockFlags;
    }
}
