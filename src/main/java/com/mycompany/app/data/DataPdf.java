package com.mycompany.app.data;

import java.util.List;

/**
 * Shared cache of the current PDF: the paths of its page images. WebViewActivity.clearDataAlbums drops it with clear(); nothing fills it yet.
 */
public class DataPdf {

    private static final DataPdf INSTANCE = new DataPdf();

    public List<String> pathList;

    public static DataPdf getInstance() {
        return INSTANCE;
    }

    public void clear() {
        pathList = null;
    }
}
