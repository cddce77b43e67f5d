/*
 * Creates files of 5, 20 and 60 MB in Robolectric's external storage and opens LargeFiles. It
 * checks which rows appear at the 10 MB and 50 MB thresholds, that the choice is saved to AppPref,
 * and that only the checked file is deleted. Rows are read from the visible child views as "name
 * size" strings and sorted.
 */
package com.raltalix.phonecleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.raltalix.phonecleaner.Activity.LargeFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Listing the files above the chosen size and deleting the checked ones. */
@RunWith(RobolectricTestRunner.class)
public class LargeFilesTest {

    /**
     * RandomAccessFile.setLength gives the file its length without writing data, so File.length
     * reports mb megabytes.
     */
    private static File sparseFile(String name, int mb) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.setLength(mb * 1024L * 1024L);
        }
        return file;
    }

    private static List<String> rows(ListView list) {
        // Idles the looper for 100 ms of fake time, so the scan result and the list layout are in
        // place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.file_name)).getText() + " "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.file_size)).getText());
        }
        rows.sort(null);
        return rows;
    }

    @Test
    public void listsFilesAboveChosenSizeAndDeletesChecked() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        File small = sparseFile("small.bin", 5);
        File medium = sparseFile("Download/medium.bin", 20);
        File big = sparseFile("Movies/big.bin", 60);

        LargeFiles screen = Robolectric.buildActivity(LargeFiles.class).setup().get();
        ListView list = screen.findViewById(R.id.filelist);
        Spinner sizes = screen.findViewById(R.id.size_spinner);
        assertEquals(4, sizes.getCount());
        // The selection starts at 10 MB, the first size, which relies on no other MB choice being
        // stored beforehand.
        assertEquals("10 MB", ((TextView) sizes.getSelectedView().findViewById(R.id.textView)).getText().toString());
        // The 5 MB file is below 10 MB and is left out. Sizes are formatted by
        // StorageUtil.convertStorage.
        assertEquals(Arrays.asList("big.bin 60.0 MB", "medium.bin 20.0 MB"), rows(list));

        // Selecting position 1 stores 50 and scans again, leaving only the 60 MB file.
        sizes.setSelection(1);
        assertEquals(Arrays.asList("big.bin 60.0 MB"), rows(list));
        assertEquals(50, AppPref.getmb(screen));

        // Nothing is checked yet, so the early-return toast appears and no file is removed.
        screen.findViewById(R.id.btn_delete).performClick();
        assertEquals("No files selected", ShadowToast.getTextOfLatestToast());
        list.getChildAt(0).findViewById(R.id.file_check).performClick();
        screen.findViewById(R.id.btn_delete).performClick();
        assertEquals("1 files deleted", ShadowToast.getTextOfLatestToast());
        // After the delete and the rescan, no file reaches 50 MB.
        assertEquals(Arrays.asList(), rows(list));
        assertFalse(big.exists());
        assertTrue(small.exists() && medium.exists());
    }
}
