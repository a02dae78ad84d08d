package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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

        DialogUtil.setBlack(titleView);
        DialogUtil.setButtons(closeView);
        closeView.setOnClickListener(v -> dismiss());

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
        DialogUtil.attachAd(adFrame, adNative, fullScreen ? Gravity.CENTER : Gravity.TOP);
        setContentView(layoutView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (fullScreen) {
            DialogUtil.fillScreen(this);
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
        DialogUtil.release(titleFrame, closeView);
        super.dismiss();
    }
}
