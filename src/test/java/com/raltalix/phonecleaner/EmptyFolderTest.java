/*
 * Builds a small folder tree in Robolectric's external storage, opens EmptyFolder, and checks the
 * listed paths, the count text and the toasts across repeated deletes. In the tree, a and b are
 * empty, c holds only the empty inner, and d holds a file. So the first scan finds three folders,
 * and c appears only after inner is gone.
 */
package com.raltalix.phonecleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.raltalix.phonecleaner.Activity.EmptyFolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Finding and deleting empty folders on storage. */
@RunWith(RobolectricTestRunner.class)
public class EmptyFolderTest {

    private static List<String> rows(EmptyFolder screen) {
        // Idles first, so a scan started by the last action has delivered its result to the
        // adapter.
        shadowOf(Looper.getMainLooper()).idle();
        Adapter adapter = ((ListView) screen.findViewById(R.id.folderlist)).getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add((String) adapter.getItem(i));
        }
        rows.sort(null);
        return rows;
    }

    @Test
    public void listsAndDeletesEmptyFoldersThenRescans() throws Exception {
        // Scans run inline, so each click's rescan finishes its background part before the looper
        // is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        File root = Environment.getExternalStorageDirectory();
        File a = new File(root, "a"), b = new File(root, "b"), c = new File(root, "c"), inner = new File(c, "inner");
        File withFile = new File(root, "d/file.txt");
        assertTrue(a.mkdirs() && b.mkdirs() && inner.mkdirs() && withFile.getParentFile().mkdirs() && withFile.createNewFile());

        EmptyFolder screen = Robolectric.buildActivity(EmptyFolder.class).setup().get();
        assertEquals(Arrays.asList(a.getPath(), b.getPath(), inner.getPath()), rows(screen));
        assertEquals("3 empty folders", ((TextView) screen.findViewById(R.id.count_tv)).getText().toString());

        screen.findViewById(R.id.btn_delete).performClick();
        assertEquals("3 folders deleted", ShadowToast.getTextOfLatestToast());
        // Deleting inner left c empty, so the rescan lists c alone.
        assertEquals(Arrays.asList(c.getPath()), rows(screen));

        screen.findViewById(R.id.btn_delete).performClick();
        assertEquals(Arrays.asList(), rows(screen));
        assertEquals("No empty folders found", ((TextView) screen.findViewById(R.id.count_tv)).getText().toString());
        // A third tap with an empty result list takes the early return and shows the
        // nothing-to-delete toast.
        screen.findViewById(R.id.btn_delete).performClick();
        assertEquals("No empty folders to delete", ShadowToast.getTextOfLatestToast());
        // d holds a file, so it was never listed or deleted.
        assertTrue(withFile.exists());
    }
}
