package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.view.MyDialogBottom;

/**
 * Bottom sheet of a list of the browser's records: the history (MainListView.LIST_HISTORY) or a
 * site list of a settings dialog, as the config says. Picking a row, or open in a frame / in a new
 * tab from a row's menu, goes to the ListBookListener; so does the closing of the sheet.
 */
public class DialogListBook extends MyDialogBottom {

    /** Told what is picked in the list, and when the list closes. */
    public interface ListBookListener {
        /**
         * A row was picked: type is the list type, id the action (MainListView.ACTION_OPEN for a
         * tap, ACTION_FRAME to open in a frame, ACTION_TAB to open in a new tab).
         */
        void onItemSelected(int type, MainItem.ChildItem item, int id);

        void onListClosed();
    }

    public Context context;
    public MainListView listView;
    public MainListView.ListViewConfig config;
    public ListBookListener listener;

    /** title, when not null, is shown instead of the config's title. */
    public DialogListBook(Activity activity, MainListView.ListViewConfig config, String title,
            ListBookListener listener) {
        super(activity);
        this.context = getContext();
        this.config = config;
        this.listener = listener;

        listView = new MainListView(activity, config, new MainListView.ListViewListener() {
            @Override
            public void onItemClick(MainListView.ListItem item, int action) {
                if (DialogListBook.this.listener != null) {
                    DialogListBook.this.listener.onItemSelected(listView.getListType(), item, action);
                }
            }

            @Override
            public boolean canOpenOther() {
                return listView.getListType() == MainListView.LIST_HISTORY;
            }
        });
        if (title != null) {
            listView.titleView.setText(title);
        }
        setContentView(listView);
        listView.loadList();
    }

    /** Reads the list anew; with resume (back from a pause) held-back icon reads go on. */
    public void refresh(boolean resume) {
        if (listView != null) {
            listView.refresh(resume);
        }
    }

    /** The activity pauses; with finishing the list lets everything go. */
    public void pauseList(boolean finishing) {
        if (listView != null) {
            listView.pauseList(finishing);
        }
    }

    /** The screen turned or changed size: the list takes its new height. */
    public void onConfigChanged(Configuration newConfig) {
        if (listView != null) {
            listView.updateConfig();
        }
    }

    @Override
    public void dismiss() {
        if (listView != null) {
            listView.release();
            listView = null;
        }
        ListBookListener closed = listener;
        listener = null;
        if (closed != null) {
            closed.onListClosed();
        }
        super.dismiss();
    }
}
