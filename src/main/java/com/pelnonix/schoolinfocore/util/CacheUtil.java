/*
 * Chooses and sizes a disk location for cached images: one method makes sure an image-cache folder
 * exists under the app's private files directory, and the other turns the free space on a folder's
 * filesystem into a cache size in bytes.
 */
package com.pelnonix.schoolinfocore.util;

import android.content.Context;
import android.os.Build;
import android.os.StatFs;

import java.io.File;

public class CacheUtil {

    public static File getDefaultImageCacheDir(Context context) {
        final File cacheDir = new File(context.getApplicationContext().getFilesDir(), "image-cache");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    /**
     * Takes 2% of the free space and clamps it to between 30 and 50 MiB. For example, 2 GiB free
     * gives about 41 MiB, which is kept; 1 GiB gives about 20 MiB, which is raised to 30 MiB; 4
     * GiB gives about 82 MiB, which is cut to 50 MiB. If StatFs rejects the path, the 20 MiB
     * default is also raised to 30 MiB.
     */
    public static long calculateDiskCacheSize(File dir) {
        final long MIN_DISK_CACHE_SIZE = 3 * 10L * 1024 * 1024; // 30MB
        final long MAX_DISK_CACHE_SIZE = 5 * 10L * 1024 * 1024; // 50MB
        final long DEFAULT_DISK_CACHE_SIZE = 2 * 10L * 1024 * 1024; // 20MB

        long available = DEFAULT_DISK_CACHE_SIZE;
        try {
            StatFs statFs = new StatFs(dir.getAbsolutePath());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                available = statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
            } else {
                // The int-based getters serve releases before API 18; casting the first factor to
                // long stops the product from overflowing int.
                available = (long) statFs.getAvailableBlocks() * statFs.getBlockSize();
            }
            // Target 2% of the available space.
            available /= 50;
        } catch (IllegalArgumentException ignored) {
            // fail, use default
        }
        // Bound inside min/max size for disk cache.
        return Math.max(Math.min(available, MAX_DISK_CACHE_SIZE), MIN_DISK_CACHE_SIZE);
    }
}
