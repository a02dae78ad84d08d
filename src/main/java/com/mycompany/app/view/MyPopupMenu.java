package com.mycompany.app.view;

import android.app.Activity;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefSet;

/**
 * The search engine menu that drops down from the engine icon of the address bar. It opens as
 * soon as it is made, marks the engine in use, and saves the one picked as PrefMain.mSearchUrl
 * (a search URL with %s where the query goes) and PrefMain.mSearchName.
 */
public class MyPopupMenu extends PopupMenu {

    /** Told when the menu closes, with or without a pick. */
    public interface MenuListener {
        void onDismiss();
    }

    private static final String[] ENGINE_NAMES = {
            "Google", "Bing", "Yahoo", "DuckDuckGo", "Naver", "Yandex"
    };
    private static final String[] ENGINE_URLS = {
            "https://www.google.com/search?q=%s",
            "https://www.bing.com/search?q=%s",
            "https://search.yahoo.com/search?p=%s",
            "https://duckduckgo.com/?q=%s",
            "https://search.naver.com/search.naver?query=%s",
            "https://yandex.com/search/?text=%s"
    };

    public MyPopupMenu(Activity activity, View anchor, MenuListener listener) {
        super(themed(activity), anchor);
        final Context appContext = activity.getApplicationContext();

        // No saved engine means the first one, the default.
        int current = PrefMain.mSearchUrl == null ? 0 : -1;
        Menu menu = getMenu();
        for (int i = 0; i < ENGINE_NAMES.length; i++) {
            if (ENGINE_URLS[i].equals(PrefMain.mSearchUrl)) {
                current = i;
            }
            menu.add(Menu.NONE, i, i, ENGINE_NAMES[i]);
        }
        menu.setGroupCheckable(Menu.NONE, true, true);
        if (current >= 0) {
            menu.getItem(current).setChecked(true);
        }

        setOnMenuItemClickListener(item -> {
            int index = item.getItemId();
            if (index < 0 || index >= ENGINE_URLS.length) {
                return false;
            }
            PrefMain.mSearchUrl = ENGINE_URLS[index];
            PrefMain.mSearchName = ENGINE_NAMES[index];
            PrefSet.putString(appContext, PrefSet.MAIN, "mSearchUrl", PrefMain.mSearchUrl);
            PrefSet.putString(appContext, PrefSet.MAIN, "mSearchName", PrefMain.mSearchName);
            return true;
        });
        setOnDismissListener(popup -> {
            if (listener != null) {
                listener.onDismiss();
            }
        });
        show();
    }

    private static Context themed(Activity activity) {
        return MainApp.isDarkTheme
                ? new ContextThemeWrapper(activity, android.R.style.Theme_DeviceDefault) : activity;
    }
}
