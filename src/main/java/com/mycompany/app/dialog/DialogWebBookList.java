package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.db.book.DbBookWeb;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainListLoader;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.main.MainListView2;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Bottom sheet of the bookmarks (MainListView2): a bookmark opens here, in a frame or in a new
 * tab; folders are browsed, made, edited and deleted; the current page is added; and the bookmarks
 * of the current mode are imported from or exported to an HTML bookmark file picked by the system
 * (results through handleResult).
 */
public class DialogWebBookList extends MyDialogBottom {

    /** Loads a picked bookmark where the list was opened from (when no BookListListener is set). */
    public interface WebBookSelectListener {
        void onUrlLoad(String url);
    }

    /** Gives the address of the current page. */
    public interface WebBookUrlListener {
        String onUrlGet();
    }

    /** Told of a picked bookmark and of the folder shown. */
    public interface BookListListener {
        /** action: MainListView.ACTION_OPEN (a tap), ACTION_FRAME (in a frame) or ACTION_TAB (in a new tab). */
        void onBookSelected(String url, int action);

        /** The list shows another folder; title is its name. */
        void onBookTitleChanged(String title);
    }

    /** Gives the current page, to add it. */
    public interface BookInfoListener {
        Bitmap getIcon();

        String getTitle();

        String getUrl();
    }

    // Request codes of the file pickers
    private static final int CODE_IMPORT = 38;
    private static final int CODE_EXPORT = 39;

    public Activity activity;
    public Context context;
    public MainListView2 listView;
    public WebBookSelectListener selectListener;
    public BookInfoListener infoListener;
    public WebBookUrlListener urlListener;
    public BookListListener listListener;
    public DialogWebBookEdit editDialog;
    public FileTask fileTask;

    /**
     * Opens at the folder bookId (a folder row id as text; empty for the top) scrolled to the row
     * position. infoListener gives the current page; without it only its address is had
     * (urlListener).
     */
    public DialogWebBookList(Activity activity, String bookId, BookInfoListener infoListener, int position,
            WebBookSelectListener selectListener) {
        super(activity);
        this.activity = activity;
        this.context = getContext();
        this.infoListener = infoListener;
        this.selectListener = selectListener;

        long folderId = 0L;
        if (!TextUtils.isEmpty(bookId)) {
            try {
                folderId = Long.parseLong(bookId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        listView = new MainListView2(activity, folderId, position, new MainListView2.BookViewListener() {
            @Override
            public void onItemClick(MainListView.ListItem item, int action) {
                openBook(item.path, action);
            }

            @Override
            public boolean canOpenOther() {
                return listListener != null;
            }

            @Override
            public void onFolderChanged(long folderId, String title) {
                if (listListener != null) {
                    listListener.onBookTitleChanged(title);
                }
            }

            @Override
            public void onItemEdit(MainListView.ListItem item) {
                showEdit(item, item.path, item.title);
            }

            @Override
            public void onAddPage(long folderId) {
                addPage(folderId);
            }

            @Override
            public void onImportExport(boolean isImport) {
                startPicker(isImport);
            }
        });
        setContentView(listView);
        listView.loadList();
    }

    private void openBook(String url, int action) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (listListener != null) {
            listListener.onBookSelected(url, action);
            return;
        }
        WebBookSelectListener listener = selectListener;
        dismiss();
        if (listener != null) {
            listener.onUrlLoad(url);
        }
    }

    /** Opens the editor on a new bookmark of the current page in the folder shown. */
    private void addPage(long folderId) {
        String url = null;
        String title = null;
        if (infoListener != null) {
            url = infoListener.getUrl();
            title = infoListener.getTitle();
        } else if (urlListener != null) {
            url = urlListener.onUrlGet();
        }
        if (MainUtil.getValidUrl(url) == null) {
            MainUtil.showToast(context, R.string.book_url_invalid);
            return;
        }
        if (TextUtils.isEmpty(title)) {
            title = MainUtil.getTitleFromUrl(url, true);
        }
        MainListView.ListItem item = new MainListView.ListItem();
        item.parent = folderId;
        showEdit(item, url, title);
    }

    private void showEdit(MainListView.ListItem item, String url, String title) {
        dismissEdit();
        editDialog = new DialogWebBookEdit(activity, item, url, title, new DialogWebBookEdit.BookEditListener() {
            @Override
            public void onBookAdded(String url, long id, String title) {
                if (listView != null) {
                    listView.refresh(false, false);
                }
                MainUtil.notifyBookChanged(context, false);
            }

            @Override
            public Bitmap getIcon() {
                // only a new bookmark of the current page takes the page's icon
                if (item.id <= 0L && !item.isDir && infoListener != null) {
                    return infoListener.getIcon();
                }
                return null;
            }
        });
        editDialog.setOnDismissListener(dialog -> {
            if (editDialog == dialog) {
                editDialog = null;
            }
        });
        editDialog.show();
    }

    private void dismissEdit() {
        if (editDialog != null) {
            if (editDialog.isShowing()) {
                editDialog.dismiss();
            }
            editDialog = null;
        }
    }

    /** Lets the user pick the HTML bookmark file to import, or the one to export to. */
    private void startPicker(boolean isImport) {
        Intent intent = new Intent(isImport ? Intent.ACTION_OPEN_DOCUMENT : Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("text/html");
        if (!isImport) {
            intent.putExtra(Intent.EXTRA_TITLE, "bookmarks.html");
        }
        int code = isImport ? CODE_IMPORT : CODE_EXPORT;
        try {
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).startSubActivity(intent, code);
            } else {
                activity.startActivityForResult(intent, code);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            MainUtil.showToast(context, R.string.book_fail);
        }
    }

    /**
     * Takes the result of a file picker this list started: imports from or exports to the picked
     * file. False for a result that is not this list's.
     */
    public boolean handleResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != CODE_IMPORT && requestCode != CODE_EXPORT) {
            return false;
        }
        Uri uri = data == null ? null : data.getData();
        if (resultCode == Activity.RESULT_OK && uri != null && listView != null) {
            if (fileTask != null) {
                fileTask.cancel(false);
            }
            fileTask = new FileTask(this, requestCode == CODE_IMPORT, uri, listView.folderId);
            fileTask.execute();
        }
        return true;
    }

    /** The screen turned or changed size: the list takes its new height. */
    public void onConfigChanged(Configuration newConfig) {
        if (listView != null) {
            listView.updateConfig();
        }
    }

    /** Back goes to the folder above first. */
    @Override
    public void onBackPressed() {
        if (listView != null && listView.goUp()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void dismiss() {
        dismissEdit();
        if (fileTask != null) {
            fileTask.cancel(false);
            fileTask = null;
        }
        if (listView != null) {
            listView.release();
            listView = null;
        }
        super.dismiss();
    }

    /**
     * Imports an HTML bookmark file into a folder, or exports every bookmark of the current mode
     * to one; the result is the number of bookmarks, or -1 when the file could not be used.
     */
    public static class FileTask extends MyAsyncTask<Void, Void, Integer> {
        private final DialogWebBookList dialog;
        private final Context context;
        private final boolean isImport;
        private final Uri uri;
        private final long folderId;

        FileTask(DialogWebBookList dialog, boolean isImport, Uri uri, long folderId) {
            this.dialog = dialog;
            this.context = dialog.context.getApplicationContext();
            this.isImport = isImport;
            this.uri = uri;
            this.folderId = folderId;
        }

        @Override
        public Integer doInBackground(Void... params) {
            try {
                if (isImport) {
                    Document doc;
                    try (InputStream input = context.getContentResolver().openInputStream(uri)) {
                        if (input == null) {
                            return -1;
                        }
                        doc = Jsoup.parse(input, null, "");
                    }
                    Element list = doc.selectFirst("dl");
                    return list == null ? 0 : importList(list, folderId);
                }
                StringBuilder html = new StringBuilder();
                html.append("<!DOCTYPE NETSCAPE-Bookmark-file-1>\n")
                        .append("<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=UTF-8\">\n")
                        .append("<TITLE>Bookmarks</TITLE>\n<H1>Bookmarks</H1>\n");
                int count = exportList(html, 0L, 0);
                try (OutputStream output = context.getContentResolver().openOutputStream(uri, "w")) {
                    if (output == null) {
                        return -1;
                    }
                    output.write(html.toString().getBytes(StandardCharsets.UTF_8));
                }
                return count;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return -1;
        }

        /**
         * Adds the links and folders of a DL list to the folder parent; a folder already there
         * by that name takes the contents, and an address already bookmarked is left out.
         */
        private int importList(Element list, long parent) {
            int count = 0;
            List<MainListView.ListItem> present = MainListLoader.readFolder(context, parent);
            for (Element entry : list.children()) {
                if (cancelled) {
                    break;
                }
                if (!"dt".equals(entry.normalName())) {
                    continue;
                }
                Element head = getChild(entry, "h3");
                Element link = getChild(entry, "a");
                if (head != null) {
                    String name = head.text().trim();
                    if (name.isEmpty()) {
                        name = context.getString(android.R.string.untitled);
                    }
                    long id = 0L;
                    for (MainListView.ListItem item : present) {
                        if (item.isDir && name.equals(item.title)) {
                            id = item.id;
                            break;
                        }
                    }
                    if (id <= 0L) {
                        id = DbBookWeb.addBook(context, parent, true, null, name, null);
                    }
                    if (id <= 0L) {
                        continue;
                    }
                    Element sub = getChild(entry, "dl");
                    if (sub == null) {
                        Element next = entry.nextElementSibling();
                        if (next != null && "dl".equals(next.normalName())) {
                            sub = next;
                        }
                    }
                    if (sub != null) {
                        count += importList(sub, id);
                    }
                } else if (link != null) {
                    String url = MainUtil.getValidUrl(link.attr("href"));
                    if (url == null || DbBookWeb.isBookmarked(context, url)) {
                        continue;
                    }
                    String title = link.text().trim();
                    if (title.isEmpty()) {
                        title = MainUtil.getTitleFromUrl(url, true);
                    }
                    if (DbBookWeb.addBook(context, parent, false, url, title, null) > 0L) {
                        count++;
                    }
                }
            }
            return count;
        }

        private static Element getChild(Element element, String tag) {
            for (Element child : element.children()) {
                if (tag.equals(child.normalName())) {
                    return child;
                }
            }
            return null;
        }

        /** Writes the folder parent as a DL list, its folders within; returns the bookmarks written. */
        private int exportList(StringBuilder html, long parent, int depth) {
            String indent = "    ".repeat(depth);
            int count = 0;
            html.append(indent).append("<DL><p>\n");
            // the bound stops a loop of folders held by each other
            if (depth < 100) {
                for (MainListView.ListItem item : MainListLoader.readFolder(context, parent)) {
                    if (cancelled) {
                        break;
                    }
                    String title = item.title == null ? "" : TextUtils.htmlEncode(item.title);
                    if (item.isDir) {
                        html.append(indent).append("    <DT><H3>").append(title).append("</H3>\n");
                        count += exportList(html, item.id, depth + 1);
                    } else if (!TextUtils.isEmpty(item.path)) {
                        html.append(indent).append("    <DT><A HREF=\"").append(TextUtils.htmlEncode(item.path))
                                .append("\">").append(title).append("</A>\n");
                        count++;
                    }
                }
            }
            html.append(indent).append("</DL><p>\n");
            return count;
        }

        @Override
        public void onPostExecute(Integer count) {
            if (dialog.fileTask == this) {
                dialog.fileTask = null;
            }
            if (count == null || count < 0) {
                MainUtil.showToast(context, R.string.book_fail);
                return;
            }
            String text = context.getResources().getQuantityString(
                    isImport ? R.plurals.book_import_done : R.plurals.book_export_done, count, count);
            MainUtil.showToast(context, text, Toast.LENGTH_SHORT);
            if (isImport) {
                if (dialog.listView != null) {
                    dialog.listView.refresh(false, false);
                }
                MainUtil.notifyBookChanged(context, false);
            }
        }
    }
}
