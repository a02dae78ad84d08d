package com.mycompany.app.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.mycompany.app.main.MainApp;

/**
 * A dialog shown as a sheet along the bottom of the screen: full width, rounded top corners in
 * the theme's background colour, sliding up from the bottom edge. Tapping outside or Back
 * cancels it. Subclasses build their own content and may override cancel and dismiss.
 */
public class MyDialogBottom extends Dialog {

    public MyDialogBottom(Context context) {
        super(context, MainApp.isDarkTheme
                ? android.R.style.Theme_DeviceDefault_Dialog_NoActionBar
                : android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);

        Window window = getWindow();
        if (window != null) {
            float radius = 16 * context.getResources().getDisplayMetrics().density;
            GradientDrawable sheet = new GradientDrawable();
            sheet.setColor(MainApp.isDarkTheme ? MainApp.darkBgColor : Color.WHITE);
            // Top-left, top-right, bottom-right, bottom-left as x, y pairs.
            sheet.setCornerRadii(new float[] {radius, radius, radius, radius, 0, 0, 0, 0});
            window.setBackgroundDrawable(sheet);
            window.setWindowAnimations(android.R.style.Animation_InputMethod);
            // Keeps an edit field in the sheet above the keyboard.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set here, after the content is in place: installing the decor of a floating window
        // resets its size to wrap content.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
