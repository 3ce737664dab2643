package com.mivorio.dev337735.app716776;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network's banner: the app's calls reach it, and it shows no ad.
 */
public final class AdBanner
{
    private AdBanner()
    {
    }

    public static void init()
    {
    }

    public static void refresh()
    {
    }

    public static void onActivityCreated()
    {
    }

    public static void load(Activity activity, LinearLayout layout)
    {
    }

    public static void load(Activity activity, LinearLayout layout, AdConfig.AdPlacement placement)
    {
    }
}
