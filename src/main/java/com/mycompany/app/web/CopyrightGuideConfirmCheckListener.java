/*
 * Flips the check box on a click and keeps the text view in step with it. Checked enables the text
 * in the theme's text color; unchecked disables it in the disabled color, picking dark or light by
 * MainApp.isDarkTheme.
 */
package com.mycompany.app.web;

import android.view.View;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.view.MyButtonCheck;

class CopyrightGuideConfirmCheckListener
implements View.OnClickListener {
    public final MyButtonCheck checkBox;
    public final TextView textView;

    public CopyrightGuideConfirmCheckListener(MyButtonCheck myButtonCheck, TextView textView) {
        this.checkBox = myButtonCheck;
        this.textView = textView;
    }

    @Override
    public final void onClick(View view) {
        MyButtonCheck myButtonCheck = this.checkBox;
        // The state before the click decides the branch; for example, a checked box becomes
        // unchecked and its text grays out.
        if (myButtonCheck.checked) {
            myButtonCheck.setChecked(false, true);
            this.textView.setEnabled(false);
            int color = MainApp.isDarkTheme ? MainApp.colorDisabledDark : MainApp.colorDisabled;
            this.textView.setTextColor(color);
            return;
        }
        myButtonCheck.setChecked(true, true);
        this.textView.setEnabled(true);
        int color = MainApp.isDarkTheme ? MainApp.colorTextDark : MainApp.colorText;
        this.textView.setTextColor(color);
    }
}
