package com.mycompany.app.main;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * File and content-uri helpers for saving: a save root is either a folder path or a document
 * tree uri picked by the user, and a saved file is described by a UriItem.
 */
public class MainUri {

    private static final String MIME_DEFAULT = "application/octet-stream";

    /**
     * A file to save into or that was saved: its name, mime type, location (path: a document uri
     * under a picked tree, else a file path), its file-system path when known (filePath, else the
     * same as path), its size and, for a blob download, the page-produced data (itemId).
     */
    public static class UriItem {
        public String fileName;
        public String mimeType;
        public String path;
        public String filePath;
        public String itemId;
        public long size;
    }

    /** Whether the string refers to a file on the device: a file:// or content:// url or a path. */
    public static boolean isLocalFile(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.startsWith("/") || url.regionMatches(true, 0, "file://", 0, 7)
                || isContentUri(url);
    }

    /** Whether the string is a content:// uri. */
    public static boolean isContentUri(String path) {
        return path != null && path.regionMatches(true, 0, "content://", 0, 10);
    }

    /**
     * The save root for a picked folder: the tree uri string for a document tree, the path for a
     * file uri, else null.
     */
    public static String getPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        try {
            String treeId = DocumentsContract.getTreeDocumentId(uri);
            if (TextUtils.isEmpty(treeId)) {
                return null;
            }
            return DocumentsContract.buildTreeDocumentUri(uri.getAuthority(), treeId).toString();
        } catch (Exception e) {
            // not a tree uri
            return null;
        }
    }

    /**
     * Creates an empty file named name in the save root (inside the sub folder subDir when one is
     * given, made if missing) and returns it as an item. An existing name gets a " (n)" suffix.
     * Returns null when the file cannot be created.
     */
    public static UriItem createItem(Context context, String root, String subDir, String name) {
        if (context == null || TextUtils.isEmpty(root) || TextUtils.isEmpty(name)) {
            return null;
        }
        String mime = getMimeType(name);
        try {
            if (isContentUri(root)) {
                ContentResolver resolver = context.getContentResolver();
                Uri treeUri = Uri.parse(root);
                Uri parent = DocumentsContract.buildDocumentUriUsingTree(treeUri,
                        DocumentsContract.getTreeDocumentId(treeUri));
                if (!TextUtils.isEmpty(subDir)) {
                    parent = getChildDir(resolver, treeUri, parent, subDir);
                    if (parent == null) {
                        return null;
                    }
                }
                Uri docUri = DocumentsContract.createDocument(resolver, parent, mime, name);
                if (docUri == null) {
                    return null;
                }
                UriItem item = new UriItem();
                // The provider may rename the file to keep names unique
                String shown = queryString(resolver, docUri,
                        DocumentsContract.Document.COLUMN_DISPLAY_NAME);
                item.fileName = TextUtils.isEmpty(shown) ? name : shown;
                item.mimeType = mime;
                item.path = docUri.toString();
                String file = getDocFilePath(docUri);
                item.filePath = file != null ? file : item.path;
                return item;
            }

            File dir = TextUtils.isEmpty(subDir) ? toFile(root) : new File(toFile(root), subDir);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return null;
            }
            File file = new File(dir, name);
            int index = name.lastIndexOf('.');
            String base = index > 0 ? name.substring(0, index) : name;
            String ext = index > 0 ? name.substring(index) : "";
            for (int count = 1; !file.createNewFile(); count++) {
                file = new File(dir, base + " (" + count + ")" + ext);
            }
            UriItem item = new UriItem();
            item.fileName = file.getName();
            item.mimeType = mime;
            item.path = file.getAbsolutePath();
            item.filePath = item.path;
            return item;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The item for a file already saved at path, if it lies inside the save root; null otherwise.
     */
    public static UriItem findItem(Context context, String path, String root) {
        if (context == null || TextUtils.isEmpty(path) || TextUtils.isEmpty(root)) {
            return null;
        }
        try {
            UriItem item = new UriItem();
            item.path = path;
            if (isContentUri(path)) {
                Uri uri = Uri.parse(path);
                if (!DocumentsContract.isDocumentUri(context, uri)) {
                    return null;
                }
                String file = getDocFilePath(uri);
                if (isContentUri(root)) {
                    Uri treeUri = Uri.parse(root);
                    if (!TextUtils.equals(uri.getAuthority(), treeUri.getAuthority())
                            || !isChildId(DocumentsContract.getTreeDocumentId(treeUri),
                            DocumentsContract.getDocumentId(uri))) {
                        return null;
                    }
                } else if (file == null || !isChildFile(toFile(root), new File(file))) {
                    return null;
                }
                ContentResolver resolver = context.getContentResolver();
                item.fileName = queryString(resolver, uri, OpenableColumns.DISPLAY_NAME);
                String size = queryString(resolver, uri, OpenableColumns.SIZE);
                if (size != null && TextUtils.isDigitsOnly(size) && !size.isEmpty()) {
                    item.size = Long.parseLong(size);
                }
                item.filePath = file != null ? file : path;
            } else {
                File file = toFile(path);
                File rootFile;
                if (isContentUri(root)) {
                    Uri treeUri = Uri.parse(root);
                    String rootPath = getDocFilePath(DocumentsContract.buildDocumentUriUsingTree(
                            treeUri, DocumentsContract.getTreeDocumentId(treeUri)));
                    if (rootPath == null) {
                        return null;
                    }
                    rootFile = new File(rootPath);
                } else {
                    rootFile = toFile(root);
                }
                if (!isChildFile(rootFile, file)) {
                    return null;
                }
                item.fileName = file.getName();
                item.size = file.length();
                item.filePath = file.getAbsolutePath();
            }
            item.mimeType = getMimeType(item.fileName);
            return item;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Copies the file or content uri src into dst (a file path or content uri), appending with
     * append set, and deletes src after a successful copy with deleteSrc set. Returns whether
     * the copy succeeded.
     */
    public static boolean copyToUri(Context context, String src, String dst, boolean append,
            boolean deleteSrc) {
        if (context == null || TextUtils.isEmpty(src) || TextUtils.isEmpty(dst)) {
            return false;
        }
        ContentResolver resolver = context.getContentResolver();
        InputStream input = null;
        OutputStream output = null;
        boolean done = false;
        try {
            if (isContentUri(src)) {
                input = resolver.openInputStream(Uri.parse(src));
            } else {
                input = new FileInputStream(toFile(src));
            }
            if (isContentUri(dst)) {
                output = resolver.openOutputStream(Uri.parse(dst), append ? "wa" : "wt");
            } else {
                File file = toFile(dst);
                File parent = file.getParentFile();
                if (parent != null && !parent.isDirectory()) {
                    parent.mkdirs();
                }
                output = new FileOutputStream(file, append);
            }
            if (input != null && output != null) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = input.read(buffer)) != -1) {
                    output.write(buffer, 0, read);
                }
                output.flush();
                done = true;
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(input);
            if (!closeQuietly(output)) {
                done = false;
            }
        }
        if (done && deleteSrc) {
            try {
                if (isContentUri(src)) {
                    DocumentsContract.deleteDocument(resolver, Uri.parse(src));
                } else {
                    toFile(src).delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return done;
    }

    private static String getMimeType(String name) {
        if (!TextUtils.isEmpty(name)) {
            int index = name.lastIndexOf('.');
            if (index >= 0 && index < name.length() - 1) {
                String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                        name.substring(index + 1).toLowerCase(Locale.US));
                if (!TextUtils.isEmpty(mime)) {
                    return mime;
                }
            }
        }
        return MIME_DEFAULT;
    }

    private static File toFile(String path) {
        if (path.regionMatches(true, 0, "file://", 0, 7)) {
            String filePath = Uri.parse(path).getPath();
            return new File(filePath != null ? filePath : path.substring(7));
        }
        return new File(path);
    }

    /** The sub folder named name under parent (a document uri of the tree), made if missing. */
    private static Uri getChildDir(ContentResolver resolver, Uri treeUri, Uri parent, String name)
            throws Exception {
        Uri children = DocumentsContract.buildChildDocumentsUriUsingTree(treeUri,
                DocumentsContract.getDocumentId(parent));
        String[] projection = {DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                DocumentsContract.Document.COLUMN_DISPLAY_NAME,
                DocumentsContract.Document.COLUMN_MIME_TYPE};
        Cursor cursor = resolver.query(children, projection, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    if (name.equals(cursor.getString(1))
                            && DocumentsContract.Document.MIME_TYPE_DIR.equals(cursor.getString(2))) {
                        return DocumentsContract.buildDocumentUriUsingTree(treeUri, cursor.getString(0));
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return DocumentsContract.createDocument(resolver, parent,
                DocumentsContract.Document.MIME_TYPE_DIR, name);
    }

    private static String queryString(ContentResolver resolver, Uri uri, String column) {
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, new String[]{column}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * The file-system path of a document, for the providers whose ids map to files: external
     * storage ("primary:Download/a.png" or "1234-ABCD:a.png") and raw download ids
     * ("raw:/storage/..."). Null for others.
     */
    private static String getDocFilePath(Uri docUri) {
        String docId;
        try {
            docId = DocumentsContract.getDocumentId(docUri);
        } catch (Exception e) {
            return null;
        }
        if (TextUtils.isEmpty(docId)) {
            return null;
        }
        if (docId.startsWith("raw:")) {
            return docId.substring(4);
        }
        if (!"com.android.externalstorage.documents".equals(docUri.getAuthority())) {
            return null;
        }
        int index = docId.indexOf(':');
        if (index <= 0) {
            return null;
        }
        String volume = docId.substring(0, index);
        String rel = docId.substring(index + 1);
        String base = "primary".equalsIgnoreCase(volume)
                ? Environment.getExternalStorageDirectory().getAbsolutePath()
                : "/storage/" + volume;
        return rel.isEmpty() ? base : base + "/" + rel;
    }

    private static boolean isChildId(String treeId, String docId) {
        if (TextUtils.isEmpty(treeId) || TextUtils.isEmpty(docId) || treeId.equals(docId)) {
            return false;
        }
        // "primary:" is the volume root; below it ids go on without a slash
        if (treeId.endsWith(":") || treeId.endsWith("/")) {
            return docId.startsWith(treeId);
        }
        return docId.startsWith(treeId + "/");
    }

    private static boolean isChildFile(File root, File file) throws Exception {
        String rootPath = root.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        if (!rootPath.endsWith("/")) {
            rootPath += "/";
        }
        return filePath.startsWith(rootPath);
    }

    private static boolean closeQuietly(java.io.Closeable closeable) {
        if (closeable == null) {
            return true;
        }
        try {
            closeable.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
