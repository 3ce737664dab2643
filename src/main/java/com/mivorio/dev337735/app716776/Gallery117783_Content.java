/*
 * Shows the bundled gallery photos in a swipeable pager, one PhotoViewerFragment per page, built
 * from three parallel string arrays of file names, titles and captions. The shared captionsShown
 * flag is read when a page is built, pushed to live pages on scroll and on the captions toggle,
 * and saved under "CaptionState" across recreation. Setting the wallpaper first goes through
 * requestStoragePermission, which either calls setAsWallpaper at once or waits for the result with
 * request code 2. setAsWallpaper then either streams the asset to WallpaperManager or exports a
 * copy, registers it in the media store and offers a set-as chooser. Sharing sends the asset
 * through a content URI, and a receiver registered in onCreate confirms wallpaper changes the
 * activity made itself.
 */
package com.mivorio.dev337735.app716776;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Listens to its own pager so the pages coming into view get the current caption state while the
 * user swipes.
 */
public class Gallery117783_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    PhotoPagerAdapter pagerAdapter;
    int selectedIndex = -1;
    /**
     * When true, onCreate opens the pager at the page given by the "index_position" extra.
     */
    private boolean restorePosition = true;
    /**
     * Computed once when the activity is constructed; it gates the wallpaper context item, the
     * wallpaper options item and setAsWallpaper itself.
     */
    private boolean wallpaperEnabled = !DeviceUtils.isWallpaperDisabled();
    private boolean shareEnabled = true;
    /**
     * Starting caption state when nothing was saved; when false, onCreateOptionsMenu also removes
     * the captions toggle.
     */
    private boolean captionsDefault = true;
    /**
     * Set to 2 just before the rationale dialog so its OK button requests with the code that
     * onRequestPermissionsResult handles.
     */
    private int permissionRequestCode;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Raised just before a direct WallpaperManager.setStream call and lowered on IOException or
     * after the receiver shows the success toast.
     */
    private boolean wallpaperPending = false;
    /**
     * The caption visibility every page should show; getItem passes it to new fragments and the
     * captions menu item flips it.
     */
    private boolean captionsShown = captionsDefault;
    /**
     * Obtained in onCreate and handed to every fragment getItem builds, so all pages share one
     * cache.
     */
    private BitmapCache bitmapCache = null;
    /**
     * A state adapter, so pages far from the current one are destroyed and later rebuilt from
     * saved state through getItem.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        /**
         * Maps a position to a weak reference to the fragment last instantiated there, so live
         * pages can be reached without keeping destroyed ones alive. Keys are never removed; a
         * cleared reference just returns null.
         */
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer, WeakReference<Fragment>>();
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Clearing the reference makes the caption loop in onOptionsItemSelected skip this
            // destroyed page.
            WeakReference<Fragment> fragRef = fragments.get(position);
            if (fragRef != null) {
                fragRef.clear();
            }
        }
        @Override
        public Fragment getItem(int position) {
            final Resources r = Gallery117783_Content.this.getResources();
            if (r != null) {
                // The arrays are parallel: index position in each gives one photo's file, title
                // and caption. getCount uses the file array's length, so the other two must be at
                // least as long.
                final String[] photos = r.getStringArray(R.array.Gallery117783_photo_files);
                final String[] titles = r.getStringArray(R.array.Gallery117783_photo_titles);
                final String[] captions = r.getStringArray(R.array.Gallery117783_photo_captions);
                if (photos != null && titles != null && captions != null) {
                    // The file name is joined to the gallery's asset folder, the same prefix
                    // getPhotoPath uses; for a file "a.jpg" the fragment loads that folder's
                    // "a.jpg" from the assets.
                    final String asset = "Gallery117783/gallery_716776_337735_117783/" + photos[position];
                    // Passing captionsShown here makes pages built after a toggle start with the
                    // toggled state.
                    return PhotoViewerFragment.newInstance(asset, titles[position], captions[position],
                        captionsShown, bitmapCache);
                }
            }
            // Reached only when resources or one of the arrays are unavailable.
            return null;
        }
        @Override
        public int getCount() {
            // Read from resources on every call; an empty file array gives an empty pager.
            return Gallery117783_Content.this.getResources().getStringArray(R.array.Gallery117783_photo_files).length;
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the fragment already held for this position, or builds one
            // through getItem and adds it.
            Object obj = super.instantiateItem(container, position);
            if (obj != null) {
                PhotoViewerFragment frag = (PhotoViewerFragment)obj;
                // Any older reference for this position is cleared and replaced, so the map always
                // points at the newest fragment.
                WeakReference<Fragment> fragRef = fragments.get(position);
                if (fragRef != null) {
                    fragRef.clear();
                }
                fragments.put(position, new WeakReference<Fragment>(frag));
            }
            return obj;
        }
    }
    PhotoViewPager pager;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While dragging, the page at position and the one to its right are both on screen. A
        // position past the end, for example 5 in a five-page pager, is dropped by
        // updatePhotoFragment's range check.
        updatePhotoFragment(position, captionsShown, false);
        updatePhotoFragment(position + 1, captionsShown, false);
    }

    @Override
    public void onPageSelected(int position) {
        // Resets the pager's cachedImageView on each page change before the new page gets the
        // caption state.
        pager.cachedImageView = null;
        updatePhotoFragment(position, captionsShown, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    } 

    @Override
    protected final boolean hasUpNavigation() {
        return true;
    }

    @Override
    public final String[] getActivityClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getScreenName() {
        return "Photo";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery117783_activity_title);
    }

    @Override
    protected final boolean checkAccess() {
        // Access is checked through the shared static AccessChecker with the key "none".
        return sharedHelper.isAllowed(this, "none");
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected final int getThemeResource() {
        // Each of the two unpinned detail themes is swapped for its pinned counterpart; any other
        // theme id is returned unchanged.
        int resourceId = super.getThemeResource();

        if (resourceId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            resourceId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if (resourceId == R.style.DetailOverrides_UnpinnedNoImage) {
            resourceId = R.style.DetailOverrides_PinnedNoImage;
        }
        return resourceId;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Group ids match onCreateContextMenu: 1 is the wallpaper item, 3 is share, and 2 does
        // nothing. Any other group goes to the superclass.
        boolean handled = true;
        int currentItem = pager.getCurrentItem();

        // A pager with no current item sends every selection to the superclass.
        if (currentItem != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        requestStoragePermission();
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (shareEnabled) {
                        final Intent shareIntent = createShareIntent(currentItem);
                        // createShareIntent returns null when sharing is off or the current index
                        // has no photo path.
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                default:
                    handled = super.onContextItemSelected(item);
                    break;
            }
        } 
        else {
            handled = super.onContextItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle(R.string.Gallery117783_activity_title);

        // The saved caption state wins over captionsDefault; a bundle without the key gives true.
        if (savedInstanceState != null) {
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }
        else {
            captionsShown = captionsDefault;
        }

        bitmapCache = BitmapCache.getInstance(this);
        // Matched by unregisterReceiver in onDestroy; the framework throws
        // IllegalArgumentException when unregistering a receiver that was never registered, so the
        // two calls must stay paired.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // Converts a 16dp page gap to pixels for this screen; at a density of 2.0 it becomes 32
        // pixels.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        // The adapter has to be set before setCurrentItem so the requested position is checked
        // against a real page count.
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        // An absent extra or a value of -1 leaves the pager on page 0. The jump is made without
        // animation, so scroll callbacks fire only for the target page.
        if (restorePosition) {
            int pos = -1;
            final Bundle extras = getIntent().getExtras();
            if (extras != null) {
                pos = extras.getInt("index_position", -1);
            }
            if (pos != -1) {
                pager.setCurrentItem(pos, false);
            }
        }

        // Loads a banner into contentAdLayout using the content placement.
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdBanner.load(this, adLayout, AdConfig.AdPlacement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled) {
            // The group ids given here are the ones onContextItemSelected switches on.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            // Options are trimmed to match the flags: no caption toggle without default captions,
            // and no wallpaper item while wallpaper is disabled.
            if (!captionsDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled) {
            // The share item is added in code under R.id.share, which onOptionsItemSelected
            // handles, and is always shown as an action-bar icon.
            MenuItem share = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (share != null) {
                share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (share != null) {
                    share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    share.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        boolean handled = true;
        switch (menuItem.getItemId()) {
            case R.id.set_as_wallpaper:
                // Uses the same permission path as the context menu; the item is only present when
                // wallpaperEnabled, because onCreateOptionsMenu removes it otherwise.
                requestStoragePermission();
                break;
            case R.id.captions:
                // The current page's caption is animated and the other live pages change
                // without animation. Pages with no live fragment pick up captionsShown when
                // getItem builds them.
                captionsShown = !captionsShown;
                final int currentItem = pager.getCurrentItem();
                updatePhotoFragment(currentItem, captionsShown, true);
                // Each position is checked; a missing map key or a cleared reference leaves frag
                // null and the page is skipped.
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    WeakReference<Fragment> fragRef = pagerAdapter.fragments.get(i);
                    Fragment frag = null;
                    if (fragRef != null) {
                        frag = fragRef.get();
                    }
                    if (i != currentItem && frag != null) {
                        ((PhotoViewerFragment)frag).setCaptionVisible(captionsShown, false);
                    }
                }
                break;
            case R.id.share:
                startActivity(createShareIntent(pager.getCurrentItem()));
                break;
            default:
                handled = super.onOptionsItemSelected(menuItem);
                break;
        }
        return handled;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
            {
                // Code 2 is the one requestStoragePermission uses. An empty grantResults array, as
                // when the request is interrupted, leaves the wallpaper unset.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pager.getCurrentItem());
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        if (savedInstanceState != null) {
            // Uses the same key and default as onCreate, so captionsShown holds the saved value
            // before the superclass restores the rest of the state.
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Written after the superclass saves its state; onCreate and onRestoreInstanceState
            // read it back.
            savedInstanceState.putBoolean("CaptionState", captionsShown);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    /**
     * Builds an ACTION_SEND intent of type image/jpeg whose stream is a content URI made of the
     * file asset provider's authority, a slash and the asset path, and wraps it in a chooser
     * titled share_using. It returns null when sharing is off or the index has no path.
     */
    private Intent createShareIntent(int currentItem) {
        Intent shareIntent = null;
        if (shareEnabled) {

            if (shareEnabled) {
                final Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");

                final String photo = getPhotoPath(currentItem);
                if (photo != "") {
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev337735.app716776.provider.FileAssetProvider" + "/" + photo));
                    shareIntent = intent;
                }
            }
            if (shareIntent != null) {
                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return shareIntent;
    }

    /**
     * Turns a page index into an asset-relative path. An index below 0 or at or past the array
     * length, or an empty entry in the array, gives an empty string.
     */
    private String getPhotoPath(int currentItem) {
        final Resources r = getResources();
        final String[] files = r.getStringArray(R.array.Gallery117783_photo_files);
        if (currentItem >= 0 && currentItem < files.length) {
            if (!"".equals(files[currentItem])) {
                return "Gallery117783/gallery_716776_337735_117783/" + files[currentItem];
            }
        }
        return "";
    }

    // Copies the photo asset into the public pictures folder and returns the file URI of the copy.
    private Uri exportPhoto(int currentItem, boolean isWallpaper) {
        Uri targetUri = null;
        final String sourcePhotoName = getPhotoPath(currentItem);
        if (sourcePhotoName != "") {
            String extension = null;
            File targetFile = null;
            final Uri sourceUri = Uri.parse(sourcePhotoName);
            if (sourceUri != null) {
                // The last path segment is the bare file name; for "a.jpg" the extension cut from
                // the last dot is ".jpg".
                String path = sourceUri.getLastPathSegment();
                extension = path.substring(path.lastIndexOf("."));
                // In the wallpaper case the copy is named "wallpaper" plus the source extension,
                // so "a.jpg" is saved as "wallpaper.jpg" or a numbered variant.
                if (isWallpaper) {
                    if (path != null && !"".equals(path)) {
                        extension = path.substring(path.lastIndexOf("."));
                        path = "wallpaper";
                    } else {
                        path = "wallpaper";
                        extension = ".jpg";
                    }
                }
                else {
                    if (path == null || "".equals(path)) {
                        path = "image";
                        extension = ".jpg";
                    }
                }

                File folder;
                // From API 8 the framework's public pictures directory is used; older devices get
                // a hand-built Pictures folder under the external storage root. Either way a fixed
                // sub-folder holds the copies.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "One Piece Wallpaper Apps");
                } else {
                    folder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "One Piece Wallpaper Apps");
                }
                // The folder and any missing parents are created before the unique name is chosen.
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                String targetFileUri = folder.getAbsolutePath();
                if (targetFileUri != null) {
                    targetFileUri = uniqueFileUri(targetFileUri, path, extension);
                }
                if (targetFileUri != null) {
                    targetUri = Uri.parse(targetFileUri);
                }
                if (targetUri != null) {
                    targetFile = new File(targetUri.getPath());
                }
                if (targetFile != null) {
                    try {
                        // openFd works only on assets stored uncompressed in the package and
                        // throws otherwise. On any IOException the trace is printed and the URI is
                        // still returned; setAsWallpaper checks that the file exists before
                        // registering it.
                        AssetFileDescriptor afd = getResources().getAssets().openFd(sourcePhotoName);
                        copyAssetToFile(afd, targetFile);
                        // Asks the media scanner to index the new copy so gallery apps, and the
                        // media store query in setAsWallpaper, can find it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri));
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
                return targetUri;
            }
        }
        return null;
    }
    
    // Appends a counter to the name until no file with that name exists in the folder.
    private static String uniqueFileUri(String baseDir, String prefix, String suffix) {
        int fileNum = 0;
        String result = baseDir;

        String targetName = prefix + suffix;
        File testFile = new File(baseDir, targetName);
        while (testFile.exists()) {
            ++fileNum;
            targetName = prefix + fileNum + suffix;
            testFile = new File(baseDir, targetName);
        }
        result = "file://" + result + File.separator + targetName;
        return result;
    }

    /**
     * instantiateItem returns the live fragment for the position or builds one, and also records
     * it in the adapter's weak map. Positions outside 0 to getCount()-1 are ignored.
     */
    private void updatePhotoFragment(int position, boolean captionsShown, boolean animate) {
        if (position >= 0 && position < pagerAdapter.getCount()) {
            PhotoViewerFragment f = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, position);
            if (f != null) {
                f.setCaptionVisible(captionsShown, animate);
            }
        }
    }

    /**
     * Any wallpaper-changed broadcast reaches this receiver, but the toast appears only while
     * wallpaperPending is set; clearing it keeps later changes made by other apps silent.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Three outcomes: with the permission already granted the wallpaper is set at once; if a
     * rationale should be shown, a dialog explains it and only its OK button requests the
     * permission; otherwise it is requested directly. Both requests use code 2, so the answer
     * arrives in onRequestPermissionsResult. Cancel leaves the wallpaper unset.
     */
    private void requestStoragePermission() {
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                final String msg = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener onclick = new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int whichButton) {
                        switch (whichButton) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery117783_Content.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
                                break;
                        }
                    }
                };
                new android.support.v7.app.AlertDialog.Builder(this)
                        .setMessage(msg)
                        .setPositiveButton(android.R.string.ok, onclick)
                        .setNegativeButton(android.R.string.cancel, onclick)
                        .create()
                        .show();
            }
            else {
                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
            }
        }
        else {
            setAsWallpaper(pager.getCurrentItem());
        }
    }

    /**
     * Before Gingerbread, unless the fallback prefers a chooser, the asset is streamed straight to
     * WallpaperManager. Otherwise a copy is exported, given a media store URI and offered to
     * set-as handlers through a chooser.
     */
    private void setAsWallpaper(int currentItem) {
        Uri wallpaperUri = null;
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.isChooserPreferred()) {
                // Older devices: set the asset directly as wallpaper
                final String wallpaper = getPhotoPath(currentItem);
                if (wallpaper != "") {
                    try {
                        // Raised before setStream so the change broadcast that follows shows the
                        // success toast; an IOException lowers it again and shows a failure toast.
                        wallpaperPending = true;
                        try (final InputStream stream = getResources().getAssets().open(wallpaper)) {
                            WallpaperManager.getInstance(this).setStream(stream);
                        }
                    } 
                    catch (final IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (wallpaperEnabled) {
                final String photo = getPhotoPath(currentItem);
                if (photo != "") {
                    // wallpaperEnabled is true in this branch, so the export is named as a
                    // wallpaper copy.
                    final Uri exportedUri = exportPhoto(currentItem, wallpaperEnabled);
                    final File exportedFile = new File(exportedUri.getPath());
                    final String absolutePath = exportedFile.getAbsolutePath();
                    // Look up the exported file in the media store, or register it there
                    final Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[] { "_id" }, "_data=? ", new String[] { absolutePath }, null);
                    // An existing row's _id is appended to the external images URI; an id of 42
                    // gives that URI followed by "/42".
                    if (cursor != null && cursor.moveToFirst()) {
                        final int id = cursor.getInt(cursor.getColumnIndex("_id"));
                        wallpaperUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (exportedFile.exists()) {
                        final ContentValues values = new ContentValues();
                        values.put("_data", absolutePath);
                        wallpaperUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (wallpaperUri != null) {
                        // ACTION_ATTACH_DATA with an image type offers the photo to set-as
                        // handlers, wallpaper pickers among them; the type is also passed as a
                        // "mimeType" extra.
                        Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        wallpaperIntent.setDataAndType(wallpaperUri, "image/*");
                        wallpaperIntent.putExtra("mimeType", "image/*");
                        final String chooserMessage = getString(R.string.set_as_chooser_title);
                        wallpaperIntent = Intent.createChooser(wallpaperIntent, chooserMessage);
                        wallpaperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        
                        try {
                            startActivity(wallpaperIntent);
                        } catch (final ActivityNotFoundException ex) {
                            if(WallpaperFallback.isAvailable()) {
                                WallpaperFallback.launch(this);
                            }
                            else try {
                                if (photo != "") {
                                    try {
                                        wallpaperPending = true;
                                        try (final InputStream stream = getResources().getAssets().open(photo)) {
                                            WallpaperManager.getInstance(this)
                                                .setStream(stream);
                                        }

                                    } catch (final IOException ioEx) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (final NullPointerException nPex) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies the asset through buffered streams with an 8 KB buffer until read returns -1. Both
     * streams are closed in the finally block, and any IOException from copying or closing is
     * printed and then passed on to the caller.
     */
    private static void copyAssetToFile(AssetFileDescriptor sourceFile, File destinationFile) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] buffer = new byte[8 * 1024];
            inputStream = new BufferedInputStream(sourceFile.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(destinationFile));
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
            catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }
    /**
     * One checker instance is shared by every instance of this activity and used by checkAccess.
     */
    private static MivorioActivity.AccessChecker sharedHelper = new MivorioActivity.AccessChecker();
}
