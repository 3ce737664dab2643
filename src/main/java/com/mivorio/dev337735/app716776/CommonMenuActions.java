/*
 * Handles the one options item every screen shares; a false result lets the caller pass the item
 * on to its own handling.
 */
package com.mivorio.dev337735.app716776;

import android.app.Activity;
import android.view.MenuItem;

/**
 * Options menu actions shared by every screen.
 */
public final class CommonMenuActions
{
    private CommonMenuActions()
    {
    }

    /**
     * The home (up) item finishes the screen. Returns false for any other item.
     */
    public static boolean onItemSelected(Activity activity, MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            activity.finish();
            return true;
        }
        return false;
    }
}
