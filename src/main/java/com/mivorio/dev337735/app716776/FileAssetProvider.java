/*
 * A read-only ContentProvider that serves files bundled as app assets. The URI path, without its
 * leading slash, is the asset name. The open methods return AssetManager.openFd descriptors, and
 * any IOException is turned into FileNotFoundException. query returns a single-row cursor with the
 * name, the size when known, the MIME type and a data value. insert, update and delete change
 * nothing, and getType reports image/jpeg for every URI.
 */
package com.mivorio.dev337735.app716776;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider
{
    /**
     * Set in onCreate; all open and query methods rely on it.
     */
    private AssetManager assets;

    private static String buildErrorMessage(Uri uri)
    {
        return MivorioApplication.getAppResources().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        return 0;
    }

    @Override
    public String getType(Uri uri)
    {
        // The same type is returned whatever the asset really is, and query uses it for the
        // MIME_TYPE column.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate()
    {
        assets = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException
    {
        // Dropping the first character removes the leading slash, so "/img/a.jpg" becomes the
        // asset name "img/a.jpg".
        String fileName = uri.getPath().substring(1);
        if (fileName == null)
        {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
        try {
            // openFd only works for assets stored uncompressed in the package; other assets throw
            // and land in the catch.
            AssetFileDescriptor afd = assets.openFd(fileName);
            return afd;
        } catch (IOException ex) {
            // Failures are rethrown as FileNotFoundException, the only checked exception the
            // signature allows.
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode)
    {
        // Returns null; openAssetFile here opens assets without going through this method.
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mime, Bundle opts) throws FileNotFoundException
    {
        // The requested mime and opts are ignored; the asset opens exactly as in openAssetFile.
        String fileName = uri.getPath().substring(1);
        if (fileName == null)
        {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
        try {
            AssetFileDescriptor afd = assets.openFd(fileName);
            return afd;
        } catch (IOException ex) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {

        String fileName = uri.getPath().substring(1);
        // Stays 0 if the asset cannot be opened, which drops the SIZE column below.
        long fileSize = 0;
        if (fileName != null)
        {
            try {
                AssetFileDescriptor afd = assets.openFd(fileName);

                if (afd != null)
                {
                    fileSize = afd.getLength();
                    // Only the length is needed, so the descriptor is closed right away.
                    afd.close();
                }
            } catch (IOException ex) {
                // keep whatever size was read before the failure
            }
        }

        String columnNames[];
        // A size of 0, from a failure or an empty file, leaves out the SIZE column, so the
        // cursor's columns depend on the outcome.
        if (fileSize == 0)
        {
              columnNames = new String[]{MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
        }
        else
        {
            columnNames = new String[]{MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
                                                                                              
        }
        MatrixCursor cursor = new MatrixCursor(columnNames);

        if (fileSize == 0)
        {
            // DATA holds the last path segment, not a file path. Example: "/img/a.jpg" gives
            // "a.jpg" for both DISPLAY_NAME and DATA.
            cursor.addRow(new Object[]{uri.getLastPathSegment(), getType(uri), uri.getLastPathSegment()});
        }
        else
        {

            cursor.addRow(new Object[]{uri.getLastPathSegment(), fileSize, getType(uri), uri.getLastPathSegment()});
        }

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        return 0;
    }
}
