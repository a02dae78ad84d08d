/*
 * Checks the save-folder helpers against the app cache directory under Robolectric. createItem
 * picks a name not yet taken and builds its path, and copyToUri moves a temporary file's bytes to
 * that path and deletes the source. findItem then looks the saved file up, but only within the
 * root folder.
 */
package com.mycompany.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Saving files into the download folder: unique names, copying in, finding them again. */
@RunWith(RobolectricTestRunner.class)
public class MainUriTest {

    @Test
    public void savesUnderAFreeNameAndFindsOnlyWhatIsInTheFolder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String root = new File(app.getCacheDir(), "save").getPath();
        // Nothing has been copied yet, so the first call alone must make the name count as taken.
        // That is why the second call, with the same name and no subfolder, gets page (1).mht.
        MainUri.UriItem first = MainUri.createItem(app, root, null, "page.mht");
        MainUri.UriItem second = MainUri.createItem(app, root, null, "page.mht");
        MainUri.UriItem sub = MainUri.createItem(app, root, "sub", "page.mht");
        assertEquals("page.mht", first.fileName);
        assertEquals("page (1).mht", second.fileName);
        assertTrue(sub.path.endsWith("/save/sub/page.mht"));

        File temp = new File(app.getCacheDir(), "temp.mht");
        try (FileOutputStream out = new FileOutputStream(temp)) {
            out.write(new byte[] {1, 2, 3, 4, 5});
        }
        // With these flags the copy is expected to succeed and remove the temporary file.
        assertTrue(MainUri.copyToUri(app, temp.getPath(), first.path, false, true));
        assertFalse("the temporary file is removed", temp.exists());

        MainUri.UriItem found = MainUri.findItem(app, first.path, root);
        assertNotNull(found);
        assertEquals(5, found.size);
        // A path outside root gives null, even though the cache directory is root's parent.
        assertNull(MainUri.findItem(app, new File(app.getCacheDir(), "other.mht").getPath(), root));
    }
}
