/*
 * An Application subclass. It installs MultiDex before anything else runs. It publishes the app's
 * Resources and Context through static getters, which hold null until onCreate has run. At startup
 * it forces the singletons to be created, configures Flurry analytics and initializes ad banners.
 */
package com.mivorio.dev337735.app716776;

import android.content.Context;
import android.content.res.Resources;

public class MivorioApplication extends AirBopApplication
{
    /**
     * Static, so code without a Context, such as FileAssetProvider's error messages, can reach
     * resources.
     */
    private static Resources appResources;
    private static Context appContext;

    public static Resources getAppResources()
    {
        return appResources;
    }

    public static Context getAppContext()
    {
        return appContext;
    }
    private com.squareup.leakcanary.RefWatcher memoryWatcher;

    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        // MultiDex is installed in attachBaseContext so that classes from secondary dex files can
        // load before onCreate.
        android.support.multidex.MultiDex.install(this);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Leak watching is off: the watcher is the disabled instance.
        memoryWatcher = com.squareup.leakcanary.RefWatcher.DISABLED;

        appResources = getResources();
        appContext = getApplicationContext();

        // Touch the singletons so they are created at startup.
        StartupSingleton first = StartupSingleton.Holder.INSTANCE;
        StartupSingleton second = StartupSingleton.Holder.INSTANCE;
        StartupSingleton third = StartupSingleton.Holder.INSTANCE;
        StartupSingleton fourth = StartupSingleton.Holder.INSTANCE;

        com.flurry.android.a.a("5.0.10");

        com.flurry.android.a.a_2 builder = new com.flurry.android.a.a_2();
        builder.b = false;
        builder.c = 2;
        com.flurry.android.a.a_2.a = new FlurryListener();

        com.flurry.android.a.a(com.flurry.android.a.a_2.a, builder.b, builder.c, builder.d, builder.e, builder.f,
                builder.g, builder.h, this, "YOUR_FLURRY_API_KEY");

        // AdBanner is initialized here at application start, before DeferredSingleton is touched.
        AdBanner.init();
        DeferredSingleton fifth = DeferredSingleton.Holder.INSTANCE;
        DeferredSingleton sixth = DeferredSingleton.Holder.INSTANCE;
    }
}
