package com.mycompany.app.dialog;

import android.app.Activity;

import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet listing what can be done with the current page. With home it offers adding the
 * page (0 bookmark, 1 quick access, 2 home screen shortcut, 3 home page); otherwise the address
 * actions (0 copy, 1 share, 2 paste, 3 open the copied address, 4 open with another app, and with
 * groupUrl 5 the site certificate). The picked action's number goes to the listener.
 */
public class DialogSetUrl extends DialogSetList {

    private static final int[] HOME_ITEMS = {
            R.string.url_bookmark, R.string.url_quick, R.string.url_shortcut, R.string.url_home
    };
    private static final int[] URL_ITEMS = {
            R.string.copy_url, R.string.share_url, R.string.paste_url, R.string.open_copied_url,
            R.string.open_with, R.string.view_certi
    };

    private DialogSeekAudio.DialogSeekListener listener;

    /** groupUrl adds the certificate action, for a secure page on a system that can show it. */
    public DialogSetUrl(Activity activity, boolean home, boolean groupUrl,
            DialogSeekAudio.DialogSeekListener listener) {
        super(activity);
        this.listener = listener;
        int[] titles = home ? HOME_ITEMS : URL_ITEMS;
        // The certificate action is the last one, left out without groupUrl.
        int count = home || groupUrl ? titles.length : titles.length - 1;
        List<SettingListAdapter.SettingItem> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            items.add(linkItem(i, titles[i]));
        }
        setList(home ? R.string.url_add : R.string.url, items);
    }

    @Override
    void onItemClick(int pos, boolean isChecked) {
        if (listener != null) {
            listener.onSeekChanged(pos);
        }
    }
}
