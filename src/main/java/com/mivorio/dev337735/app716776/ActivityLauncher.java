/*
 * Starts the given intent from the given activity through one static call, keeping no state
 * between calls.
 */
package com.mivorio.dev337735.app716776;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the screens that the index screens open.
 */
public final class ActivityLauncher
{
    private ActivityLauncher()
    {
    }

    public static void launch(Activity activity, Intent intent)
    {
        activity.startActivity(intent);
    }
}
