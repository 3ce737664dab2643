/*
 * Helpers that the screen tests share. They idle the main looper, fill a view's context menu, read
 * asset bytes, and check what a wallpaper or share action leaves behind. LegacyMediaStore is
 * registered under the MediaStore authority and keeps the inserted file paths in order.
 * assertWallpaperChooser can then tie each expected row id to a copied file. That id must be the
 * 1-based count of inserts so far in the test.
 */
package com.mivorio.dev337735.app716776;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** What the screen tests share: the context menu of a view, a MediaStore, and the checks of a wallpaper set and a share. */
final class ScreenTestSupport
{
    /** Each test has its own external storage. */
    static File pictures(String name)
    {
        // The copy goes to a fixed subfolder of the public Pictures directory, so repeated copies
        // in one test must have distinct names.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "One Piece Wallpaper Apps/" + name);
    }

    private ScreenTestSupport()
    {
    }

    static void idle()
    {
        // Runs every task queued on the paused main looper, including tasks that those tasks post.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ContextMenu contextMenu(View view)
    {
        // createContextMenu fills the builder as a long press would, through the view's own
        // context-menu registration, with no window or gesture needed.
        ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
        view.createContextMenu(menu);
        return menu;
    }

    static byte[] asset(String path) throws IOException
    {
        // The asset is opened from the application's assets, and read() closes the stream.
        return read(RuntimeEnvironment.getApplication().getAssets().open(path));
    }

    static byte[] read(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies in 4096-byte chunks until read returns -1, then closes the stream.
        for (int n; (n = in.read(buffer)) != -1; )
        {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /**
     * The MediaStore as a device keeps it for an app of this target SDK, which may name a row's
     * file (_data); Robolectric's own refuses that, as for newer apps.
     */
    public static class LegacyMediaStore extends ContentProvider
    {
        /**
         * Index i holds the file path of row i + 1. A repeated insert of the same path is added
         * again under a new id.
         */
        final List<String> paths = new ArrayList<>();

        static LegacyMediaStore install()
        {
            // Creates the provider and registers it for MediaStore.AUTHORITY, so resolver calls
            // from the app under test land here.
            return Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
        }

        @Override
        public boolean onCreate()
        {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
        {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns._ID});
            // Only selectionArgs[0] is matched; the uri, projection and selection text are
            // ignored. A match gives one row with id index + 1, and no match gives an empty
            // cursor. A null selectionArgs would throw.
            if (paths.contains(selectionArgs[0]))
            {
                cursor.addRow(new Object[] {paths.indexOf(selectionArgs[0]) + 1});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values)
        {
            paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
            // The id is the list size after the add, so the first insert gets 1 and the second 2.
            // It is appended to the caller's uri.
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public String getType(Uri uri)
        {
            // The test flows only insert and query, so these return nothing and change nothing.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs)
        {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
        {
            return 0;
        }
    }

    /**
     * The asset was copied to Pictures under copyName and scanned, the MediaStore holds it as row
     * id, and an ACTION_ATTACH_DATA chooser is offered that row's URI.
     */
    static void assertWallpaperChooser(Activity activity, LegacyMediaStore mediaStore, String assetPath, String copyName, long id) throws IOException
    {
        File copy = pictures(copyName);
        // The copy must match the asset byte for byte.
        assertArrayEquals(asset(assetPath), Files.readAllBytes(copy.toPath()));
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the latest broadcast is checked. It must be the media scan of the copy's absolute
        // path.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(copy.getAbsolutePath(), scan.getData().getPath());
        // A row id of n maps to paths index n - 1, so id 2 must hold the second copied file.
        assertEquals(copy.getAbsolutePath(), mediaStore.paths.get((int) id - 1));

        // getNextStartedActivity removes the intent it returns, so each call checks a different
        // start.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The expected data is the external images URI with the id appended, so id 2 ends in /2.
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), attach.getData());
    }

    /** The share chooser sends the asset as image/jpeg through FileAssetProvider. */
    static void assertShareChooser(Intent chooser, String assetPath)
    {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The expected URI is the provider's authority followed by the asset path, such as a
        // gallery folder and a file name.
        assertEquals(Uri.parse("content://com.mivorio.dev337735.app716776.provider.FileAssetProvider/" + assetPath), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
