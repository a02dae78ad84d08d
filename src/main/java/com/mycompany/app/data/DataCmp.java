package com.mycompany.app.data;

import java.util.List;

/**
 * Shared cache of the current compressed archive: the paths of its image entries. WebViewActivity.clearDataAlbums drops it with clear(); nothing fills it yet.
 */
public class DataCmp {

    private static final DataCmp INSTANCE = new DataCmp();

    public List<String> pathList;

    public static DataCmp getInstance() {
        return INSTANCE;
    }

    public void clear() {
        pathList = null;
    }
}
