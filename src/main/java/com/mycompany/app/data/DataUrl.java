package com.mycompany.app.data;

import java.util.List;

/**
 * Shared cache of the URL lists of the image gallery: each entry's URL, title and icon URL, in
 * parallel lists. WebViewActivity.clearDataAlbums drops them when the gallery closes.
 */
public class DataUrl {

    private static final DataUrl INSTANCE = new DataUrl();

    public List<String> urlList;
    public List<String> titleList;
    public List<String> iconList;

    public static DataUrl getInstance() {
        return INSTANCE;
    }
}
