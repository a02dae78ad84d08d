package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainSelectAdapter;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineRelative;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet listing what can be done with the current page. With home it offers adding the
 * page (0 bookmark, 1 quick access, 2 home screen shortcut, 3 home page); otherwise the address
 * actions (0 copy, 1 share, 2 paste, 3 open the copied address, 4 open with another app, and with
 * groupUrl 5 the site certificate). The picked action's number goes to the listener.
 */
public class DialogSetUrl extends MyDialogBottom {

    private static final int[] HOME_ITEMS = {
            R.string.url_bookmark, R.string.url_quick, R.string.url_shortcut, R.string.url_home
    };
    private static final int[] URL_ITEMS = {
            R.string.copy_url, R.string.share_url, R.string.paste_url, R.string.open_copied_url,
            R.string.open_with, R.string.view_certi
    };

    private Context context;
    private MyLineRelative titleFrame;
    private RecyclerView listView;
    private MainSelectAdapter selectAdapter;

    /** groupUrl adds the certificate action, for a secure page on a system that can show it. */
    public DialogSetUrl(Activity activity, boolean home, boolean groupUrl,
            final DialogSeekAudio.DialogSeekListener listener) {
        super(activity);
        this.context = getContext();

        View layoutView = View.inflate(context, R.layout.dialog_set_url, null);
        titleFrame = layoutView.findViewById(R.id.title_frame);
        TextView titleView = layoutView.findViewById(R.id.title_view);
        listView = layoutView.findViewById(R.id.list_view);
        titleView.setTextColor(MainApp.isDarkTheme ? MainApp.colorTextDark : Color.BLACK);
        titleView.setText(home ? R.string.url_add : R.string.url);

        int[] titles = home ? HOME_ITEMS : URL_ITEMS;
        // The certificate action is the last one, left out without groupUrl.
        int count = home || groupUrl ? titles.length : titles.length - 1;
        List<MainSelectAdapter.MainSelectItem> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            items.add(new MainSelectAdapter.MainSelectItem(i, context.getString(titles[i]), false, false));
        }
        selectAdapter = new MainSelectAdapter(items, new MainSelectAdapter.SelectListener() {
            @Override
            public void onSelect(int position) {
                if (listener != null) {
                    listener.onSeekChanged(position);
                }
            }
        });
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setAdapter(selectAdapter);

        setContentView(layoutView);
    }

    @Override
    public void dismiss() {
        if (context == null) {
            return;
        }
        if (titleFrame != null) {
            titleFrame.release();
            titleFrame = null;
        }
        if (selectAdapter != null) {
            selectAdapter.release();
            selectAdapter = null;
        }
        listView = null;
        context = null;
        super.dismiss();
    }
}
