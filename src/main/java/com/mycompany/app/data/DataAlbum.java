package com.mycompany.app.data;

import java.util.List;

/**
 * Shared cache of the current image album: the paths or URLs of its images. WebViewActivity.clearDataAlbums drops it with clear(); nothing fills it yet.
 */
public class DataAlbum {

    private static final DataAlbum INSTANCE = new DataAlbum();

    public List<String> pathList;

    public static DataAlbum getInstance() {
        return INSTANCE;
    }

    public void clear() {
        pathList = null;
    }
}
