/*
 * Checks StorageUtil.convertStorage at unit edges: below 1024 bytes stay whole, larger sizes get
 * one decimal in the largest unit reaching 1, so 3 × 512 MiB gives 1.5 GB.
 */
package com.raltalix.phonecleaner;

import static org.junit.Assert.assertEquals;

import com.raltalix.phonecleaner.Utils.StorageUtil;

import org.junit.Test;

/** The size texts of the storage bars and file rows, at each unit's edge. */
public class StorageUtilTest {

    @Test
    public void convertStoragePicksLargestWholeUnit() {
        assertEquals("0 B", StorageUtil.convertStorage(0));
        assertEquals("1023 B", StorageUtil.convertStorage(1023));
        assertEquals("1.0 KB", StorageUtil.convertStorage(1024));
        assertEquals("1.0 MB", StorageUtil.convertStorage(1024 * 1024));
        assertEquals("1.5 GB", StorageUtil.convertStorage(3L * 512 * 1024 * 1024));
    }
}
