/*
 * Apply callback of the dark-theme dialog. It recomputes the theme, system and web dark flags from
 * the current configuration and web theme preference. It then passes the old and new state, with
 * the video offset, to updateDarkMode.
 */
package com.mycompany.app.web;

import android.content.res.Resources;

import com.mycompany.app.dialog.DialogSetFull;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefWeb;

class DarkThemeApplyListener implements DialogSetFull.DialogApplyListener {
   public final WebViewActivity activity;

   public DarkThemeApplyListener(WebViewActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onApply() {
      // The old flags are captured before they are recomputed, so applyDarkTheme receives both the
      // previous and the new dark-mode state.
      boolean oldDark = MainApp.isDarkTheme;
      boolean oldDarkBase = MainApp.isDarkWeb;
      // The offset is read before any flag changes and is passed on unchanged.
      int offset = this.activity.getVideoOffset();
      Resources res = this.activity.getResources();
      // The same configuration is read twice. Only the boolean argument differs between the theme
      // flag and the system flag.
      MainApp.isDarkTheme = MainUtil.isNightConfig(res.getConfiguration(), true);
      MainApp.isDarkSystem = MainUtil.isNightConfig(res.getConfiguration(), false);
      // The web flag comes from the stored web theme, not from the configuration.
      MainApp.isDarkWeb = MainApp.isDarkWebMode(PrefWeb.themeWeb);
      this.activity.updateDarkMode(oldDark, oldDarkBase, offset);
   }
}
