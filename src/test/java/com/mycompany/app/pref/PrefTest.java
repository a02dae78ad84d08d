package com.mycompany.app.pref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mycompany.app.main.MainUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A setting the browser saves is there again when the app starts anew. */
@RunWith(RobolectricTestRunner.class)
public class PrefTest {

    @Test
    public void savedSettingsAreReadBackAtStart() {
        Context context = RuntimeEnvironment.getApplication();
        // The calls the browser makes: a single value, a batch, and a group save.
        PrefSet.putBoolean(context, PrefSet.SYNC, "mLockSkip", true);
        PrefCore core = PrefWeb.getPrefCore(context, false);
        core.putInt("mThemeUi", 1);
        core.putInt("mThemeWeb", 0);
        core.apply();
        PrefSync.secretMode = true;
        PrefSync.normalIndex = 3;
        PrefSync.save(context, true);

        // A new process starts with the defaults in memory.
        PrefSync.lockSkip = false;
        PrefSync.secretMode = false;
        PrefSync.normalIndex = 0;
        PrefWeb.themeUi = 2;
        MainUtil.loadSetting(context);

        assertTrue(PrefSync.lockSkip);
        assertTrue(PrefSync.secretMode);
        assertEquals(3, PrefSync.normalIndex);
        assertEquals(1, PrefWeb.themeUi);
        assertEquals(0, PrefWeb.themeWeb);
    }
}
