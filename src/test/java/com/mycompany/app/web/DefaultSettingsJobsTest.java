package com.mycompany.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.mycompany.app.Wait;
import com.mycompany.app.db.book.DbBookHistory;
import com.mycompany.app.view.MyBarView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs a new user reaches with the default settings, or through the settings that now have a row. */
@RunWith(RobolectricTestRunner.class)
public class DefaultSettingsJobsTest extends BrowserTestCase {

    @After
    public void resetAfterTest() {
        DbBookHistory.deleteAll(context, false);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstStartShowsTheBarWithTheMenuButton() {
        MyBarView bar = activity.bottomBarView2;
        assertTrue(bar != null && bar.barShown);
        // The last item of the bottom bar is the main menu.
        bar.getChildAt(4).performClick();
        idle();
        assertTrue(activity.menuDialog != null || activity.menuListDialog != null);
        assertTrue(activity.topBarView != null && activity.topBarView.barShown);
    }

    @Test
    public void typedTextGetsSuggestions() throws Exception {
        DbBookHistory.addHistory(context, "https://example.org/visited", "Visited page", null, true);
        activity.handleMenuAction(1, null);
        Wait.until(() -> activity.searchAdapter != null);
        activity.addrEdit.setText("visited");
        idle();
        // The visited page's row, beside the rows that search or find the typed text.
        Wait.until(() -> activity.searchAdapter.getCount() == 3);
        boolean found = false;
        for (int i = 0; i < 3; i++) {
            found |= "https://example.org/visited".equals(activity.searchAdapter.getItem(i).path);
        }
        assertTrue(found);
    }

    @Test
    public void addressBarPasteButtonPastesTheClipboard() {
        ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setPrimaryClip(ClipData.newPlainText(null, "copied words"));
        activity.handleMenuAction(1, null);
        idle();
        View paste = activity.addrView.findViewWithTag(0);
        paste.performClick();
        assertEquals("copied words", activity.addrEdit.getText().toString());
    }
}
