/*
 * Reads layout facts from resources and display metrics.
 */
package com.mivorio.dev337735.app716776;

import android.content.Context;
import android.util.DisplayMetrics;

public final class LayoutUtils
{
    private LayoutUtils()
    {
    }

    public static boolean isAdaptiveGrid(Context context)
    {
        return context.getResources().getBoolean(R.bool.adaptive_grid);
    }

    /**
     * The screen's shorter side in pixels.
     */
    public static int getReferenceWidth(Context context)
    {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The minimum is the same in either orientation, e.g. 320 for a 320x470 display.
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }
}
