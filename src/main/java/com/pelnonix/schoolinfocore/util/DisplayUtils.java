/*
 * Static screen and colour helpers: dp-to-pixel conversion, screen width, the dominant colour of a
 * bitmap, and whether dark text suits a background colour.
 */
package com.pelnonix.schoolinfocore.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.HashMap;
import java.util.Map;

public class DisplayUtils {

    public static int dpToPx(int dp, Context context) {
        // Example: 16 dp at density 2.0 gives 32 px; 15 dp at density 1.5 gives 22.5, which rounds
        // to 23.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth() {
        // Reads the system resources, so it reports the full display width whatever the window or
        // context.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Most frequent opaque colour of a downscaled copy, with each channel rounded to 16 steps;
     * defaultColor when the bitmap has none.
     */
    public static int getDominantColor(Bitmap bitmap, int defaultColor) {
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return defaultColor;
        }
        // A 32×32 copy caps the work at 1024 pixels whatever the bitmap size; filtering is off, so
        // sampled pixels are not blended.
        Bitmap sample = Bitmap.createScaledBitmap(bitmap, 32, 32, false);
        Map<Integer, Integer> counts = new HashMap<>();
        int dominantColor = defaultColor;
        int dominantCount = 0;
        for (int x = 0; x < sample.getWidth(); x++) {
            for (int y = 0; y < sample.getHeight(); y++) {
                int pixel = sample.getPixel(x, y);
                // Pixels below half alpha are skipped; if all are, defaultColor is returned.
                if (Color.alpha(pixel) < 128) {
                    continue;
                }
                // Keeps the high nibble of each channel and forces full alpha, e.g. 0x80A3B7C9
                // becomes 0xFFA0B0C0, so near shades count together.
                int color = (pixel & 0xf0f0f0) | 0xff000000;
                Integer count = counts.get(color);
                count = count == null ? 1 : count + 1;
                counts.put(color, count);
                // Strictly greater, so on a tie the colour that reached the count first stays
                // dominant.
                if (count > dominantCount) {
                    dominantCount = count;
                    dominantColor = color;
                }
            }
        }
        return dominantColor;
    }

    /**
     * True when dark text reads better on the colour; an unset colour counts as the default white
     * background.
     */
    public static boolean useDarkTextColor(String colorHex) {
        if (StringUtils.isNullOrEmpty(colorHex)) {
            return true;
        }
        // Color.parseColor throws IllegalArgumentException on a malformed colour string.
        int color = Color.parseColor(colorHex);
        // Weighted sum of 0–255 channels: #FF0000 gives about 76.2, so light text; #FFFF00 gives
        // about 225.9, so dark text.
        double luminance = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
        return luminance > 150;
    }
}
