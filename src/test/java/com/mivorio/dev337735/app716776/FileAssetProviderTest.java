/*
 * Exercises the provider only from outside, through the application's ContentResolver under
 * Robolectric, against an asset read directly by ScreenTestSupport. One test checks the metadata
 * row, the reported type and both open paths byte for byte; one checks a path with no asset behind
 * it; one checks that insert, update and delete leave the asset as it was.
 */
package com.mivorio.dev337735.app716776;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;

/** FileAssetProvider as another app reads a shared photo through a ContentResolver. */
@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest
{
    private static final String ASSET = "Gallery117784/gallery_716776_337735_117784/teal.png";
    /**
     * The URI path after the authority is the asset path, so PHOTO names the same file as ASSET.
     */
    private static final Uri PHOTO = Uri.parse("content://com.mivorio.dev337735.app716776.provider.FileAssetProvider/" + ASSET);
    /**
     * Same gallery folder, but a file name with no asset behind it.
     */
    private static final Uri MISSING = Uri.parse("content://com.mivorio.dev337735.app716776.provider.FileAssetProvider/Gallery117784/none.png");

    /**
     * Every call goes through the resolver, as another app's calls would, rather than to a
     * provider object.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void anotherAppReadsTheSharedPhoto() throws Exception
    {
        byte[] asset = ScreenTestSupport.asset(ASSET);
        Cursor cursor = resolver.query(PHOTO, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("teal.png", cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)));
        // SIZE must equal the asset's byte length, so a client can size its buffer before reading.
        assertEquals(asset.length, cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)));
        // The type is expected to be image/jpeg although the name ends in .png; getType below must
        // report the same value.
        assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE)));
        // DATA carries only the display name, not a file system path.
        assertEquals("teal.png", cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)));
        cursor.close();

        assertEquals("image/jpeg", resolver.getType(PHOTO));
        assertArrayEquals(asset, ScreenTestSupport.read(resolver.openInputStream(PHOTO)));
        AssetFileDescriptor typed = resolver.openTypedAssetFileDescriptor(PHOTO, "image/*", null);
        assertArrayEquals(asset, ScreenTestSupport.read(typed.createInputStream()));
    }

    @Test
    public void aMissingAssetHasNoSizeAndCannotBeOpened()
    {
        Cursor cursor = resolver.query(MISSING, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        // For a missing asset the SIZE column is absent rather than zero, while the row with the
        // display name still comes back.
        assertEquals(-1, cursor.getColumnIndex(MediaStore.MediaColumns.SIZE));
        assertEquals("none.png", cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)));
        cursor.close();

        try
        {
            resolver.openInputStream(MISSING);
            // Reached only when opening a missing asset does not throw.
            fail();
        }
        catch (FileNotFoundException e)
        {
            // The expected message names the full content URI, not the asset path.
            assertEquals("Unable to open file: " + MISSING, e.getMessage());
        }
        try
        {
            resolver.openTypedAssetFileDescriptor(MISSING, "image/*", null);
            fail();
        }
        catch (FileNotFoundException e)
        {
            assertEquals("Unable to open file: " + MISSING, e.getMessage());
        }
    }

    @Test
    public void writesChangeNothing() throws Exception
    {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "other.png");
        // Inserting returns no URI, and updating and deleting both report zero rows.
        assertNull(resolver.insert(PHOTO, values));
        assertEquals(0, resolver.update(PHOTO, values, null, null));
        assertEquals(0, resolver.delete(PHOTO, null, null));
        // Reading again after the writes shows the bytes are unchanged.
        assertArrayEquals(ScreenTestSupport.asset(ASSET), ScreenTestSupport.read(resolver.openInputStream(PHOTO)));
    }
}
