/*
 * Static helpers that check the device's wallpaper support through the application context and
 * build a plain-text share chooser from string resources.
 */
package com.mivorio.dev337735.app716776;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Build;

public final class DeviceUtils
{
    private DeviceUtils()
    {
    }

    /**
     * True when this device can't set a wallpaper, or a policy forbids it.
     */
    public static boolean isWallpaperDisabled()
    {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(MivorioApplication.getAppContext());
        // Each check runs only from the API level that added its method, so before M the result is
        // false; short-circuiting keeps older levels from calling the newer method.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !wallpaperManager.isWallpaperSupported())
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !wallpaperManager.isSetWallpaperAllowed());
    }

    /**
     * A chooser that sends a short text about this app.
     */
    public static Intent createShareIntent(Activity activity)
    {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_app_text));
        return Intent.createChooser(intent, activity.getString(R.string.share_using));
    }
}
