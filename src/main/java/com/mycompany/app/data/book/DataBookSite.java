package com.mycompany.app.data.book;

import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

/**
 * An in-memory site list, the _path values of its DbBook store. WebViewActivity.ListTask reads
 * the table and replaces pathList as a whole; null or empty means not loaded yet.
 */
public class DataBookSite {

    /** Site host names; replaced, never changed in place. */
    public volatile List<String> pathList;

    /** True when the host of url, or else host, is on the list. */
    boolean hasSite(String url, String host) {
        List<String> list = pathList;
        if (list == null || list.isEmpty()) {
            return false;
        }
        if (!TextUtils.isEmpty(url)) {
            String urlHost = Uri.parse(url).getHost();
            if (!TextUtils.isEmpty(urlHost) && list.contains(urlHost)) {
                return true;
            }
        }
        return !TextUtils.isEmpty(host) && list.contains(host);
    }
}
