/*
 * Checks whether any activity handles ACTION_SET_WALLPAPER and starts that action through a titled
 * chooser; isChooserPreferred always answers true.
 */
package com.mivorio.dev337735.app716776;

import android.app.Activity;
import android.content.Intent;

/**
 * Used when no app takes the "set as" chooser: the system's wallpaper picker, where one is
 * installed.
 */
public final class WallpaperFallback
{
    private WallpaperFallback()
    {
    }

    public static boolean isChooserPreferred()
    {
        return true;
    }

    public static boolean isAvailable()
    {
        // resolveActivity gives null when nothing handles the action; launch itself starts the
        // chooser without this check.
        return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(MivorioApplication.getAppContext().getPackageManager()) != null;
    }

    public static void launch(Activity activity)
    {
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER), activity.getString(R.string.set_as_chooser_title)));
    }
}
