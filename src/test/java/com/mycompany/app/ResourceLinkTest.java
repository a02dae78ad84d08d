/*
 * Checks under Robolectric that the app's own string resources resolve and that widgets from
 * library dependencies can be built. A failure here points to resources not being linked together
 * rather than to app logic.
 */
package com.mycompany.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import androidx.appcompat.app.AppCompatActivity;
import androidx.mediarouter.app.MediaRouteButton;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.soulbrowses.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's resources and the AARs' resources are linked and loaded together. */
@RunWith(RobolectricTestRunner.class)
public class ResourceLinkTest {

    @Test
    public void appResourcesAndLibraryWidgetsLoad() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("Web Browser", app.getString(R.string.app_name));

        // Builds the widgets against a set-up activity, so each gets an activity context with its
        // theme.
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        assertNotNull(new MediaRouteButton(activity));
        assertNotNull(new AppBarLayout(activity));
    }
}
