/*
 * Runs the same photo-screen tests once for each of the three gallery content activities. The name
 * parameter labels each run and also selects that gallery's asset folder and string arrays. open()
 * builds the activity with the intent an index screen sends, then shown() idles the looper and
 * caches the activity and its PhotoViewPager. shown() is called again after a recreate, and page()
 * reaches the page fragment at a position. AsyncTasks run inline, so photos are decoded before the
 * assertions read them.
 */
package com.mivorio.dev337735.app716776;

import static com.mivorio.dev337735.app716776.ScreenTestSupport.assertShareChooser;
import static com.mivorio.dev337735.app716776.ScreenTestSupport.assertWallpaperChooser;
import static com.mivorio.dev337735.app716776.ScreenTestSupport.contextMenu;
import static com.mivorio.dev337735.app716776.ScreenTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collection;

/** The three gallery photo screens, each through its own code, opened as the index screens open them. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoScreensTest
{
    /**
     * Each row pairs a gallery name with its activity class. The "{0}" pattern puts the name into
     * each run's label.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> screens()
    {
        return Arrays.asList(new Object[][] {
                {"Gallery117783", Gallery117783_Content.class},
                {"Gallery117784", Gallery117784_Content.class},
                {"Gallery117785", Gallery117785_Content.class}});
    }

    private final Class<? extends MivorioActivity> screenClass;
    private final String folder;
    private final String[] files;
    private final String[] titles;
    private final String[] captions;
    private ActivityController<? extends MivorioActivity> controller;
    private MivorioActivity screen;
    private PhotoViewPager pager;

    public PhotoScreensTest(String name, Class<? extends MivorioActivity> screenClass)
    {
        this.screenClass = screenClass;
        // For "Gallery117784", the part after "Gallery" is "117784", which gives
        // "Gallery117784/gallery_716776_337735_117784/".
        this.folder = name + "/gallery_716776_337735_" + name.substring("Gallery".length()) + "/";
        Resources res = RuntimeEnvironment.getApplication().getResources();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Arrays are looked up by name, such as Gallery117784_photo_files. If a name is missing,
        // getIdentifier returns 0 and getStringArray throws Resources.NotFoundException.
        this.files = res.getStringArray(res.getIdentifier(name + "_photo_files", "array", pkg));
        this.titles = res.getStringArray(res.getIdentifier(name + "_photo_titles", "array", pkg));
        this.captions = res.getStringArray(res.getIdentifier(name + "_photo_captions", "array", pkg));
    }

    @Before
    public void runTasksInPlace()
    {
        // Runs every AsyncTask on the calling thread. Then only the results the tasks post remain,
        // and idle() delivers them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private void open(Integer position)
    {
        // A null position leaves the extra out, so the screen falls back to its own first page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screenClass).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (position != null)
        {
            intent.putExtra("index_position", position);
        }
        // setup() drives create, start and resume. visible() attaches the window so the pager can
        // lay out and create its pages.
        controller = Robolectric.buildActivity(screenClass, intent).setup().visible();
        shown();
    }

    private void shown()
    {
        // Idling first lets the pager finish creating its page fragments before the activity and
        // pager are cached. After a recreate, the old references would still point at the
        // destroyed instance.
        idle();
        screen = controller.get();
        pager = (PhotoViewPager) screen.findViewById(R.id.pager);
    }

    private PhotoViewerFragment page(int position)
    {
        return (PhotoViewerFragment) pager.getAdapter().instantiateItem(pager, position);
    }

    private TextView caption(int position)
    {
        return (TextView) page(position).getView().findViewById(R.id.caption);
    }

    private void menu(int itemId)
    {
        // The handler is called directly with a fake item, so no menu has to be inflated; only the
        // item id matters.
        screen.onOptionsItemSelected(new RoboMenuItem(itemId));
    }

    @Test
    public void pagerShowsEachPhotoWithItsTitleAndCaptionFromTheTappedPosition() throws Exception
    {
        // Opening at 1 checks that the index_position extra selects the first page shown.
        open(1);
        assertEquals(files.length, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        View view = page(1).getView();
        assertEquals(titles[1], ((TextView) view.findViewById(R.id.title)).getText().toString());
        assertEquals(captions[1], caption(1).getText().toString());
        assertSame(page(1).photoView, pager.getCurrentImageView());
        byte[] asset = ScreenTestSupport.asset(folder + files[1]);
        // The shown bitmap is compared pixel by pixel with a fresh decode of the same asset. Any
        // scaling or recompression during loading would fail this check.
        assertTrue(((BitmapDrawable) pager.getCurrentImageView().getDrawable()).getBitmap().sameAs(BitmapFactory.decodeByteArray(asset, 0, asset.length)));

        pager.setCurrentItem(2, false);
        idle();
        assertSame(page(2).photoView, pager.getCurrentImageView());
        // A cached view that has been collected is looked up again.
        pager.cachedImageView = new WeakReference<>(null);
        assertSame(page(2).photoView, pager.getCurrentImageView());
        assertEquals(titles[2], ((TextView) page(2).getView().findViewById(R.id.title)).getText().toString());
        // The page after the last is out of range and ignored.
        ((ViewPager.OnPageChangeListener) screen).onPageScrolled(2, 0.5f, 10);
    }

    @Test
    public void withoutAPositionThePagerOpensOnTheFirstPhoto()
    {
        open(null);
        assertEquals(0, pager.getCurrentItem());
        assertSame(page(0).photoView, pager.getCurrentImageView());
    }

    @Test
    public void captionsItemHidesAndShowsCaptionsOnLiveAndLaterPagesAndSurvivesRecreation()
    {
        open(0);
        assertEquals(View.VISIBLE, caption(0).getVisibility());
        // Hiding works on the page in view, with an animation, and also on page 1, which the pager
        // has already built off screen.
        menu(R.id.captions);
        assertEquals(View.GONE, caption(0).getVisibility());
        assertNotNull(caption(0).getAnimation());
        assertEquals(View.GONE, caption(1).getVisibility());

        pager.setCurrentItem(2, false);
        idle();
        // A page built after the toggle reads the current state and starts hidden.
        assertEquals(View.GONE, caption(2).getVisibility());

        Bundle state = new Bundle();
        // The saved state must hold false under CaptionState. The default of true means a missing
        // key fails too.
        controller.saveInstanceState(state);
        assertEquals(false, state.getBoolean("CaptionState", true));
        // recreate() rebuilds the activity from the saved state, and shown() swaps the cached
        // screen and pager for the new ones.
        controller.recreate();
        shown();
        assertEquals(View.GONE, caption(pager.getCurrentItem()).getVisibility());

        // A second toggle brings the caption back, so the item flips the state rather than only
        // hiding it.
        menu(R.id.captions);
        assertEquals(View.VISIBLE, caption(pager.getCurrentItem()).getVisibility());
    }

    @Test
    public void optionsMenuOffersCaptionsWallpaperAndShareWithItsIcon()
    {
        open(0);
        // RoboMenu is a plain menu that onCreateOptionsMenu can inflate into. This checks the
        // items and the share icon without an action bar.
        Menu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(R.id.captions));
        assertNotNull(menu.findItem(R.id.set_as_wallpaper));
        assertNotNull(menu.findItem(R.id.share).getIcon());
    }

    @Test
    public void setAsWallpaperFromTheMenuAndFromTheContextMenuOfThePhoto() throws Exception
    {
        // Registered before the screen opens, so the screen's MediaStore inserts and queries reach
        // this provider.
        ScreenTestSupport.LegacyMediaStore mediaStore = ScreenTestSupport.LegacyMediaStore.install();
        open(2);
        menu(R.id.set_as_wallpaper);
        // Without the storage permission, the screen first requests it with code 2. Clearing
        // started activities drops anything from before, so the next check sees only the chooser
        // that follows the grant.
        assertEquals(2, shadowOf(screen).getLastRequestedPermission().requestCode);
        shadowOf(screen).clearNextStartedActivities();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Delivering a granted result resumes the flow. The first copy is wallpaper.png, and it
        // becomes row 1.
        screen.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertWallpaperChooser(screen, mediaStore, folder + files[2], "wallpaper.png", 1);

        // The photo's context menu holds two items under the header "Photo": set as wallpaper,
        // then share.
        ContextMenu menu = contextMenu(pager.getCurrentImageView());
        assertEquals(2, menu.size());
        assertEquals("Photo", ((ContextMenuBuilder) menu).getHeaderTitle());
        assertEquals("Set as wallpaper", menu.getItem(0).getTitle());
        screen.onContextItemSelected(menu.getItem(0));
        // With the permission now held, the chooser follows at once. The second copy gets a new
        // name rather than overwriting the first, and becomes row 2.
        assertWallpaperChooser(screen, mediaStore, folder + files[2], "wallpaper1.png", 2);
    }

    @Test
    public void shareFromTheMenuAndFromTheContextMenuSendsTheCurrentPhoto()
    {
        open(1);
        menu(R.id.share);
        // Share needs no permission, so the chooser is the next started activity straight away.
        assertShareChooser(shadowOf(screen).getNextStartedActivity(), folder + files[1]);

        ContextMenu menu = contextMenu(pager.getCurrentImageView());
        assertEquals("Share", menu.getItem(1).getTitle());
        // The context menu's second item shares the same current photo as the menu item does.
        screen.onContextItemSelected(menu.getItem(1));
        assertShareChooser(shadowOf(screen).getNextStartedActivity(), folder + files[1]);
    }

    @Test
    public void upArrowLeavesThePhotoScreenWhichUsesThePinnedTheme()
    {
        open(0);
        // The theme id is read through ReflectionHelpers and must be the pinned detail theme with
        // no image.
        assertEquals(R.style.DetailOverrides_PinnedNoImage, (int) ReflectionHelpers.callInstanceMethod(screen, "getThemeResId"));
        assertTrue((screen.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        menu(android.R.id.home);
        assertTrue(screen.isFinishing());
    }
}
