/*
 * Decodes in two passes over the asset, bounds first and pixels second, each pass opening a fresh
 * stream. onPostExecute runs on the main thread, stores the drawable in the shared cache and
 * clears the view's tag once the view shows the photo.
 */
package com.mivorio.dev337735.app716776;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset off the main thread, no larger than TextureLimits, and puts it in
 * BitmapCache. The view shows it only while its tag is still this path.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable>
{
    private final ImageView imageView;
    private final String assetPath;
    private final Resources resources;

    public ImageLoadTask(ImageView imageView, String assetPath)
    {
        this.imageView = imageView;
        this.assetPath = assetPath;
        this.resources = imageView.getResources();
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params)
    {
        try
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(options);
            options.inSampleSize = 1;
            // Doubles the sample size until both sides fit: a 5000x3000 asset against 2048 limits
            // tries 1, 2, then 4, which gives 1250x750.
            while (options.outWidth / options.inSampleSize > TextureLimits.maxWidth
                    || options.outHeight / options.inSampleSize > TextureLimits.maxHeight)
            {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = decode(options);
            // A null bitmap, from data BitmapFactory can't decode, gives a null result rather than
            // an exception.
            return bitmap != null ? new BitmapDrawable(resources, bitmap) : null;
        }
        catch (IOException e)
        {
            // A missing or unreadable asset also gives null, which onPostExecute ignores, so the
            // view stays empty and nothing is cached.
            return null;
        }
    }

    private Bitmap decode(BitmapFactory.Options options) throws IOException
    {
        InputStream stream = resources.getAssets().open(assetPath);
        try
        {
            return BitmapFactory.decodeStream(stream, null, options);
        }
        finally
        {
            // Closing in finally frees the stream even when decoding throws.
            stream.close();
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable)
    {
        if (drawable == null)
        {
            return;
        }
        // The drawable is cached even when the view has moved on, so a later bind of this path is
        // a hit.
        BitmapCache.getInstance(imageView.getContext()).put(assetPath, drawable);
        if (assetPath.equals(imageView.getTag()))
        {
            imageView.setImageDrawable(drawable);
            imageView.setTag(null);
        }
    }
}
