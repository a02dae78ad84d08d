package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookQuick;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainListLoader;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.quick.QuickAdapter;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyDialogLinear;
import com.mycompany.app.view.MyEditText;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyRoundImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

/**
 * Bottom sheet that adds the current page to the quick-access page, or edits an entry of it
 * (name, address and icon) or a folder (name only). The icon is the site icon, a letter on a
 * chosen colour, a built-in icon, or an image from the gallery or the camera: the activity
 * receives that pick (request code 9, camera permission 29), crops it and hands the file back
 * through setIcon. Save writes the entry to DbBookQuick in the current mode and tells the
 * listener, which closes the sheet.
 */
public class DialogQuickEdit extends MyDialogBottom {

    /** Told of a saved entry; the listener closes the sheet. */
    public interface QuickEditListener {
        /**
         * A new entry was stored at index (its place in the quick list); icon is its icon value
         * as stored (built-in icon number, letter colour, or 0 for an image or the site icon).
         */
        void onQuickAdded(String url, String title, int icon, int index);

        /**
         * The entry at index was changed: its new address (null for a folder) and name, the file
         * of a newly picked icon image (null when the icon is not a new image; the stored icon
         * tells the rest), and a folder's entries as they were given.
         */
        void onQuickEdited(String url, String title, String iconPath, int index,
                List<QuickAdapter.QuickSubItem> subList);
    }

    private static final String TABLE = "DbBookQuick_table";
    /** What write returns when another entry has the address. */
    private static final int RESULT_EXISTS = -2;
    /** Request code of the icon image pick and capture, handled by the activity. */
    private static final int CODE_IMAGE = 9;
    /** Request code of the camera permission, handled by the activity. */
    private static final int CODE_CAMERA = 29;
    /** Size in pixels an icon image is kept at. */
    private static final int ICON_SIZE = 192;
    /** Colours offered for a letter icon. */
    private static final int[] COLORS = {
            0xFFE53935, 0xFFFB8C00, 0xFFFDD835, 0xFF43A047,
            0xFF00ACC1, 0xFF1E88E5, 0xFF8E24AA, 0xFF757575};

    /** The activity when it can start sub-screens (the cropper); null otherwise. */
    public MainActivity activity;
    public Context context;
    private QuickEditListener listener;
    private boolean isFolder;
    /** Address the sheet was opened with. */
    public String url;
    private int index;
    private boolean isEdit;
    private List<QuickAdapter.QuickSubItem> subList;

    private MyDialogLinear mainLayout;
    public MyRoundImage iconView;
    private MyEditText nameEdit;
    private MyEditText urlEdit;
    private MyLineText cancelView;
    private MyLineText applyView;
    private PopupMenu iconPopup;

    /** Where the camera writes the photo, until the activity reads the result. */
    public Uri pickUri;
    /** File the cropper writes the picked image to, until its result comes back. */
    public String cropPath;
    /** The user picked an icon image. */
    public boolean iconChanged;
    public boolean isSaving;
    public boolean isClosing;
    /** A page icon was taken; later page icons are ignored. */
    public boolean iconLoaded;
    /** The icon image; null for a letter or built-in icon. */
    public Bitmap iconBitmap;
    /** Colour of the letter icon; 0 when the icon is not a letter on a chosen colour. */
    public int iconBack;
    /** Built-in icon number (DbBookQuick.getIconRes); 0 for none. */
    private int iconNum;
    /** File of the icon image given to setIcon. */
    private String iconPath;

    /**
     * isEdit edits the entry at index (a folder with isFolder, whose entries are subList);
     * otherwise url, title and the page's favicon fill a new entry.
     */
    public DialogQuickEdit(Activity activity, boolean isFolder, String url, String title, Bitmap favicon,
            int index, boolean isEdit, List<QuickAdapter.QuickSubItem> subList, QuickEditListener listener) {
        super(activity);
        this.activity = activity instanceof MainActivity ? (MainActivity) activity : null;
        this.context = getContext();
        this.isFolder = isFolder;
        this.url = url;
        this.index = index;
        this.isEdit = isEdit;
        this.subList = subList;
        this.listener = listener;

        View layoutView = View.inflate(context, R.layout.dialog_quick_edit, null);
        mainLayout = (MyDialogLinear) layoutView;
        TextView titleView = layoutView.findViewById(R.id.title_view);
        iconView = layoutView.findViewById(R.id.icon_view);
        nameEdit = layoutView.findViewById(R.id.name_edit);
        urlEdit = layoutView.findViewById(R.id.url_edit);
        LinearLayout colorFrame = layoutView.findViewById(R.id.color_frame);
        cancelView = layoutView.findViewById(R.id.cancel_view);
        applyView = layoutView.findViewById(R.id.apply_view);

        DialogUtil.setBlack(titleView, nameEdit, urlEdit);
        nameEdit.setHintTextColor(DialogUtil.grayColor());
        urlEdit.setHintTextColor(DialogUtil.grayColor());
        DialogUtil.setButtons(cancelView, applyView);

        nameEdit.setText(title);
        if (isFolder) {
            titleView.setText(R.string.quick_folder_edit);
            iconView.setVisibility(View.GONE);
            urlEdit.setVisibility(View.GONE);
            colorFrame.setVisibility(View.GONE);
            nameEdit.setImeOptions(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        } else {
            titleView.setText(isEdit ? R.string.quick_edit : R.string.quick_add);
            urlEdit.setText(url);
            if (isEdit) {
                // An entry keeps its own icon: page icons don't replace it.
                iconLoaded = true;
                loadStoredIcon();
            } else {
                iconLoaded = MainUtil.isValidBitmap(favicon);
                setIcon(null, MainUtil.getHost(url, true), favicon, 0, 0);
            }
            addColors(colorFrame);
            iconView.setOnClickListener(v -> showIconMenu(v));
        }

        cancelView.setOnClickListener(v -> dismiss());
        applyView.setOnClickListener(v -> save());

        setContentView(layoutView);
    }

    private String getTitleText() {
        String title = MainUtil.getEditText(nameEdit, true);
        return TextUtils.isEmpty(title) ? MainUtil.getEditText(urlEdit, true) : title;
    }

    /**
     * Shows an icon: the image file at path, else bitmap, else built-in icon iconNum, else the
     * letter of the name on colour back, else the cached site icon of host, else the letter on
     * the default colour.
     */
    public void setIcon(String path, String host, Bitmap bitmap, int back, int iconNum) {
        if (iconView == null || context == null) {
            return;
        }
        iconBitmap = null;
        iconBack = 0;
        this.iconNum = 0;
        if (!TextUtils.isEmpty(path)) {
            Bitmap file = DialogEditShort.loadIcon(context, Uri.fromFile(new File(path)), ICON_SIZE);
            if (MainUtil.isValidBitmap(file)) {
                bitmap = file;
                iconPath = path;
            }
        }
        if (MainUtil.isValidBitmap(bitmap)) {
            iconBitmap = bitmap;
            iconView.setBackColor(0);
            iconView.setImageBitmap(bitmap);
            return;
        }
        if (iconNum > 0) {
            this.iconNum = iconNum;
            iconView.setBackColor(0);
            iconView.setImageResource(DbBookQuick.getIconRes(iconNum));
            return;
        }
        if (back != 0) {
            iconBack = back;
            iconView.setTextIcon(back, getTitleText());
            return;
        }
        Bitmap cached = MainListLoader.getCachedIcon(MainUtil.getHostKey(host), MainApp.iconSize);
        if (MainUtil.isValidBitmap(cached)) {
            iconBitmap = cached;
            iconView.setBackColor(0);
            iconView.setImageBitmap(cached);
            return;
        }
        iconView.setIconWithName(MainApp.defaultIconColor, R.drawable.outline_public_black_24, getTitleText());
    }

    /**
     * The stored icon of the entry at index: its image, else its icon value (_rsv4: a built-in
     * icon number 1 to 5 or a letter colour).
     */
    private void loadStoredIcon() {
        Bitmap bitmap = null;
        int value = 0;
        Cursor cursor = null;
        try {
            cursor = DbUtil.query(DbBookQuick.getInstance(context).getWritableDatabase(), TABLE,
                    new String[]{"_icon", "_rsv4"}, "_order=? AND _secret=?",
                    new String[]{Integer.toString(index), secretArg()}, null);
            if (cursor != null && cursor.moveToFirst()) {
                byte[] bytes = cursor.getBlob(cursor.getColumnIndex("_icon"));
                if (bytes != null && bytes.length > 0) {
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                }
                value = cursor.getInt(cursor.getColumnIndex("_rsv4"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        boolean isNumber = value >= 1 && value <= 5;
        setIcon(null, MainUtil.getHost(url, true), bitmap, isNumber ? 0 : value, isNumber ? value : 0);
    }

    private static String secretArg() {
        return PrefSync.secretMode ? "1" : "0";
    }

    /** The colour swatches: a tap makes the icon the name's letter on that colour. */
    private void addColors(LinearLayout colorFrame) {
        int size = Math.round(28 * context.getResources().getDisplayMetrics().density);
        for (final int color : COLORS) {
            View swatch = new View(context);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(color);
            swatch.setBackground(circle);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, size, 1);
            swatch.setLayoutParams(params);
            swatch.setOnClickListener(v -> {
                if (iconView == null || isSaving) {
                    return;
                }
                iconChanged = false;
                iconPath = null;
                setIcon(null, null, null, color, 0);
            });
            // The swatch keeps its round shape in the weighted slot.
            LinearLayout slot = new LinearLayout(context);
            slot.setGravity(android.view.Gravity.CENTER);
            slot.addView(swatch, new LinearLayout.LayoutParams(size, size));
            colorFrame.addView(slot, params);
        }
    }

    private void showIconMenu(View anchor) {
        if (iconPopup != null || isSaving) {
            return;
        }
        iconPopup = DialogUtil.popupMenu(context, anchor);
        Menu menu = iconPopup.getMenu();
        final String host = MainUtil.getHost(MainUtil.getEditText(urlEdit, true), true);
        final Bitmap siteIcon = MainListLoader.getCachedIcon(MainUtil.getHostKey(host), MainApp.iconSize);
        if (MainUtil.isValidBitmap(siteIcon)) {
            menu.add(0, 0, 0, R.string.quick_icon_site);
        }
        if (activity != null) {
            menu.add(0, 1, 0, R.string.short_icon_gallery);
            menu.add(0, 2, 0, R.string.short_icon_camera);
        }
        iconPopup.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case 0:
                    iconChanged = false;
                    iconPath = null;
                    setIcon(null, host, siteIcon, 0, 0);
                    break;
                case 1:
                    pickUri = null;
                    MainUtil.pickImageFromGallery(activity, false, CODE_IMAGE);
                    break;
                default:
                    // Without the permission the activity opens the camera once it is granted.
                    if (!MainUtil.requestCameraPermission(activity, CODE_CAMERA)) {
                        pickUri = MainUtil.openCamera(activity, false, CODE_IMAGE);
                    }
                    break;
            }
            return true;
        });
        iconPopup.setOnDismissListener(popup -> iconPopup = null);
        iconPopup.show();
    }

    private static byte[] toPng(Bitmap bitmap) {
        if (!MainUtil.isValidBitmap(bitmap)) {
            return null;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    /** Checks the fields and writes the entry off the main thread; the sheet stays busy meanwhile. */
    private void save() {
        if (context == null || isSaving) {
            return;
        }
        final String newUrl;
        if (isFolder) {
            newUrl = null;
        } else {
            newUrl = MainUtil.getValidUrl(MainUtil.getEditText(urlEdit, true));
            if (TextUtils.isEmpty(newUrl)) {
                MainUtil.showToast(context, R.string.book_url_invalid);
                return;
            }
        }
        String name = MainUtil.getEditText(nameEdit, true);
        if (TextUtils.isEmpty(name)) {
            name = isFolder ? null : MainUtil.getTitleFromUrl(newUrl, true);
        }
        if (TextUtils.isEmpty(name)) {
            MainUtil.showToast(context, R.string.input_name);
            return;
        }
        final String title = name;
        final byte[] iconBytes = toPng(iconBitmap);
        final int iconValue = iconNum > 0 ? iconNum : iconBack;
        final String newIconPath = iconChanged ? iconPath : null;
        final boolean secret = PrefSync.secretMode;
        final Context appContext = context.getApplicationContext();

        isSaving = true;
        mainLayout.setLoading(true);
        new Thread(() -> {
            final int result = isFolder ? index : write(appContext, newUrl, title, iconBytes, iconValue, secret);
            View view = mainLayout;
            if (view == null) {
                return;
            }
            view.post(() -> {
                isSaving = false;
                if (mainLayout == null) {
                    return;
                }
                mainLayout.setLoading(false);
                if (result == RESULT_EXISTS) {
                    MainUtil.showToast(context, R.string.quick_exists);
                    return;
                }
                if (result < 0) {
                    MainUtil.showToast(context, R.string.quick_save_fail);
                    return;
                }
                QuickEditListener editListener = listener;
                if (editListener == null) {
                    dismiss();
                } else if (isEdit) {
                    editListener.onQuickEdited(newUrl, title, newIconPath, index, subList);
                } else {
                    editListener.onQuickAdded(newUrl, title, iconValue, result);
                }
            });
        }).start();
    }

    /**
     * Inserts the new entry after the last one of the mode, or updates the entry at index. The
     * entry's index, RESULT_EXISTS when another entry has the address, -1 on failure.
     */
    private int write(Context appContext, String newUrl, String title, byte[] iconBytes, int iconValue,
            boolean secret) {
        String secretArg = secret ? "1" : "0";
        // An address is kept once; an edit may keep its own.
        if ((!isEdit || !newUrl.equals(url)) && DbBookQuick.exists(appContext, newUrl)) {
            return RESULT_EXISTS;
        }
        ContentValues values = new ContentValues();
        values.put("_path", newUrl);
        values.put("_title", title);
        if (iconBytes != null) {
            values.put("_icon", iconBytes);
        } else {
            values.putNull("_icon");
        }
        values.put("_rsv4", iconValue);
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DbBookQuick.getInstance(appContext).getWritableDatabase();
            if (isEdit) {
                int count = DbUtil.update(db, TABLE, values, "_order=? AND _secret=?",
                        new String[]{Integer.toString(index), secretArg});
                return count > 0 ? index : -1;
            }
            int order = 0;
            cursor = DbUtil.query(db, TABLE, new String[]{"_order"}, "_secret=?",
                    new String[]{secretArg}, "_order DESC");
            if (cursor != null && cursor.moveToFirst()) {
                order = cursor.getInt(0) + 1;
            }
            values.put("_order", order);
            values.put("_secret", secret ? 1 : 0);
            return DbUtil.insert(db, TABLE, values) != -1 ? order : -1;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    @Override
    public void dismiss() {
        // A null context means dismiss already ran.
        if (context == null) {
            return;
        }
        isClosing = true;
        if (iconPopup != null) {
            iconPopup.dismiss();
            iconPopup = null;
        }
        context = null;
        activity = null;
        listener = null;
        subList = null;
        mainLayout = null;
        DialogUtil.release(iconView, cancelView, applyView);
        iconView = null;
        nameEdit = null;
        urlEdit = null;
        iconBitmap = null;
        super.dismiss();
    }
}
