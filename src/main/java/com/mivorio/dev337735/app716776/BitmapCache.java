/*
 * Keeps decoded photos in one process-wide LruCache and hands a miss to an ImageLoadTask, which
 * calls put when it finishes, so the next request for that path is a hit. The instance is created
 * lazily under the class lock, and the context argument is not read.
 */
package com.mivorio.dev337735.app716776;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * One cache of decoded photos for the whole app, keyed by asset path and bounded to an eighth of
 * the heap.
 */
public final class BitmapCache
{
    private static BitmapCache instance;

    /**
     * Capacity is in bytes because sizeOf counts bitmap bytes: with a 256 MB heap limit the cache
     * holds up to 32 MB, and the least recently used entries are evicted past that.
     */
    private final LruCache<String, BitmapDrawable> cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8))
    {
        @Override
        protected int sizeOf(String path, BitmapDrawable drawable)
        {
            return drawable.getBitmap().getByteCount();
        }
    };

    private BitmapCache()
    {
    }

    public static synchronized BitmapCache getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new BitmapCache();
        }
        return instance;
    }

    /**
     * Returns the cached drawable, or starts the task that loads it and returns null.
     */
    public BitmapDrawable loadDrawable(String path, ImageLoadTask task)
    {
        BitmapDrawable drawable = cache.get(path);
        if (drawable == null)
        {
            // A miss returns null at once, and two misses for one path before the first task
            // finishes start two tasks.
            task.execute();
        }
        return drawable;
    }

    void put(String path, BitmapDrawable drawable)
    {
        cache.put(path, drawable);
    }
}
