/*
 * Lists the images under the device's Pictures folder in two levels. The media store is queried,
 * the results are grouped by folder into albums, and each album row shows its picture count. A tap
 * on an album opens its picture names. A tap on a picture opens it in another app. Back returns
 * from an album to the album list. openAlbum tells which level is showing, and showRows redraws
 * from albums and albumNames. The sort entry switches between newest first and by name, saves the
 * choice and queries again.
 */
package com.mycompany.app.main.list;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefList;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The saved picture albums: the folders of the device's Pictures folder (where the album sheet
 * saves them) with their picture counts; a tap lists an album's pictures and a tap on one opens
 * it in a viewer app. EXTRA_TYPE is the order (PrefList.albumType): 0 newest first, 1 by name,
 * switched from the bar.
 */
public class MainListAlbum extends MainListBase {

    /**
     * The item id, also used as its order in the menu.
     */
    private static final int MENU_SORT = 10;

    /** One picture: its media store uri, name and type. */
    private static class Picture {
        String uri;
        String name;
        String mime;
    }

    private int sortType;
    /**
     * A LinkedHashMap keeps albums in the order the cursor first meets them. With newest first,
     * the album holding the newest picture leads.
     */
    private final Map<String, List<Picture>> albums = new LinkedHashMap<>();
    private List<String> albumNames = new ArrayList<>();
    /** The album whose pictures are shown; null while the albums are. */
    private String openAlbum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sortType = getIntent().getIntExtra("EXTRA_TYPE", 0);
        loadAlbums();
    }

    /** Reads the pictures under Pictures from the media store, grouped by folder. */
    private void loadAlbums() {
        albums.clear();
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE};
        String selection;
        String arg;
        // From Android 10 the path relative to storage, such as Pictures/Trips/, is matched. Older
        // versions match the absolute file path. The trailing "/%" keeps only files below
        // Pictures.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            selection = MediaStore.Images.Media.RELATIVE_PATH + " LIKE ?";
            arg = Environment.DIRECTORY_PICTURES + "/%";
        } else {
            selection = MediaStore.Images.Media.DATA + " LIKE ?";
            arg = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    .getAbsolutePath() + "/%";
        }
        // Type 1 sorts by folder and then file name. Any other value sorts by last change, newest
        // first.
        String order = sortType == 1
                ? MediaStore.Images.Media.BUCKET_DISPLAY_NAME + ", " + MediaStore.Images.Media.DISPLAY_NAME
                : MediaStore.Images.Media.DATE_MODIFIED + " DESC";
        Uri base = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // The cursor is closed by try-with-resources. query may return null, which the loop
        // condition checks.
        try (Cursor cursor = getContentResolver().query(base, columns, selection, new String[] {arg}, order)) {
            while (cursor != null && cursor.moveToNext()) {
                Picture picture = new Picture();
                picture.uri = ContentUris.withAppendedId(base, cursor.getLong(0)).toString();
                picture.name = cursor.getString(2);
                picture.mime = cursor.getString(3);
                // Cursor indexes follow the columns array: 0 id, 1 folder, 2 file name, 3 type.
                String album = cursor.getString(1);
                List<Picture> list = albums.get(album);
                if (list == null) {
                    list = new ArrayList<>();
                    albums.put(album, list);
                }
                list.add(picture);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Row indexes map to this list, so it must be rebuilt after every reload.
        albumNames = new ArrayList<>(albums.keySet());
        // If the open album has no pictures after a reload, the album list is shown instead.
        if (openAlbum != null && !albums.containsKey(openAlbum)) {
            openAlbum = null;
        }
        showRows();
    }

    private void showRows() {
        List<String> texts = new ArrayList<>();
        if (openAlbum == null) {
            setTitle(R.string.menu_album);
            for (String name : albumNames) {
                // For example, "Trips (12)".
                texts.add(name + " (" + albums.get(name).size() + ")");
            }
        } else {
            setTitle(openAlbum);
            for (Picture picture : albums.get(openAlbum)) {
                texts.add(picture.name);
            }
        }
        // No check boxes and no ticked row.
        setRows(texts, false, -1);
        // The rows are replaced when switching levels, so the list starts again at the top.
        listView.scrollToPosition(0);
    }

    @Override
    void onRowClick(int index) {
        if (openAlbum == null) {
            openAlbum = albumNames.get(index);
            showRows();
            return;
        }
        Picture picture = albums.get(openAlbum).get(index);
        if (!MainUtil.openFile(this, picture.uri, picture.mime, false, false)) {
            MainUtil.showToast(this, R.string.open_type_none);
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves an open album before it closes the screen.
        if (openAlbum != null) {
            openAlbum = null;
            showRows();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_SORT, MENU_SORT, R.string.album_sort_name)
                .setCheckable(true).setChecked(sortType == 1);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != MENU_SORT) {
            return super.onOptionsItemSelected(item);
        }
        // Flips 0 and 1; any other value becomes 1. The choice is stored in memory and in
        // preferences, and then the query runs again in the new order.
        sortType = sortType == 1 ? 0 : 1;
        item.setChecked(sortType == 1);
        PrefList.albumType = sortType;
        PrefSet.putInt(this, PrefSet.LIST, "mAlbumType", sortType);
        loadAlbums();
        return true;
    }
}
