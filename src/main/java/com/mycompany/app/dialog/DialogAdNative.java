package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineRelative;
import com.mycompany.app.view.MyLineText;

/**
 * Bottom sheet that shows a loaded native ad (a MyAdNative slot) with a close button. With
 * fullScreen the sheet fills the screen and the ad sits in its middle, as shown on its own after
 * the user comes back to the browser; without, it is a sheet of the ad's height, as opened from
 * the menu. The slot is only lent: dismissing takes it out of the sheet, its owner destroys it.
 */
public class DialogAdNative extends MyDialogBottom {

    private Context context;
    private final boolean fullScreen;
    private MyLineRelative titleFrame;
    private MyLineText closeView;
    private FrameLayout adFrame;

    public DialogAdNative(Activity activity, MyAdNative adNative, boolean fullScreen) {
        super(activity);
        this.context = getContext();
        this.fullScreen = fullScreen;

        LinearLayout layoutView = (LinearLayout) View.inflate(context, R.layout.dialog_ad_native, null);
        titleFrame = layoutView.findViewById(R.id.title_frame);
        TextView titleView = layoutView.findViewById(R.id.title_view);
        adFrame = layoutView.findViewById(R.id.ad_frame);
        closeView = layoutView.findViewById(R.id.close_view);

        titleView.setTextColor(MainApp.isDarkTheme ? MainApp.colorTextDark : Color.BLACK);
        closeView.setBackgroundResource(MainApp.isDarkTheme ? R.drawable.selector_normal_dark
                : R.drawable.selector_normal);
        closeView.setTextColor(MainApp.isDarkTheme ? MainApp.colorAccentDark : MainApp.colorAccent);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        if (fullScreen) {
            // The ad slot takes the height left between the title and the button.
            layoutView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            adFrame.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            Window window = getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(MainApp.isDarkTheme
                        ? MainApp.darkBgColor : Color.WHITE));
            }
        }
        attachAd(adFrame, adNative, fullScreen ? Gravity.CENTER : Gravity.TOP);
        setContentView(layoutView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (fullScreen) {
            Window window = getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    @Override
    public void dismiss() {
        if (context == null) {
            return;
        }
        context = null;
        if (adFrame != null) {
            adFrame.removeAllViews();
            adFrame = null;
        }
        if (titleFrame != null) {
            titleFrame.release();
            titleFrame = null;
        }
        if (closeView != null) {
            closeView.release();
            closeView = null;
        }
        super.dismiss();
    }

    /**
     * Moves a loaded ad slot into frame (out of the frame it was in before) and shows the frame;
     * without a loaded ad the frame is emptied and hidden.
     */
    static void attachAd(FrameLayout frame, MyAdNative adNative, int gravity) {
        if (adNative == null || !adNative.isLoaded()) {
            frame.removeAllViews();
            frame.setVisibility(View.GONE);
            return;
        }
        ViewParent parent = adNative.getParent();
        if (parent != frame) {
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(adNative);
            }
            frame.removeAllViews();
            frame.addView(adNative, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        }
        adNative.setDarkMode(MainApp.isDarkTheme);
        frame.setVisibility(View.VISIBLE);
    }
}
