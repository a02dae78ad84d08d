package com.mycompany.app.web;

import android.view.View;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.view.MyButtonCheck;

/**
 * Flips a check button on each click and keeps its label in step: checking enables the label in
 * the normal text color, unchecking disables it in the disabled color, each picked by
 * MainApp.isDarkTheme.
 */
class OpenAppGuideConfirmCheckListener
implements View.OnClickListener {
    public final MyButtonCheck checkBox;
    public final TextView textView;

    public OpenAppGuideConfirmCheckListener(MyButtonCheck myButtonCheck, TextView textView) {
        this.checkBox = myButtonCheck;
        this.textView = textView;
    }

    @Override
    public final void onClick(View view) {
        MyButtonCheck myButtonCheck = this.checkBox;
        if (myButtonCheck.checked) {
            myButtonCheck.setChecked(false, true);
            this.textView.setEnabled(false);
            int color = MainApp.isDarkTheme ? MainApp.colorDisabledDark : MainApp.colorDisabled;
            this.textView.setTextColor(color);
            // The early return keeps the unchecking branch from falling through into the code that
            // checks the button again.
            return;
        }
        myButtonCheck.setChecked(true, true);
        this.textView.setEnabled(true);
        int color = MainApp.isDarkTheme ? MainApp.colorTextDark : MainApp.colorText;
        this.textView.setTextColor(color);
    }
}
