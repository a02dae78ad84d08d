package com.mycompany.app.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The bookmark list sheet: the bookmarks of one folder of the current mode, folders first. A tap
 * on a folder goes into it and the back button of the title row goes up; the folder shown is kept
 * (PrefAlbum.bookId, or secretBookId in secret mode) for the next time. The title row adds the
 * current page, and its menu makes a folder or imports and exports the bookmarks.
 */
public class MainListView2 extends MainListView {

    /** Told what the user does in the bookmark list, besides opening a bookmark. */
    public interface BookViewListener extends ListViewListener {
        /** The folder shown changed: its id (0 for the top) and title. */
        void onFolderChanged(long folderId, String title);

        /** Edit a bookmark or folder; an item with id 0 is a new one (a folder with isDir) in item.parent. */
        void onItemEdit(ListItem item);

        /** Add the current page to this folder. */
        void onAddPage(long folderId);

        /** Import bookmarks from a file (isImport) or export them all to one. */
        void onImportExport(boolean isImport);
    }

    private static final int MENU_FOLDER = 1;
    private static final int MENU_IMPORT = 2;
    private static final int MENU_EXPORT = 3;

    public BookViewListener bookListener;
    /** The folder shown; 0 for the top. */
    public long folderId;
    /** The folders from the top down to the one shown (empty at the top). */
    public List<ListItem> folderPath = new ArrayList<>();
    // The folder last reported to the listener; -1 before the first
    private long shownFolder = -1L;

    /** Shows folderId (0 for the top) scrolled to the row position once read. */
    public MainListView2(Activity activity, long folderId, int position, BookViewListener listener) {
        super(activity, newConfig(), listener);
        this.bookListener = listener;
        this.folderId = folderId;
        this.scrollPos = position;

        backView.setOnClickListener(v -> goUp());
        addView.setVisibility(View.VISIBLE);
        addView.setOnClickListener(v -> {
            if (bookListener != null) {
                bookListener.onAddPage(this.folderId);
            }
        });
        menuView.setVisibility(View.VISIBLE);
        menuView.setOnClickListener(this::showBookMenu);
    }

    private static ListViewConfig newConfig() {
        ListViewConfig config = new ListViewConfig();
        config.listType = LIST_BOOK;
        config.titleId = R.string.book_title;
        return config;
    }

    @Override
    long getFolderId() {
        return folderId;
    }

    /** Reads the folder anew; resume as in MainListView.refresh, toTop scrolls to the first row. */
    public void refresh(boolean resume, boolean toTop) {
        scrollTop = toTop;
        refresh(resume);
    }

    /** Goes to the folder above; false at the top. */
    public boolean goUp() {
        if (folderId <= 0L) {
            return false;
        }
        int count = folderPath.size();
        List<ListItem> path = count >= 1 ? new ArrayList<>(folderPath.subList(0, count - 1)) : new ArrayList<>();
        showFolder(path.isEmpty() ? 0L : path.get(path.size() - 1).id, path);
        return true;
    }

    /** Goes into a folder of the list. */
    public void openFolder(ListItem folder) {
        List<ListItem> path = new ArrayList<>(folderPath);
        path.add(folder);
        showFolder(folder.id, path);
    }

    /**
     * Shows another folder (0 for the top), reached through the folders of path, and keeps it as
     * the one to show next time.
     */
    private void showFolder(long id, List<ListItem> path) {
        folderId = id;
        // set now, so a second step before the read is in starts from here
        folderPath = path;
        saveFolder();
        refresh(false, true);
    }

    private void saveFolder() {
        String value = folderId > 0L ? Long.toString(folderId) : "";
        if (PrefSync.secretMode) {
            PrefAlbum.secretBookId = value;
            PrefSet.putString(context, PrefSet.ALBUM, "mSecretBookId", value);
        } else {
            PrefAlbum.bookId = value;
            PrefSet.putString(context, PrefSet.ALBUM, "mBookId", value);
        }
    }

    /** The title of the folder shown: its name, or the list's title at the top. */
    public String getFolderTitle() {
        if (folderId > 0L && !folderPath.isEmpty()) {
            return folderPath.get(folderPath.size() - 1).title;
        }
        return context.getString(R.string.book_title);
    }

    @Override
    public void onListLoaded(long folderId, List<ListItem> path, List<ListItem> items) {
        if (this.folderId != folderId) {
            // the folder asked for is gone
            this.folderId = folderId;
            saveFolder();
        }
        folderPath = path == null ? new ArrayList<>() : path;
        String title = getFolderTitle();
        titleView.setText(title);
        backView.setVisibility(folderId > 0L ? View.VISIBLE : View.GONE);
        if (shownFolder != folderId) {
            shownFolder = folderId;
            if (bookListener != null) {
                bookListener.onFolderChanged(folderId, title);
            }
        }
        super.onListLoaded(folderId, path, items);
    }

    @Override
    void onItemClick(ListItem item) {
        if (item.isDir) {
            openFolder(item);
            return;
        }
        super.onItemClick(item);
    }

    @Override
    boolean canEdit(ListItem item) {
        return true;
    }

    @Override
    void onItemEdit(ListItem item) {
        if (bookListener != null) {
            bookListener.onItemEdit(item);
        }
    }

    /** A folder goes with everything in it, so its deletion is asked first. */
    @Override
    void onItemDelete(ListItem item) {
        if (!item.isDir) {
            deleteBook(item);
            return;
        }
        int theme = MainApp.isDarkTheme ? android.R.style.Theme_DeviceDefault_Dialog_Alert
                : android.R.style.Theme_DeviceDefault_Light_Dialog_Alert;
        new AlertDialog.Builder(activity, theme)
                .setTitle(item.title)
                .setMessage(R.string.book_delete_folder)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (loader != null) {
                        deleteBook(item);
                    }
                })
                .show();
    }

    /** Deletes the row and tells the screens that show bookmarks. */
    private void deleteBook(ListItem item) {
        super.onItemDelete(item);
        MainUtil.notifyBookChanged(context, true);
    }

    private void showBookMenu(View anchor) {
        PopupMenu popup = new PopupMenu(MainApp.isDarkTheme
                ? new ContextThemeWrapper(activity, android.R.style.Theme_DeviceDefault) : activity, anchor);
        Menu menu = popup.getMenu();
        menu.add(Menu.NONE, MENU_FOLDER, MENU_FOLDER, R.string.book_folder_new);
        menu.add(Menu.NONE, MENU_IMPORT, MENU_IMPORT, R.string.book_import);
        menu.add(Menu.NONE, MENU_EXPORT, MENU_EXPORT, R.string.book_export);
        popup.setOnMenuItemClickListener(menuItem -> {
            if (bookListener == null) {
                return false;
            }
            switch (menuItem.getItemId()) {
                case MENU_FOLDER:
                    ListItem folder = new ListItem();
                    folder.isDir = true;
                    folder.parent = folderId;
                    bookListener.onItemEdit(folder);
                    return true;
                case MENU_IMPORT:
                    bookListener.onImportExport(true);
                    return true;
                case MENU_EXPORT:
                    bookListener.onImportExport(false);
                    return true;
                default:
                    return false;
            }
        });
        popup.show();
    }

    @Override
    public void release() {
        bookListener = null;
        super.release();
    }
}
