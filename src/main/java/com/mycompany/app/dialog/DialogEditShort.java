package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditText;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyRoundImage;

import java.io.InputStream;

/**
 * Bottom sheet that puts a shortcut to a page on the home screen: name, address and icon. The
 * icon is the page's icon (also one that comes in while the sheet is open, see iconEnabled), a
 * letter icon, or an image picked from the gallery or taken with the camera (results through
 * handleResult and onPermissionResult). Add asks the launcher to pin the shortcut.
 */
public class DialogEditShort extends MyDialogBottom {

    /** Asked for the page's icon; told when the pin request went out to the launcher. */
    public interface EditShortListener {
        void onShortcut();

        Bitmap getIcon();
    }

    /** Request code of the gallery pick and of the camera capture. */
    private static final int CODE_IMAGE = 13;
    /** Request code of the camera permission. */
    private static final int CODE_CAMERA = 24;
    /** Size in pixels of a picked image as a shortcut icon. */
    private static final int ICON_SIZE = 192;

    private Activity activity;
    private Context context;
    private EditShortListener listener;
    /** EXTRA_START of the shortcut's launch intent; 0 for a plain start. */
    private int startMode;

    public MyRoundImage iconView;
    /** Whether a page icon may still replace the shown icon (false once the user chose one). */
    public boolean iconEnabled = true;
    /** Whether iconView shows the letter icon rather than an image. */
    public boolean defaultIcon = true;
    private MyEditText nameEdit;
    private MyEditText urlEdit;
    private MyLineText cancelView;
    private MyLineText applyView;
    private PopupMenu iconPopup;
    /** Where the camera writes the photo, until its result comes back. */
    private Uri captureUri;

    public DialogEditShort(Activity activity, String url, String title, int startMode,
            EditShortListener listener) {
        super(activity);
        this.activity = activity;
        this.context = getContext();
        this.listener = listener;
        this.startMode = startMode;

        View layoutView = View.inflate(context, R.layout.dialog_edit_short, null);
        TextView titleView = layoutView.findViewById(R.id.title_view);
        iconView = layoutView.findViewById(R.id.icon_view);
        nameEdit = layoutView.findViewById(R.id.name_edit);
        urlEdit = layoutView.findViewById(R.id.url_edit);
        cancelView = layoutView.findViewById(R.id.cancel_view);
        applyView = layoutView.findViewById(R.id.apply_view);

        DialogUtil.setBlack(titleView, nameEdit, urlEdit);
        nameEdit.setHintTextColor(DialogUtil.grayColor());
        urlEdit.setHintTextColor(DialogUtil.grayColor());
        DialogUtil.setButtons(cancelView, applyView);

        nameEdit.setText(title);
        urlEdit.setText(url);
        Bitmap icon = listener != null ? listener.getIcon() : null;
        if (MainUtil.isValidBitmap(icon)) {
            defaultIcon = false;
            iconView.setImageBitmap(icon);
        } else {
            setLetterIcon();
        }

        iconView.setOnClickListener(v -> showIconMenu(v));
        cancelView.setOnClickListener(v -> dismiss());
        applyView.setOnClickListener(v -> addShortcut());

        setContentView(layoutView);
    }

    /** The letter of the name (or the address) on the default colour. */
    private void setLetterIcon() {
        if (iconView == null) {
            return;
        }
        String name = MainUtil.getEditText(nameEdit, true);
        if (TextUtils.isEmpty(name)) {
            name = MainUtil.getEditText(urlEdit, true);
        }
        defaultIcon = true;
        iconView.setIconWithName(MainApp.defaultIconColor, R.drawable.outline_public_black_24, name);
    }

    private void showIconMenu(View anchor) {
        if (activity == null || iconPopup != null) {
            return;
        }
        iconPopup = DialogUtil.popupMenu(activity, anchor);
        Menu menu = iconPopup.getMenu();
        final Bitmap pageIcon = listener != null ? listener.getIcon() : null;
        if (MainUtil.isValidBitmap(pageIcon)) {
            menu.add(0, 0, 0, R.string.short_icon_page);
        }
        menu.add(0, 1, 0, R.string.short_icon_letter);
        menu.add(0, 2, 0, R.string.short_icon_gallery);
        menu.add(0, 3, 0, R.string.short_icon_camera);
        iconPopup.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case 0:
                    if (iconView != null) {
                        iconEnabled = true;
                        defaultIcon = false;
                        iconView.setImageBitmap(pageIcon);
                    }
                    break;
                case 1:
                    // The user chose the letter: page icons no longer replace it.
                    iconEnabled = false;
                    setLetterIcon();
                    break;
                case 2:
                    MainUtil.pickImageFromGallery(activity, false, CODE_IMAGE);
                    break;
                default:
                    // Without the permission the camera opens once it is granted.
                    if (!MainUtil.requestCameraPermission(activity, CODE_CAMERA)) {
                        captureUri = MainUtil.openCamera(activity, false, CODE_IMAGE);
                    }
                    break;
            }
            return true;
        });
        iconPopup.setOnDismissListener(popup -> iconPopup = null);
        iconPopup.show();
    }

    /**
     * The picked or taken image comes back here; true when the result was this sheet's. The
     * image is read off the main thread and then shown as the icon.
     */
    public boolean handleResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != CODE_IMAGE) {
            return false;
        }
        Uri uri = captureUri;
        captureUri = null;
        if (resultCode != Activity.RESULT_OK || context == null) {
            return true;
        }
        if (data != null && data.getData() != null) {
            uri = data.getData();
        }
        if (uri == null) {
            MainUtil.showToast(context, R.string.invalid_path);
            return true;
        }
        final Uri imageUri = uri;
        final Context appContext = context.getApplicationContext();
        new Thread(() -> {
            final Bitmap bitmap = loadIcon(appContext, imageUri, ICON_SIZE);
            MyRoundImage view = iconView;
            if (view == null) {
                return;
            }
            view.post(() -> {
                if (iconView == null) {
                    return;
                }
                if (!MainUtil.isValidBitmap(bitmap)) {
                    MainUtil.showToast(context, R.string.invalid_path);
                    return;
                }
                iconEnabled = false;
                defaultIcon = false;
                iconView.setImageBitmap(bitmap);
            });
        }).start();
        return true;
    }

    /** The answer to the camera permission; true when the request was this sheet's. */
    public boolean onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != CODE_CAMERA) {
            return false;
        }
        if (grantResults != null && grantResults.length > 0 && grantResults[0] == 0) {
            captureUri = MainUtil.openCamera(activity, false, CODE_IMAGE);
        }
        return true;
    }

    /**
     * An image as a square icon of size pixels: the middle square of the image, scaled. Null
     * when it can't be read.
     */
    static Bitmap loadIcon(Context context, Uri uri, int size) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream input = context.getContentResolver().openInputStream(uri);
            if (input == null) {
                return null;
            }
            BitmapFactory.decodeStream(input, null, options);
            input.close();
            int shortSide = Math.min(options.outWidth, options.outHeight);
            if (shortSide <= 0) {
                return null;
            }
            // Read at the smallest power-of-two reduction that still covers the icon size.
            int sample = 1;
            while (shortSide / (sample * 2) >= size) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            input = context.getContentResolver().openInputStream(uri);
            if (input == null) {
                return null;
            }
            Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
            input.close();
            if (bitmap == null) {
                return null;
            }
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
                    (bitmap.getHeight() - side) / 2, side, side);
            return Bitmap.createScaledBitmap(square, Math.min(size, side), Math.min(size, side), true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** The icon as shown (round, with its letter or background), drawn at ICON_SIZE. */
    private Bitmap drawIcon() {
        if (iconView == null || iconView.getWidth() == 0 || iconView.getHeight() == 0) {
            return null;
        }
        try {
            Bitmap bitmap = Bitmap.createBitmap(ICON_SIZE, ICON_SIZE, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.scale((float) ICON_SIZE / iconView.getWidth(), (float) ICON_SIZE / iconView.getHeight());
            iconView.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }

    private void addShortcut() {
        if (context == null) {
            return;
        }
        String url = MainUtil.getEditText(urlEdit, true);
        if (TextUtils.isEmpty(url)) {
            MainUtil.showToast(context, R.string.book_url_invalid);
            return;
        }
        String name = MainUtil.getEditText(nameEdit, true);
        if (TextUtils.isEmpty(name)) {
            name = MainUtil.getTitleFromUrl(url, true);
        }
        if (TextUtils.isEmpty(name)) {
            name = url;
        }
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            MainUtil.showToast(context, R.string.not_supported);
            return;
        }
        // The letter follows the name as finally entered.
        if (defaultIcon) {
            setLetterIcon();
        }
        Intent intent = MainUtil.getMainIntent(context);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        if (startMode != 0) {
            intent.putExtra("EXTRA_START", startMode);
        }
        ShortcutInfoCompat.Builder builder = new ShortcutInfoCompat.Builder(context,
                "short_" + System.currentTimeMillis())
                .setShortLabel(name)
                .setIntent(intent);
        Bitmap icon = drawIcon();
        if (MainUtil.isValidBitmap(icon)) {
            builder.setIcon(IconCompat.createWithBitmap(icon));
        } else {
            builder.setIcon(IconCompat.createWithResource(context, R.drawable.outline_public_black_24));
        }
        boolean sent = false;
        try {
            sent = ShortcutManagerCompat.requestPinShortcut(context, builder.build(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!sent) {
            MainUtil.showToast(context, R.string.not_supported);
            return;
        }
        EditShortListener shortListener = listener;
        dismiss();
        if (shortListener != null) {
            shortListener.onShortcut();
        }
    }

    @Override
    public void dismiss() {
        // A null context means dismiss already ran.
        if (context == null) {
            return;
        }
        if (iconPopup != null) {
            iconPopup.dismiss();
            iconPopup = null;
        }
        context = null;
        activity = null;
        listener = null;
        DialogUtil.release(iconView, cancelView, applyView);
        iconView = null;
        nameEdit = null;
        urlEdit = null;
        super.dismiss();
    }
}
