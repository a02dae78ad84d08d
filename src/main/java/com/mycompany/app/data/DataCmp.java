package com.mycompany.app.data;

import java.util.List;

/**
 * Shared cache of the current compressed archive: the paths of its image entries. Filled by the image gallery dialogs and dropped with clear() when the gallery closes.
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
