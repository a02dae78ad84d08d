package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPath;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.soulbrowses.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * What the download sheets share: the save-folder row (the folder picker, whose result comes back
 * to the activity under CODE_PICK and from there to the open sheet's handleResult; the picked
 * folder as the download folder; the folder as text for the row), and the reading and writing of
 * the files the sheets save themselves.
 */
public final class DownFolder {

    /** Request code of the folder picker, as the activity routes it. */
    static final int CODE_PICK = 18;

    private DownFolder() {
    }

    /** Opens the system folder picker; false (with a toast) when no app offers one. */
    static boolean pick(Activity activity) {
        if (activity == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        try {
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).startSubActivity(intent, CODE_PICK);
            } else {
                activity.startActivityForResult(intent, CODE_PICK);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            MainUtil.showToast(activity, R.string.folder_pick_none);
        }
        return false;
    }

    /**
     * The folder a picker result holds, with its access kept; null when the pick was cancelled,
     * and null with a toast when the result holds no usable folder.
     */
    static String takeResult(Context context, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        Uri uri = data.getData();
        String root = uri == null ? null : MainUri.getPath(uri);
        if (TextUtils.isEmpty(root)) {
            MainUtil.showToast(context, R.string.invalid_path);
            return null;
        }
        MainUtil.takeUriPermission(context, data, uri);
        return root;
    }

    /** Makes root the download folder, stored with the path settings. */
    static void setDownRoot(Context context, String root) {
        if (TextUtils.isEmpty(root) || root.equals(PrefPath.mUriDown)) {
            return;
        }
        PrefPath.mUriDown = root;
        PrefSet.putString(context, PrefSet.PATH, "mUriDown", root);
    }

    /**
     * A save root as people read it: a folder path as it is, a picked tree as the storage path
     * it stands for ("primary:Download" is the Download folder of the device storage).
     */
    static String getPathText(String root) {
        if (TextUtils.isEmpty(root) || !MainUri.isContentUri(root)) {
            return root;
        }
        String treeId;
        try {
            treeId = DocumentsContract.getTreeDocumentId(Uri.parse(root));
        } catch (Exception e) {
            return root;
        }
        if (TextUtils.isEmpty(treeId)) {
            return root;
        }
        int index = treeId.indexOf(':');
        if (index <= 0) {
            return treeId;
        }
        String volume = treeId.substring(0, index);
        String rel = treeId.substring(index + 1);
        String base = "primary".equalsIgnoreCase(volume)
                ? Environment.getExternalStorageDirectory().getAbsolutePath()
                : "/storage/" + volume;
        return rel.isEmpty() ? base : base + "/" + rel;
    }

    /**
     * Opens the file at url for reading: a web address (requested with referer, when it is one),
     * a content uri or a file path. Null when it can't be read.
     */
    public static InputStream openInput(Context context, String url, String referer) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            if (URLUtil.isNetworkUrl(url)) {
                HttpURLConnection conn = MainUtil.openConnection(context, url);
                if (conn == null) {
                    return null;
                }
                if (URLUtil.isNetworkUrl(referer)) {
                    conn.setRequestProperty("Referer", referer);
                }
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    conn.disconnect();
                    return null;
                }
                return conn.getInputStream();
            }
            if (MainUri.isContentUri(url)) {
                return context.getContentResolver().openInputStream(Uri.parse(url));
            }
            if (url.regionMatches(true, 0, "file://", 0, 7)) {
                String path = Uri.parse(url).getPath();
                return path == null ? null : new FileInputStream(path);
            }
            if (url.startsWith("/")) {
                return new FileInputStream(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** Opens path (a file path or a document uri, as MainUri items hold) for writing from the start. */
    static OutputStream openOutput(Context context, String path) throws Exception {
        if (MainUri.isContentUri(path)) {
            OutputStream output = context.getContentResolver().openOutputStream(Uri.parse(path), "wt");
            if (output == null) {
                throw new java.io.IOException("no stream for " + path);
            }
            return output;
        }
        return new FileOutputStream(new File(path));
    }

    /** Copies input to output and closes input; false when task was cancelled meanwhile. */
    static boolean copy(InputStream input, OutputStream output, MyAsyncTask<?, ?, ?> task)
            throws Exception {
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                if (task != null && task.cancelled) {
                    return false;
                }
                output.write(buffer, 0, read);
            }
            return true;
        } finally {
            try {
                input.close();
            } catch (Exception e) {
                // already closed
            }
        }
    }

    /**
     * A file name for an album item at url, not yet in names (a " (n)" is added before the
     * extension when it is), added to names.
     */
    static String getItemName(String url, java.util.List<String> names) {
        String name;
        if (URLUtil.isNetworkUrl(url)) {
            name = MainUtil.getFileName(url, null, "image/*");
        } else {
            String text = Uri.decode(url);
            int index = text.lastIndexOf('/');
            name = MainUtil.getSafeName(index >= 0 ? text.substring(index + 1) : text);
            if (TextUtils.isEmpty(name)) {
                name = "image.jpg";
            }
        }
        String result = name;
        if (names.contains(result)) {
            int dot = name.lastIndexOf('.');
            String base = dot > 0 ? name.substring(0, dot) : name;
            String ext = dot > 0 ? name.substring(dot) : "";
            int count = 1;
            do {
                result = base + " (" + count + ")" + ext;
                count++;
            } while (names.contains(result));
        }
        names.add(result);
        return result;
    }
}
