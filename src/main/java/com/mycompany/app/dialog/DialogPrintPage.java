package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditText;
import com.mycompany.app.view.MyLineRelative;
import com.mycompany.app.view.MyLineText;

/**
 * Bottom sheet before printing the page: it shows the page's icon and lets the user name the
 * print document (the page title to start with). Print hands the name to the listener, which
 * runs the print (PrintManager with the web view's print adapter) under that name.
 */
public class DialogPrintPage extends MyDialogBottom {

    /** Gets the document name to print under when the user taps print. */
    /** Told the document name (onPathChange); the activity's page opener uses onPathChanged. */
    public interface PathChangeListener {
        default void onPathChange(String path) {
        }

        default void onPathChanged(String path) {
        }
    }

    public ImageView iconView;

    private Context context;
    private PathChangeListener listener;
    private MyLineRelative titleFrame;
    private MyEditText nameText;
    private MyLineText cancelView;
    private MyLineText applyView;

    public DialogPrintPage(Activity activity, String title, Bitmap icon, PathChangeListener listener) {
        super(activity);
        context = getContext();
        this.listener = listener;

        View layoutView = View.inflate(context, R.layout.dialog_print_page, null);
        titleFrame = layoutView.findViewById(R.id.title_frame);
        ImageView titleIcon = layoutView.findViewById(R.id.title_icon);
        TextView titleView = layoutView.findViewById(R.id.title_view);
        iconView = layoutView.findViewById(R.id.icon_view);
        nameText = layoutView.findViewById(R.id.name_text);
        cancelView = layoutView.findViewById(R.id.cancel_view);
        applyView = layoutView.findViewById(R.id.apply_view);

        int textColor = DialogUtil.textColor();
        titleIcon.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
        DialogUtil.setColor(textColor, titleView, nameText);
        DialogUtil.setButtons(cancelView, applyView);

        if (MainUtil.isValidBitmap(icon)) {
            iconView.setImageBitmap(icon);
        } else {
            // The page icon may still arrive; the browser then sets it on iconView.
            iconView.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
        }
        String name = MainUtil.getSafeName(title);
        nameText.setText(name);
        if (name != null) {
            nameText.setSelection(name.length());
        }
        DialogUtil.onAction(nameText, this::applyName);
        cancelView.setOnClickListener(v -> dismiss());
        applyView.setOnClickListener(v -> applyName());

        setContentView(layoutView);
    }

    @Override
    public void dismiss() {
        if (context == null) {
            return;
        }
        DialogUtil.release(titleFrame, cancelView, applyView);
        listener = null;
        iconView = null;
        nameText = null;
        context = null;
        super.dismiss();
    }

    private void applyName() {
        if (listener == null || nameText == null) {
            return;
        }
        // An empty name goes to the listener too, which asks for one.
        listener.onPathChange(MainUtil.getEditText(nameText, true));
    }
}
