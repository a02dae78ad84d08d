/*
 * Shows a finished capture bitmap full screen and writes it out as a PNG in one of two ways. Save
 * opens the system file picker, and its answer comes back through handleResult with SAVE_CODE.
 * Share writes to a file in the app's temp folder and then shares it. Both paths go through
 * startWrite, which sets capturing, shows the cover view and runs WriteTask; onWritten clears that
 * state and reports the outcome. dismiss cancels any running write and nulls context, which the
 * other methods read as the sign that the dialog is closed.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyLineRelative;

import java.io.File;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

/**
 * Full-screen dialog with a capture of the page: the visible screen, or (fromScroll) the web
 * view drawn whole at half size, shown fitted to the width and scrolling. The image can be saved
 * as a PNG where the user picks (system file picker, answered through handleResult) or shared.
 * While it is being written, capturing is true (the browser keeps the screen on meanwhile).
 */
public class DialogCapture extends Dialog {

    /** Request code of the file picker that saves the capture. */
    public static final int SAVE_CODE = 27;

    /**
     * Set by startWrite and cleared by onWritten or dismiss; while true, a second write and the
     * save picker are refused.
     */
    public boolean capturing;

    private Activity activity;
    /**
     * Null once dismissed; dismiss, handleResult and onWritten all check it before touching views
     * or showing toasts.
     */
    private Context context;
    private Bitmap bitmap;
    private boolean fromScroll;
    private String title;
    /**
     * The write in progress, kept so dismiss can cancel it.
     */
    private WriteTask task;

    private LinearLayout mainLayout;
    private MyLineRelative titleFrame;
    private ImageView closeView;
    private ImageView shareView;
    private ImageView saveView;
    private ImageView imageView;
    private MyCoverView loadView;

    public DialogCapture(Activity activity, Bitmap bitmap, boolean fromScroll, String title) {
        // The theme is fixed when the dialog is built, so a later theme change is not reflected
        // until it is opened again.
        super(activity, MainApp.isDarkTheme ? android.R.style.Theme_DeviceDefault_NoActionBar
                : android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        this.activity = activity;
        this.context = getContext();
        this.bitmap = bitmap;
        this.fromScroll = fromScroll;
        this.title = title;

        View layoutView = View.inflate(context, R.layout.dialog_capture, null);
        mainLayout = layoutView.findViewById(R.id.main_layout);
        titleFrame = layoutView.findViewById(R.id.title_frame);
        closeView = layoutView.findViewById(R.id.icon_close);
        TextView titleView = layoutView.findViewById(R.id.title_text);
        shareView = layoutView.findViewById(R.id.icon_share);
        saveView = layoutView.findViewById(R.id.icon_save);
        imageView = layoutView.findViewById(R.id.image_view);
        loadView = layoutView.findViewById(R.id.load_view);

        // The same colour goes on the layout and on the window, so no other colour shows around a
        // screen capture that does not fill the screen.
        int back = MainApp.isDarkTheme ? MainApp.darkBgColor : MainApp.bgColorLight;
        mainLayout.setBackgroundColor(back);
        titleFrame.setBackgroundColor(MainApp.isDarkTheme ? MainApp.darkBgColor : Color.WHITE);
        titleView.setTextColor(DialogUtil.textColor());
        DialogUtil.setIcons(DialogUtil.textColor(), closeView, shareView, saveView);
        titleView.setText(title);
        imageView.setImageBitmap(bitmap);
        setImageLayout();

        closeView.setOnClickListener(v -> dismiss());
        saveView.setOnClickListener(v -> pickSaveFile());
        // Sharing needs a real file, so the image is written to the temp folder first; with no
        // temp folder the user only gets a failure toast.
        shareView.setOnClickListener(v -> {
            String dir = MainUtil.getTempDir(context, "capture");
            if (dir == null) {
                MainUtil.showToast(context, R.string.capture_fail);
                return;
            }
            startWrite(new File(dir, getFileName()).getPath(), true);
        });

        setContentView(layoutView);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(back));
        }
        DialogUtil.fillScreen(this);
        updateBars();
    }

    @Override
    public void dismiss() {
        // A second call does nothing, because the first call already nulled context.
        if (context == null) {
            return;
        }
        // If the cancelled task still reports back, onWritten resets its fields and then stops at
        // the null context.
        if (task != null) {
            task.cancel(true);
            task = null;
        }
        capturing = false;
        DialogUtil.release(titleFrame, loadView);
        // Clearing the drawable drops the view's hold on the bitmap along with the dialog's own
        // reference.
        if (imageView != null) {
            imageView.setImageDrawable(null);
        }
        bitmap = null;
        activity = null;
        context = null;
        super.dismiss();
    }

    /** Lays the image out again for the new orientation. */
    public void setConfig(boolean landscape) {
        DialogUtil.fillScreen(this);
        setImageLayout();
        updateBars();
    }

    /**
     * Gives the dialog's window the system bars of the browser's window, which it covers. From
     * Android 11 on the browser leaves its bars alone while this dialog is open.
     */
    @SuppressWarnings("deprecation")
    public void updateBars() {
        // From Android 11 on, this method does nothing.
        if (activity == null || Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return;
        }
        Window window = getWindow();
        Window main = activity.getWindow();
        if (window == null || main == null) {
            return;
        }
        // Copies the browser window's system UI flags, so bars it had hidden stay hidden over this
        // dialog.
        window.getDecorView().setSystemUiVisibility(main.getDecorView().getSystemUiVisibility());
    }

    /** Takes the answer of the save file picker; false for other request codes. */
    public boolean handleResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != SAVE_CODE) {
            return false;
        }
        // A cancelled picker or an empty answer still returns true, since the request was this
        // dialog's, but nothing is written.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null
                || context == null) {
            return true;
        }
        startWrite(data.getData().toString(), false);
        return true;
    }

    private void setImageLayout() {
        if (imageView == null) {
            return;
        }
        // A scroll capture is as wide as the screen and scrolls; a screen capture fits whole.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        // With WRAP_CONTENT the tall scroll capture keeps its full height and the container
        // scrolls it; with MATCH_PARENT a screen capture is fitted into the visible area.
        params.height = fromScroll ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
        imageView.setLayoutParams(params);
    }

    private String getFileName() {
        // The page title, made safe for a file name, is used; an empty result falls back to
        // "capture_" plus the current time in milliseconds, and ".png" is added either way.
        String name = MainUtil.getSafeName(title);
        if (TextUtils.isEmpty(name)) {
            name = "capture_" + System.currentTimeMillis();
        }
        return name + ".png";
    }

    private void pickSaveFile() {
        // Refusing the picker during a write keeps two writes from overlapping.
        if (activity == null || capturing) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_TITLE, getFileName());
        try {
            activity.startActivityForResult(intent, SAVE_CODE);
        } catch (ActivityNotFoundException e) {
            MainUtil.showToast(context, R.string.capture_no_app);
        }
    }

    private void startWrite(String path, boolean share) {
        // A second request during a write, or an unusable bitmap, is ignored without any message.
        if (capturing || !MainUtil.isValidBitmap(bitmap)) {
            return;
        }
        capturing = true;
        loadView.show(true);
        task = new WriteTask(this, bitmap, path, share);
        task.execute();
    }

    /**
     * Called with the task's result; done is false on any failure.
     */
    private void onWritten(String path, boolean share, boolean done) {
        task = null;
        capturing = false;
        // The fields are reset before this check so that a late result after dismiss still leaves
        // a consistent state.
        if (context == null) {
            return;
        }
        loadView.show(false);
        if (!done) {
            MainUtil.showToast(context, R.string.capture_fail);
            return;
        }
        if (share) {
            MainUtil.shareFile(4, activity, path, title, "image/png");
        } else {
            MainUtil.showToast(context, R.string.capture_saved);
        }
    }

    /** Writes the bitmap as PNG to a file path or content uri off the main thread. */
    private static class WriteTask extends MyAsyncTask<Void, Void, Boolean> {
        /**
         * The weak reference lets a closed dialog be collected while the write is still running.
         */
        private final WeakReference<DialogCapture> dialogRef;
        private final Context appContext;
        private final Bitmap bitmap;
        private final String path;
        private final boolean share;

        WriteTask(DialogCapture dialog, Bitmap bitmap, String path, boolean share) {
            dialogRef = new WeakReference<>(dialog);
            // The application context is taken here because the dialog's own context is nulled on
            // dismiss; this needs the dialog to be open when the task is built, which both callers
            // ensure.
            appContext = dialog.context.getApplicationContext();
            this.bitmap = bitmap;
            this.path = path;
            this.share = share;
        }

        @Override
        public Boolean doInBackground(Void... params) {
            // Plain file paths (the share case) go through MainUtil.saveBitmap; only content uris
            // need the content resolver.
            if (!path.startsWith("content://")) {
                return MainUtil.saveBitmap(appContext, bitmap, path);
            }
            // Mode "wt" truncates an existing document, so overwriting a larger file leaves no old
            // bytes behind; try-with-resources closes the stream even if compress throws.
            try (OutputStream output = appContext.getContentResolver().openOutputStream(Uri.parse(path), "wt")) {
                // A null stream counts as a failure; the quality of 100 has no effect on PNG,
                // which is lossless.
                return output != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        public void onPostExecute(Boolean done) {
            DialogCapture dialog = dialogRef.get();
            if (dialog != null) {
                // A null result counts as a failure.
                dialog.onWritten(path, share, done != null && done);
            }
        }
    }
}
