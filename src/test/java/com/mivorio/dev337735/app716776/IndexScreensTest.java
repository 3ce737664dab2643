/*
 * Runs each test once per gallery index screen, given by its name, its screen class and the photo
 * screen class a tap should open. The constructor derives the asset folder and the photo file list
 * from the name; open() starts the screen by an explicit intent and drains the main looper; cell,
 * longPress and select reach a grid cell, turn it into a context menu and pick an item. AsyncTasks
 * run inline so thumbnails load during binding, and native graphics mode lets decoded bitmaps be
 * compared pixel for pixel.
 */
package com.mivorio.dev337735.app716776;

import static com.mivorio.dev337735.app716776.ScreenTestSupport.assertShareChooser;
import static com.mivorio.dev337735.app716776.ScreenTestSupport.assertWallpaperChooser;
import static com.mivorio.dev337735.app716776.ScreenTestSupport.contextMenu;
import static com.mivorio.dev337735.app716776.ScreenTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collection;

/** The three gallery index screens, each through its own code. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IndexScreensTest
{
    /**
     * {0} puts the gallery name into each test's display name; every row must match a screen
     * class, a photo class and a photo file array in the app.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> screens()
    {
        return Arrays.asList(new Object[][] {
                {"Gallery117783", Gallery117783.class, Gallery117783_Content.class},
                {"Gallery117784", Gallery117784.class, Gallery117784_Content.class},
                {"Gallery117785", Gallery117785.class, Gallery117785_Content.class}});
    }

    private final Class<? extends MivorioActivity> screenClass;
    private final Class<?> contentClass;
    private final String folder;
    private final String[] photoFiles;
    private MivorioActivity screen;

    public IndexScreensTest(String name, Class<? extends MivorioActivity> screenClass, Class<?> contentClass)
    {
        this.screenClass = screenClass;
        this.contentClass = contentClass;
        // For "Gallery117784" the id is "117784" and the folder is
        // "Gallery117784/gallery_716776_337735_117784/", the prefix of every asset path in that
        // gallery.
        String id = name.substring("Gallery".length());
        this.folder = name + "/gallery_716776_337735_" + id + "/";
        // The array is looked up by name, e.g. Gallery117784_photo_files; getIdentifier gives 0
        // when no such array exists, and getStringArray then throws.
        this.photoFiles = RuntimeEnvironment.getApplication().getResources().getStringArray(
                RuntimeEnvironment.getApplication().getResources().getIdentifier(name + "_photo_files", "array", RuntimeEnvironment.getApplication().getPackageName()));
    }

    @Before
    public void runTasksInPlace()
    {
        // Each task's background work runs at once on the calling thread; its result is still
        // posted to the main looper, which idle() drains.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private MivorioActivity open()
    {
        // As the start screen opens it: by an intent naming the class.
        screen = Robolectric.buildActivity(screenClass, new Intent(RuntimeEnvironment.getApplication(), screenClass)).setup().visible().get();
        // Draining the looper delivers the posted task results, so every visible thumbnail is set
        // before open() returns.
        idle();
        return screen;
    }

    private RecyclerView.ViewHolder cell(int position)
    {
        RecyclerView recycler = (RecyclerView) screen.findViewById(R.id.recycler);
        // Null when no laid-out cell holds that position, so tests use only positions that are on
        // screen.
        return recycler.findViewHolderForAdapterPosition(position);
    }

    private ContextMenu longPress(int position)
    {
        return contextMenu(cell(position).itemView);
    }

    private void select(ContextMenu menu, int index)
    {
        // Calls the screen's context item handler directly, as the framework does after a tap on
        // the item.
        screen.onContextItemSelected(menu.getItem(index));
    }

    @Test
    public void thumbnailGridShowsEachAssetAndTakesTheCacheOnRebind() throws Exception
    {
        open();
        RecyclerView recycler = (RecyclerView) screen.findViewById(R.id.recycler);
        // One cell per entry of the photo file array.
        assertEquals(photoFiles.length, recycler.getAdapter().getItemCount());
        // Robolectric's display is 320x470: a third of the shorter side, rounded up to 4 columns of 80.
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        assertTrue(recycler.getItemDecorationAt(0) instanceof GridSpacingDecoration);
        // The left offset equals the grid spacing dimension, 2 px at the test display's density.
        assertEquals(2, recycler.getLayoutManager().getLeftDecorationWidth(cell(0).itemView));

        for (int i = 0; i < photoFiles.length; i++)
        {
            ImageView thumbnail = (ImageView) cell(i).itemView.findViewById(R.id.thumbnail);
            // Each thumbnail is as wide as one column, 80 px.
            assertEquals(80, thumbnail.getLayoutParams().width);
            // A null tag shows the load finished and the view was served.
            assertNull(thumbnail.getTag());
            byte[] asset = ScreenTestSupport.asset(folder + photoFiles[i]);
            // sameAs compares size and pixels, so each thumbnail must be the asset decoded without
            // sampling, which means these assets fit within the texture limits.
            assertTrue(((BitmapDrawable) thumbnail.getDrawable()).getBitmap().sameAs(BitmapFactory.decodeByteArray(asset, 0, asset.length)));
        }

        ImageView first = (ImageView) cell(0).itemView.findViewById(R.id.thumbnail);
        BitmapDrawable loaded = (BitmapDrawable) first.getDrawable();
        // Clearing the drawable leaves the rebind below as the only way the photo can come back.
        first.setImageDrawable(null);
        // A task that ran would leave the tag set until the main looper runs its result.
        ShadowPausedAsyncTask.overrideExecutor(task -> { throw new AssertionError("loaded twice"); });
        recycler.getAdapter().onBindViewHolder(cell(0), 0);
        // assertSame requires the very object already in the cache, not an equal fresh decode.
        assertSame(loaded, first.getDrawable());
        assertNull(first.getTag());
    }

    @Test
    public void tapOpensThePhotoScreenAtThatPosition()
    {
        open();
        // Tapping the third cell must start the photo screen with index_position 2 and
        // FLAG_ACTIVITY_CLEAR_TOP set.
        cell(2).itemView.performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(contentClass.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("index_position", -1));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void longPressOffersWallpaperAndShare()
    {
        open();
        ContextMenu menu = longPress(1);
        assertEquals(2, menu.size());
        assertEquals("Photo", ((ContextMenuBuilder) menu).getHeaderTitle());
        assertEquals("Set as wallpaper", menu.getItem(0).getTitle());
        // The wallpaper item is checked by group id 1 and the share item by item id 1.
        assertEquals(1, menu.getItem(0).getGroupId());
        assertEquals("Share", menu.getItem(1).getTitle());
        assertEquals(1, menu.getItem(1).getItemId());
    }

    @Test
    public void deviceThatCannotSetWallpapersOffersShareOnly()
    {
        // Forbidding wallpaper changes on the shadow manager must remove the wallpaper item,
        // leaving only Share.
        shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication())).setIsSetWallpaperAllowed(false);
        open();
        ContextMenu menu = longPress(0);
        assertEquals(1, menu.size());
        assertEquals("Share", menu.getItem(0).getTitle());
    }

    @Test
    public void setAsWallpaperCopiesThePhotoAndOffersItToASetAsChooser() throws Exception
    {
        // With the storage permission already granted, the copy goes ahead without a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Installs a fake media store whose paths list holds one entry per row.
        ScreenTestSupport.LegacyMediaStore mediaStore = ScreenTestSupport.LegacyMediaStore.install();
        // A row that the media scanner has already made for the second copy is found, not added.
        mediaStore.paths.add("unrelated.png");
        // wallpaper1.png already has a row, so the first copy is named wallpaper.png and the
        // second reuses the wallpaper1.png row.
        mediaStore.paths.add(ScreenTestSupport.pictures("wallpaper1.png").getAbsolutePath());
        open();
        select(longPress(1), 0);
        assertWallpaperChooser(screen, mediaStore, folder + photoFiles[1], "wallpaper.png", 3);

        // The name is taken now, so the next copy is numbered.
        select(longPress(0), 0);
        assertWallpaperChooser(screen, mediaStore, folder + photoFiles[0], "wallpaper1.png", 2);
        // Two seeded rows plus the one added for wallpaper.png: the second copy added no row.
        assertEquals(3, mediaStore.paths.size());
    }

    @Test
    public void withoutStoragePermissionItIsRequestedThenTheWallpaperSet() throws Exception
    {
        ScreenTestSupport.LegacyMediaStore mediaStore = ScreenTestSupport.LegacyMediaStore.install();
        open();
        select(longPress(0), 0);
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // Request code 2 is how onRequestPermissionsResult knows this is the storage request.
        assertEquals(2, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Clearing earlier starts means the null checks below see only activities started by the
        // results.
        shadowOf(screen).clearNextStartedActivities();

        // A denial and an empty result array, which a cancelled request gives, must both start
        // nothing.
        screen.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {android.content.pm.PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(screen).getNextStartedActivity());
        screen.onRequestPermissionsResult(2, request.requestedPermissions, new int[0]);
        assertNull(shadowOf(screen).getNextStartedActivity());

        // The shadow is granted too, so any later permission check agrees with the granted result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {android.content.pm.PackageManager.PERMISSION_GRANTED});
        assertWallpaperChooser(screen, mediaStore, folder + photoFiles[0], "wallpaper.png", 1);
    }

    @Test
    public void rationaleDialogRequestsThePermissionOnlyFromItsPositiveButton()
    {
        // With a rationale due, selecting the item shows a dialog before any request.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        open();
        select(longPress(0), 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(screen).getLastRequestedPermission());

        // The negative button closes the dialog without requesting anything.
        dialog.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(shadowOf(screen).getLastRequestedPermission());

        // A second select shows a fresh dialog; only its positive button starts request code 2.
        select(longPress(0), 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, shadowOf(screen).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withoutAChooserAppTheWallpaperIsSetDirectlyAndTheToastWaitsForTheChange()
    {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ScreenTestSupport.LegacyMediaStore.install();
        open();
        // A change made elsewhere shows nothing.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle();
        assertEquals(0, ShadowToast.shownToastCount());

        // checkActivities(true) makes startActivity throw when no activity handles an intent, so
        // the chooser cannot open and the screen sets the wallpaper itself.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        select(longPress(2), 0);
        assertNotNull(shadowOf(WallpaperManager.getInstance(screen)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // The bitmap is set, but the toast waits for the change broadcast.
        assertEquals(0, ShadowToast.shownToastCount());

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle();
        // The first change after the screen's own set shows the success toast.
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle();
        // A further change shows nothing more, so the count stays at one.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void shareSendsThePhotoThroughTheAssetProvider()
    {
        open();
        select(longPress(2), 1);
        // The share chooser must carry the third photo's asset path through the asset provider.
        assertShareChooser(shadowOf(screen).getNextStartedActivity(), folder + photoFiles[2]);
    }
}
