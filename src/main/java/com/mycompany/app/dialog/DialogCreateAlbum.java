/*
 * Saves each address of an album into one picture folder named after the album, choosing one of
 * three routes. A folder the user picked gets files made through MainUri. Before Android 10, the
 * Pictures folder gets plain files that the media scanner is then told about. From Android 10, it
 * gets media store rows under Pictures/name. openSave sets albumName and albumDir, which saveItem
 * reads, so openSave has to run before any item is saved. onApply may first ask for the storage
 * permission and then resume the save in onPermissionResult.
 */
package com.mycompany.app.dialog;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.app.Activity;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Bottom sheet that saves every item of an album as a picture album: a folder of the album's name
 * in the device's Pictures folder, where gallery apps show it, or in a folder the user picks.
 * Before Android 10 the Pictures folder needs the storage permission, asked for here.
 */
public class DialogCreateAlbum extends DownAlbumSheet {

    /** Request code of the storage permission. */
    private static final int CODE_STORAGE = 26;

    // The folder picked for this album; null for the Pictures folder.
    private String pickedRoot;
    /**
     * Holds the album name while the permission request is open; it is null otherwise.
     */
    private String pendingName;

    private String albumName;
    /**
     * Non-null only on the pre-Android 10 Pictures route, where it marks that route for saveItem.
     */
    private File albumDir;

    /** title: the album's name; referer: its page; urlList: the addresses of its items. */
    public DialogCreateAlbum(Activity activity, String title, String referer, List<String> urlList) {
        super(activity, R.string.album_title, R.string.album_name, R.string.down_save,
                nameOf(title, null, "Album"), referer, urlList, false);
    }

    /** Takes the folder picked for this album (the download folder stays); false for other results. */
    @Override
    public boolean handleResult(int requestCode, int resultCode, Intent data) {
        // Other request codes return false so the caller can route them elsewhere; a cancelled
        // pick (null) keeps the current folder but still counts as handled.
        if (requestCode != DownFolder.CODE_PICK) {
            return false;
        }
        String picked = DownFolder.takeResult(context, resultCode, data);
        if (picked != null) {
            pickedRoot = picked;
            refreshPath();
        }
        return true;
    }

    /** Goes on with the save once the storage permission is granted; false for other requests. */
    public boolean onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != CODE_STORAGE) {
            return false;
        }
        // Cleared before use, so a repeated result cannot start a second save.
        String name = pendingName;
        pendingName = null;
        // An empty grantResults array, as from a cancelled request, is treated as a denial.
        if (grantResults != null && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (name != null) {
                startSave(name);
            }
        } else {
            MainUtil.showToast(context, R.string.album_permission);
        }
        return true;
    }

    @Override
    String getRoot() {
        if (pickedRoot != null) {
            return pickedRoot;
        }
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .getAbsolutePath();
    }

    @Override
    void onApply(String name) {
        // The permission is asked only for the Pictures folder on API 23 to 28; the name is kept
        // and the save continues once the permission result arrives.
        if (pickedRoot == null && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity != null
                && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            pendingName = name;
            activity.requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    CODE_STORAGE);
            return;
        }
        startSave(name);
    }

    @Override
    boolean openSave(Context appContext, String name) {
        albumName = name;
        albumDir = null;
        // Only this route makes a real directory; an existing one is reused, and a failed mkdirs
        // stops the whole save.
        if (pickedRoot == null && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            File dir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), name);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return false;
            }
            albumDir = dir;
        }
        return true;
    }

    @Override
    boolean saveItem(Context appContext, String url, String fileName, MyAsyncTask<?, ?, ?> task)
            throws Exception {
        InputStream input = DownFolder.openInput(appContext, url, referer);
        if (input == null) {
            return false;
        }
        // The picked folder takes priority, then the pre-Android 10 folder, otherwise the media
        // store.
        if (pickedRoot != null) {
            MainUri.UriItem item = MainUri.createItem(appContext, pickedRoot, albumName, fileName);
            if (item == null) {
                input.close();
                return false;
            }
            boolean done = write(input, DownFolder.openOutput(appContext, item.path), task);
            // Deletes the partly written file so a failed item leaves nothing behind.
            if (!done) {
                MainUtil.deleteFile(appContext, item.path);
            }
            return done;
        }
        if (albumDir != null) {
            return saveFile(appContext, input, fileName, task);
        }
        return saveMedia(appContext, input, fileName, task);
    }

    /** Before Android 10: a file in the album folder, made known to the gallery. */
    private boolean saveFile(Context appContext, InputStream input, String fileName,
            MyAsyncTask<?, ?, ?> task) throws Exception {
        File file = new File(albumDir, fileName);
        int dot = fileName.lastIndexOf('.');
        // Only a dot after the first character splits off an extension, so ".hidden" is kept whole
        // as the base name.
        String base = dot > 0 ? fileName.substring(0, dot) : fileName;
        String ext = dot > 0 ? fileName.substring(dot) : "";
        // Counts up until a free name is found, e.g. with "a.jpg" present, tries "a (1).jpg", then
        // "a (2).jpg".
        for (int count = 1; file.exists(); count++) {
            file = new File(albumDir, base + " (" + count + ")" + ext);
        }
        boolean done = write(input, new FileOutputStream(file), task);
        if (!done) {
            file.delete();
            return false;
        }
        // Without the scan, gallery apps would not list the new file until the next media scan.
        MediaScannerConnection.scanFile(appContext, new String[] {file.getAbsolutePath()}, null, null);
        return true;
    }

    /** From Android 10: a picture of the media store in Pictures/album. */
    private boolean saveMedia(Context appContext, InputStream input, String fileName,
            MyAsyncTask<?, ?, ?> task) throws Exception {
        ContentResolver resolver = appContext.getContentResolver();
        String mime = MainUtil.getMimeType(fileName);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        // Rows go into the Images collection, so a missing or non-image type is stored as
        // image/jpeg.
        values.put(MediaStore.MediaColumns.MIME_TYPE,
                mime != null && mime.startsWith("image/") ? mime : "image/jpeg");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH,
                Environment.DIRECTORY_PICTURES + "/" + albumName);
        // A pending row stays hidden from other apps until IS_PENDING is set back to 0 after the
        // write.
        values.put(MediaStore.MediaColumns.IS_PENDING, 1);
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            input.close();
            return false;
        }
        boolean done;
        try {
            done = write(input, resolver.openOutputStream(uri), task);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                input.close();
            } catch (Exception ignored) {
            }
            done = false;
        }
        if (!done) {
            resolver.delete(uri, null, null);
            return false;
        }
        values.clear();
        values.put(MediaStore.MediaColumns.IS_PENDING, 0);
        resolver.update(uri, values, null, null);
        return true;
    }

    /**
     * A null output closes the input and fails the item; a real output is closed even if the copy
     * throws.
     */
    private static boolean write(InputStream input, OutputStream output, MyAsyncTask<?, ?, ?> task)
            throws Exception {
        if (output == null) {
            input.close();
            return false;
        }
        try {
            return DownFolder.copy(input, output, task);
        } finally {
            output.close();
        }
    }

    @Override
    int closeSave(Context appContext, int saved, boolean cancelled) {
        // Returns the saved count unchanged, since every item's stream is already closed.
        return saved;
    }

    @Override
    void onSaveDone(int result) {
        // Shows the success message if at least one item was saved.
        MainUtil.showToast(context, result > 0 ? R.string.album_done : R.string.album_fail);
    }
}
