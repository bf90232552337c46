/*
 * Replacement of the maker's utility library: only the members the SDK calls, written from its
 * callers.
 */
package com.glossomadslib.util;

import android.content.Context;

public class GlossomAdsUtils {

    public static boolean isTrimEmpty(String text) {
        return null == text || text.trim().isEmpty();
    }

    public static boolean isTrimNotEmpty(String text) {
        return !isTrimEmpty(text);
    }

    public static float convertDpToPixel(Context context, int dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
