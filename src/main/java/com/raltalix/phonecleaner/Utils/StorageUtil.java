/*
 * Wraps StatFs to report a file system's total and available bytes in an SDCardInfo, and turns
 * byte counts into short unit strings for display.
 */
package com.raltalix.phonecleaner.Utils;

import android.content.Context;
import android.os.StatFs;

import com.raltalix.phonecleaner.model.SDCardInfo;

/**
 * Reads file system sizes and formats byte counts for display.
 */
public class StorageUtil {

    private static final long KB = 1024;
    private static final long MB = KB * 1024;
    private static final long GB = MB * 1024;

    /** Total and available bytes of the file system that holds path. */
    public static SDCardInfo getSystemSpaceInfo(Context context, String path) {
        StatFs statFs = new StatFs(path);
        SDCardInfo info = new SDCardInfo();
        // Block count times block size. The long getters and long multiplication keep large
        // volumes from overflowing int.
        info.total = statFs.getBlockCountLong() * statFs.getBlockSizeLong();
        info.free = statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
        return info;
    }

    /** Short size text: whole bytes below 1 KB, else KB, MB or GB with one decimal, e.g. "1.5 GB". */
    public static String convertStorage(long size) {
        // Larger units are checked first, so each size takes the biggest unit it reaches. For
        // example, 62914560 bytes is below GB but at least MB, giving 62914560 / 1048576 = 60.0
        // MB.
        if (size >= GB) {
            return String.format("%.1f GB", (float) size / GB);
        } else if (size >= MB) {
            return String.format("%.1f MB", (float) size / MB);
        } else if (size >= KB) {
            return String.format("%.1f KB", (float) size / KB);
        }
        return size + " B";
    }
}
