package com.mycompany.app.data;

/**
 * Shared holder of the app's ads. Loading and releasing them (loadAds, release) waits for the
 * ads stand-in and MyAdNative.
 */
public class DataAds {

    private static final DataAds INSTANCE = new DataAds();

    public static DataAds getInstance() {
        return INSTANCE;
    }
}
