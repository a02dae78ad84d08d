package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.mycompany.app.db.book.DbBookWeb;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainListLoader;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditText;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyRoundImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bottom sheet that adds or edits a bookmark (name, address, site icon) or a bookmark folder
 * (name), and picks the folder it goes in. A new bookmark of the current page takes the page's
 * icon, also one that comes in while the sheet is open (iconView, defaultIcon).
 */
public class DialogWebBookEdit extends MyDialogBottom {

    /** Told of a saved bookmark; asked for the current page's icon. */
    public interface BookEditListener {
        /** A bookmark or folder was saved: its address (null for a folder), row id and name. */
        void onBookAdded(String url, long id, String title);

        /** The icon of the page being bookmarked; null for none. */
        Bitmap getIcon();
    }

    public Activity activity;
    public Context context;
    public BookEditListener listener;
    /** The bookmark or folder edited; its id is 0 for a new one. */
    public MainListView.ListItem item;
    /** The folder it goes in; 0 for the top. */
    public long parentId;

    public TextView titleView;
    public MyRoundImage iconView;
    /** Whether iconView shows the default icon rather than a site icon (nothing to store). */
    public boolean defaultIcon = true;
    public MyEditText nameEdit;
    public MyEditText urlEdit;
    public TextView folderView;
    public MyLineText cancelView;
    public MyLineText applyView;

    /**
     * item is the bookmark or folder to edit, or a new one (id 0) with its folder in parent; null
     * adds a bookmark to the folder the bookmark list showed last. url and title fill the fields.
     */
    public DialogWebBookEdit(Activity activity, MainListView.ListItem item, String url, String title,
            BookEditListener listener) {
        super(activity);
        this.activity = activity;
        this.context = getContext();
        this.listener = listener;
        if (item == null) {
            item = new MainListView.ListItem();
            item.parent = getLastFolder();
        }
        this.item = item;
        this.parentId = item.parent;

        View layoutView = View.inflate(context, R.layout.dialog_web_book_edit, null);
        titleView = layoutView.findViewById(R.id.title_view);
        iconView = layoutView.findViewById(R.id.icon_view);
        nameEdit = layoutView.findViewById(R.id.name_edit);
        urlEdit = layoutView.findViewById(R.id.url_edit);
        TextView folderTitle = layoutView.findViewById(R.id.folder_title);
        folderView = layoutView.findViewById(R.id.folder_view);
        cancelView = layoutView.findViewById(R.id.cancel_view);
        applyView = layoutView.findViewById(R.id.apply_view);

        DialogUtil.setBlack(titleView, folderTitle, nameEdit, urlEdit);
        nameEdit.setHintTextColor(DialogUtil.grayColor());
        urlEdit.setHintTextColor(DialogUtil.grayColor());
        DialogUtil.setButtons(folderView, cancelView, applyView);

        boolean isNew = item.id <= 0L;
        if (item.isDir) {
            titleView.setText(isNew ? R.string.book_folder_new : R.string.book_folder_edit);
            iconView.setVisibility(View.GONE);
            urlEdit.setVisibility(View.GONE);
            nameEdit.setImeOptions(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        } else {
            titleView.setText(isNew ? R.string.book_add : R.string.book_edit);
            urlEdit.setText(url);
            setFirstIcon(url, title);
        }
        nameEdit.setText(title);
        updateFolder();

        folderView.setOnClickListener(v -> showFolderMenu());
        cancelView.setOnClickListener(v -> dismiss());
        applyView.setOnClickListener(v -> save());

        setContentView(layoutView);
    }

    /** The folder the bookmark list showed last in the current mode, when it is still there. */
    private long getLastFolder() {
        String value = PrefSync.secretMode ? PrefAlbum.secretBookId : PrefAlbum.bookId;
        long id = 0L;
        try {
            id = TextUtils.isEmpty(value) ? 0L : Long.parseLong(value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (id > 0L && MainListLoader.readPath(context, id) == null) {
            id = 0L;
        }
        return id;
    }

    /** The page's icon, else the cached one of its site, else the default icon. */
    private void setFirstIcon(String url, String title) {
        Bitmap icon = listener == null ? null : listener.getIcon();
        if (!MainUtil.isValidBitmap(icon)) {
            icon = MainListLoader.getCachedIcon(MainUtil.getHostKey(url), MainApp.iconSize);
        }
        if (MainUtil.isValidBitmap(icon)) {
            defaultIcon = false;
            iconView.setImageBitmap(icon);
        } else {
            defaultIcon = true;
            iconView.setIconWithName(MainApp.defaultIconColor, R.drawable.outline_public_black_24,
                    TextUtils.isEmpty(title) ? url : title);
        }
    }

    /** Shows the folder the item goes in, as the folders from the top. */
    private void updateFolder() {
        StringBuilder name = new StringBuilder(context.getString(R.string.book_title));
        List<MainListView.ListItem> path = MainListLoader.readPath(context, parentId);
        if (path == null) {
            parentId = 0L;
        } else {
            for (MainListView.ListItem folder : path) {
                name.append(" / ").append(folder.title);
            }
        }
        folderView.setText(name);
    }

    /** Lets the user pick the folder among the top and every folder but the item and those in it. */
    private void showFolderMenu() {
        List<MainListView.ListItem> folders = MainListLoader.readFolders(context);
        Map<Long, MainListView.ListItem> byId = new HashMap<>();
        for (MainListView.ListItem folder : folders) {
            byId.put(folder.id, folder);
        }
        PopupMenu popup = new PopupMenu(MainApp.isDarkTheme
                ? new ContextThemeWrapper(activity, android.R.style.Theme_DeviceDefault) : activity, folderView);
        Menu menu = popup.getMenu();
        String top = context.getString(R.string.book_title);
        // folder ids by menu item id
        List<Long> ids = new ArrayList<>();
        menu.add(Menu.NONE, 0, 0, top);
        ids.add(0L);
        for (MainListView.ListItem folder : folders) {
            StringBuilder name = new StringBuilder();
            boolean inItem = false;
            MainListView.ListItem step = folder;
            // the bound stops a loop of folders held by each other
            for (int depth = 0; step != null && depth < 100; depth++) {
                if (item.isDir && item.id > 0L && step.id == item.id) {
                    inItem = true;
                    break;
                }
                name.insert(0, " / " + step.title);
                step = step.parent > 0L ? byId.get(step.parent) : null;
            }
            if (!inItem) {
                menu.add(Menu.NONE, ids.size(), ids.size(), top + name);
                ids.add(folder.id);
            }
        }
        popup.setOnMenuItemClickListener(menuItem -> {
            int index = menuItem.getItemId();
            if (index < 0 || index >= ids.size()) {
                return false;
            }
            parentId = ids.get(index);
            updateFolder();
            return true;
        });
        popup.show();
    }

    /** The site icon shown, when it is not the default one. */
    private Bitmap getIconBitmap() {
        if (defaultIcon || iconView == null) {
            return null;
        }
        Drawable drawable = iconView.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            return MainUtil.isValidBitmap(bitmap) ? bitmap : null;
        }
        return null;
    }

    /** Stores the bookmark or folder, tells the listener and closes; a missing field is pointed out. */
    private void save() {
        String name = nameEdit.getText() == null ? "" : nameEdit.getText().toString().trim();
        String url = null;
        Bitmap icon = null;
        if (item.isDir) {
            if (name.isEmpty()) {
                MainUtil.showToast(context, R.string.book_name_empty);
                return;
            }
        } else {
            url = MainUtil.getValidUrl(urlEdit.getText() == null ? null : urlEdit.getText().toString());
            if (url == null) {
                MainUtil.showToast(context, R.string.book_url_invalid);
                return;
            }
            if (name.isEmpty()) {
                name = MainUtil.getTitleFromUrl(url, true);
            }
            icon = getIconBitmap();
        }
        long id = item.id;
        boolean saved;
        if (id <= 0L) {
            id = DbBookWeb.addBook(context, parentId, item.isDir, url, name, icon);
            saved = id > 0L;
        } else {
            saved = DbBookWeb.updateBook(context, id, parentId, url, name, icon);
        }
        if (!saved) {
            MainUtil.showToast(context, R.string.book_fail);
            return;
        }
        if (icon != null && MainApp.iconSize > 0) {
            MainListLoader.putIcon(MainUtil.getHostKey(url), MainApp.iconSize,
                    Bitmap.createScaledBitmap(icon, MainApp.iconSize, MainApp.iconSize, true));
        }
        BookEditListener saveListener = listener;
        dismiss();
        if (saveListener != null) {
            saveListener.onBookAdded(url, id, name);
        }
    }

    @Override
    public void dismiss() {
        listener = null;
        super.dismiss();
    }
}
