package com.mycompany.app.web;

import android.content.Context;
import android.text.TextUtils;

import com.mycompany.app.db.book.DbBookFilter;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Listener of the block-image sheet (DialogBlockImage) opened for a long-pressed image. A new rule
 * is added to the local list of blocked images (a filter list in the ".filter" folder, registered
 * in DbBookFilter like the downloaded lists); then, also when only the ad blocking setting changed,
 * the ad-block lists are read again and the page is reloaded, off the main thread.
 */
class BlockImageListener implements com.mycompany.app.dialog.DialogBlockImage.BlockImageListener {

    /** File name of the local list of blocked images in the ".filter" folder. */
    private static final String LIST_NAME = "block_image.txt";

    public final WebViewActivity activity;

    /** url is the blocked image's address; the rule made from it comes with onApply. */
    public BlockImageListener(WebViewActivity activity, String url) {
        this.activity = activity;
    }

    @Override
    public void onApply(final String filter) {
        final Context context = this.activity.appContext;
        if (context == null) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(filter)) {
                    addRule(context, filter);
                }
                WebClean.getInstance().loadFilter(context, true, true);
                WebNestView view = activity.webView;
                if (view != null) {
                    view.post(() -> {
                        if (activity.webView != null) {
                            activity.webView.reloadPage();
                        }
                    });
                }
            }
        }.start();
    }

    /** Appends rule as a line of the local list and registers the list (in use when new). */
    private static void addRule(Context context, String rule) {
        String dir = MainUtil.getDirPath(context, ".filter");
        if (dir == null) {
            return;
        }
        File file = new File(dir, LIST_NAME);
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            writer.write(rule);
            writer.write("\n");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        DbBookFilter.saveItem(context, file.getPath(), context.getString(R.string.block_img_title));
    }
}
