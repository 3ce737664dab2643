/*
 * Walks the start screen in one test, because each step reuses the activity from the step before.
 * It checks the application class and its static context, the launcher entry, the three gallery
 * names and title, a tap that opens a gallery, the share item and the up arrow. Robolectric's
 * shadow records each started intent instead of launching it.
 */
package com.mivorio.dev337735.app716776;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class MainTest
{
    @Test
    public void startListsTheGalleriesOpensOneAndSharesTheApp()
    {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MivorioApplication);
        // The static accessor must return the very Application instance Robolectric created for
        // this run.
        assertEquals(RuntimeEnvironment.getApplication(), MivorioApplication.getAppContext());

        // The activity is built with the manifest's launch intent, so the screen sees the same
        // intent a launcher would send.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(Main.class.getName(), launch.getComponent().getClassName());
        Main main = Robolectric.buildActivity(Main.class, launch).setup().get();

        ListView list = (ListView) main.findViewById(R.id.list);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Gallery One", list.getAdapter().getItem(0));
        assertEquals("Gallery Two", list.getAdapter().getItem(1));
        assertEquals("Gallery Three", list.getAdapter().getItem(2));
        assertEquals("Photo Galleries", main.getSupportActionBar().getTitle());

        // Tapping position 1, "Gallery Two", must start Gallery117784.
        shadowOf(list).performItemClick(1);
        assertEquals(Gallery117784.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        assertTrue(main.onOptionsItemSelected(new RoboMenuItem(R.id.share)));
        // Share wraps ACTION_SEND in a chooser. The inner intent is read back from EXTRA_INTENT,
        // and its text must be the share_app_text string.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(main.getString(R.string.share_app_text), send.getStringExtra(Intent.EXTRA_TEXT));

        // The up arrow counts as handled and finishes the start screen.
        assertTrue(main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(main.isFinishing());
    }
}
