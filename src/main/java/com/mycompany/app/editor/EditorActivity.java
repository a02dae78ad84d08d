/*
 * DrawView keeps the strokes and draws them, and EditorActivity wires its menu and colour swatches
 * to it. On save, the activity renders the page into a bitmap on the main thread and hands only
 * that bitmap to SaveTask, which writes it in the background and reports back through onSaved. The
 * saveTask field is non-null while a write is running, which blocks a second save. onDestroy
 * detaches the task so its result never reaches a dead activity.
 */
package com.mycompany.app.editor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPath;
import com.mycompany.app.soulbrowses.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Drawing editor opened from the menu: the user draws with a finger on a white page in one of a
 * few pen colours, can undo or clear strokes, and saves the page as a PNG into the image folder
 * (PrefPath.pathImage, else the app's Pictures folder). The saved file's path goes back as
 * EXTRA_PATH with RESULT_OK.
 */
public class EditorActivity extends MainActivity {

    /**
     * Built once when the class loads, so the theme colour in this array is the value
     * MainApp.themeColor held at that moment.
     */
    private static final int[] COLORS = {
            Color.BLACK, 0xFFE53935, 0xFFFB8C00, 0xFF43A047, MainApp.themeColor, 0xFF8E24AA, Color.WHITE
    };

    private DrawView drawView;
    private SaveTask saveTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.menu_editor);
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
        }
        float density = getResources().getDisplayMetrics().density;
        // The stroke width is 4 dp in pixels; for example, at a density of 2.75 it is 11 px.
        drawView = new DrawView(this, 4 * density);

        // A row of colour swatches under the page; white works as an eraser.
        LinearLayout colorRow = new LinearLayout(this);
        colorRow.setBackgroundColor(MainApp.isDarkTheme ? MainApp.darkBgColor : Color.LTGRAY);
        int size = Math.round(40 * density);
        int margin = Math.round(4 * density);
        for (int color : COLORS) {
            View swatch = new View(this);
            swatch.setBackgroundColor(color);
            // Only strokes begun after this tap use the new colour, because each stroke records
            // its colour at ACTION_DOWN.
            swatch.setOnClickListener(v -> drawView.color = color);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, size, 1);
            params.setMargins(margin, margin, margin, margin);
            colorRow.addView(swatch, params);
        }

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Height 0 with weight 1 lets the page fill all the space the swatch row (full width, wrap
        // height) leaves.
        layout.addView(drawView, new LinearLayout.LayoutParams(-1, 0, 1));
        layout.addView(colorRow, -1, -2);
        setContentView(layout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Ids 1, 2 and 3 are the cases that onOptionsItemSelected switches on.
        menu.add(0, 1, 0, R.string.editor_undo).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(0, 2, 0, R.string.editor_clear).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(0, 3, 0, R.string.editor_save).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case 1:
                drawView.undo();
                return true;
            case 2:
                drawView.clear();
                return true;
            case 3:
                save();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void save() {
        // A zero width or height means the view has not been laid out yet, and Bitmap.createBitmap
        // rejects a zero size.
        if (saveTask != null || drawView.getWidth() == 0 || drawView.getHeight() == 0) {
            return;
        }
        String dir = PrefPath.pathImage;
        if (TextUtils.isEmpty(dir)) {
            File pictures = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            dir = pictures != null ? pictures.getPath() : MainUtil.getDirPath(this, "editor");
        }
        if (dir == null) {
            MainUtil.showToast(this, R.string.editor_save_fail);
            return;
        }
        // Drawing into this bitmap runs onDraw on the main thread, so the stroke lists are never
        // touched by the background task.
        Bitmap bitmap = Bitmap.createBitmap(drawView.getWidth(), drawView.getHeight(), Bitmap.Config.ARGB_8888);
        drawView.draw(new Canvas(bitmap));
        // The millisecond timestamp gives each save its own file name.
        saveTask = new SaveTask(this, bitmap, dir + "/drawing_" + System.currentTimeMillis() + ".png");
        saveTask.execute();
    }

    private void onSaved(String path, boolean done) {
        // Cleared first, so a failed save can be tried again.
        saveTask = null;
        if (!done) {
            MainUtil.showToast(this, R.string.editor_save_fail);
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("EXTRA_PATH", path));
        finish();
    }

    @Override
    protected void onDestroy() {
        if (saveTask != null) {
            // The file is still written, but onPostExecute then finds no owner and does nothing.
            saveTask.owner = null;
            saveTask = null;
        }
        super.onDestroy();
    }

    /** The page: strokes drawn with the finger, each with the colour chosen when it began. */
    private static class DrawView extends View {
        /**
         * paths and colors run in parallel: the stroke at index i is drawn with colors[i], so
         * every add and remove touches both lists.
         */
        private final ArrayList<Path> paths = new ArrayList<>();
        private final ArrayList<Integer> colors = new ArrayList<>();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Set by the swatches, and read when a new stroke begins.
         */
        int color = Color.BLACK;

        DrawView(Context context, float width) {
            super(context);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(width);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    Path path = new Path();
                    path.moveTo(x, y);
                    // A tap alone leaves a dot.
                    path.lineTo(x + 0.1F, y);
                    paths.add(path);
                    colors.add(color);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Guards against a move arriving without an earlier down.
                    if (!paths.isEmpty()) {
                        paths.get(paths.size() - 1).lineTo(x, y);
                    }
                    break;
                // Returning true for up and other actions keeps the gesture with this view, and no
                // redraw is needed because the path does not change.
                default:
                    return true;
            }
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The white fill comes first, so the saved PNG is opaque and white strokes cover what
            // lies below, which makes white act as an eraser.
            canvas.drawColor(Color.WHITE);
            for (int i = 0; i < paths.size(); i++) {
                paint.setColor(colors.get(i));
                canvas.drawPath(paths.get(i), paint);
            }
        }

        void undo() {
            if (!paths.isEmpty()) {
                paths.remove(paths.size() - 1);
                colors.remove(colors.size() - 1);
                invalidate();
            }
        }

        void clear() {
            paths.clear();
            colors.clear();
            invalidate();
        }
    }

    /** Writes the page's bitmap as PNG off the main thread. */
    private static class SaveTask extends MyAsyncTask<Void, Void, Boolean> {
        private EditorActivity owner;
        private final Context context;
        private final Bitmap bitmap;
        private final String path;

        SaveTask(EditorActivity owner, Bitmap bitmap, String path) {
            this.owner = owner;
            // The write uses the application context, so the background work never needs the
            // activity itself.
            this.context = owner.getApplicationContext();
            this.bitmap = bitmap;
            this.path = path;
        }

        @Override
        public Boolean doInBackground(Void... params) {
            return MainUtil.saveBitmap(context, bitmap, path);
        }

        @Override
        public void onPostExecute(Boolean done) {
            // Skips the callback when the activity was destroyed or is already closing.
            if (owner != null && !owner.isFinishing()) {
                // A null result counts as a failed save.
                owner.onSaved(path, done != null && done);
            }
        }
    }
}
