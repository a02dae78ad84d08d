/*
 * Flips a check button on each click and keeps a paired text view in step: checked enables the
 * text in the normal color, unchecked disables it in the disabled color, each color chosen by
 * MainApp.isDarkTheme.
 */
package com.mycompany.app.web;

import android.view.View;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.view.MyButtonCheck;

class DownFailConfirmCheckListener implements View.OnClickListener {
   public final MyButtonCheck check;
   public final TextView text;

   public DownFailConfirmCheckListener(MyButtonCheck check, TextView text) {
      this.check = check;
      this.text = text;
   }

   @Override
   public final void onClick(View view) {
      // The current checked flag picks the branch, so each click inverts the state.
      if (this.check.checked) {
         this.check.setChecked(false, true);
         this.text.setEnabled(false);
         this.text.setTextColor(MainApp.isDarkTheme ? MainApp.colorDisabledDark : MainApp.colorDisabled);
      } else {
         this.check.setChecked(true, true);
         this.text.setEnabled(true);
         this.text.setTextColor(MainApp.isDarkTheme ? MainApp.colorTextDark : MainApp.colorText);
      }

   }
}
