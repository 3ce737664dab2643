/*
 * Starts the app as the launcher would and records what the first screen shows, for a person to
 * look at. It asserts nothing. It resolves the launcher activity from the manifest, brings it up
 * to visible, and renders the decor view into a bitmap saved as a PNG. It then prints the
 * application class, the action bar title and every list item.
 */
package com.mivorio.dev337735.app716776;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric as a user opens it (the application, then the launcher activity
 * that the manifest names), saves target/start-screen.png and prints the screen's title and list.
 * Run with: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp
{
    @Test
    public void launch() throws Exception
    {
        Context app = RuntimeEnvironment.getApplication();
        // The activity class comes from the manifest's launcher entry rather than being written
        // here. asSubclass throws ClassCastException if that activity is not an AppCompatActivity.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends AppCompatActivity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(AppCompatActivity.class);
        AppCompatActivity activity = Robolectric.buildActivity(launcher, intent).setup().visible().get();
        // Runs the work posted during startup so that layout and any deferred updates are done
        // before the frame is captured.
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. createBitmap throws if either side is
        // zero, so visible() must already have given the window a layout.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory. The stream fails to open if no target
        // directory exists there.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png"))
        {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Screen: " + activity.getSupportActionBar().getTitle());
        // This assumes the launcher screen holds a ListView with id list; the cast fails
        // otherwise.
        ListAdapter list = ((ListView) activity.findViewById(R.id.list)).getAdapter();
        for (int i = 0; i < list.getCount(); i++)
        {
            System.out.println("  " + list.getItem(i));
        }
        System.out.println("Saved target/start-screen.png");
    }
}
