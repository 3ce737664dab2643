/*
 * Checks two classes that are reached only through a library. Glide's ManifestParser must find
 * GlideConfiguration declared in the manifest, and its options must ask for ARGB_8888 decoding.
 * The preference fragment must attach inside Main and build its list view.
 */
package com.mivorio.dev337735.app716776;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.module.ManifestParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The classes that a library finds or hosts: Glide's module and the preference fragment. */
@RunWith(RobolectricTestRunner.class)
public class LibraryHooksTest
{
    @Test
    public void glideFindsTheModuleInTheManifestAndItAsksForFullColour()
    {
        Context context = RuntimeEnvironment.getApplication();
        // The parser builds every module named in the application's manifest meta-data. Exactly
        // one is expected, and it must be GlideConfiguration.
        List<GlideModule> modules = new ManifestParser(context).parse();
        assertEquals(1, modules.size());
        assertTrue(modules.get(0) instanceof GlideConfiguration);

        // A one-element array lets the anonymous builder record the value, because a captured
        // local must be effectively final. The override still forwards to the real builder, so
        // applyOptions behaves as it normally would.
        final DecodeFormat[] format = new DecodeFormat[1];
        modules.get(0).applyOptions(context, new GlideBuilder(context)
        {
            @Override
            public GlideBuilder setDecodeFormat(DecodeFormat decodeFormat)
            {
                format[0] = decodeFormat;
                return super.setDecodeFormat(decodeFormat);
            }
        });
        assertEquals(DecodeFormat.PREFER_ARGB_8888, format[0]);
    }

    @Test
    public void preferencesFragmentShowsAnEmptyListInTheAppsTheme()
    {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        MivorioPreferencesFragment fragment = new MivorioPreferencesFragment();
        // commitNow attaches the fragment synchronously, so its list view exists on the next line.
        // A null preference screen means no preferences were added to it.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertNotNull(fragment.getListView());
        assertNull(fragment.getPreferenceScreen());
    }
}
