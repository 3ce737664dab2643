/*
 * Shows a grid of thumbnails for images bundled as assets. A tap opens a detail screen at the
 * tapped index, and a long-press menu offers set-as-wallpaper and share. For the wallpaper action,
 * the code checks storage permission and copies the asset to public Pictures storage under a
 * unique name. It then finds or inserts its MediaStore row and offers an ATTACH_DATA chooser; if
 * no app handles that, it falls back to WallpaperFallback or WallpaperManager.setStream. The
 * fields selectedPosition and permissionRequestCode carry the chosen item across the permission
 * request. The wallpaperPending flag links a direct setStream call to the success toast that
 * WallpaperReceiver shows.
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
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gallery
 */
public class Gallery117784 extends MivorioActivity {

    int lastIndex = -1;
    /**
     * Static, so one checker is shared by every instance of this screen; checkAccess asks it about
     * the key "none".
     */
    private static AccessChecker accessChecker = new AccessChecker();
    private int initialIndex = -1;
    /**
     * Computed once per instance when it is created, and checked in three places: when building
     * the context menu, when handling its item, and again inside setAsWallpaper.
     */
    private boolean wallpaperAllowed = !DeviceUtils.isWallpaperDisabled();
    private boolean shareAllowed = true;
    /**
     * Set to true just before WallpaperManager.setStream and cleared on IOException or after
     * WallpaperReceiver toasts, so the success toast only follows a direct set made here, not any
     * wallpaper change.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Computed in onCreate and read by each ThumbnailHolder constructor, so holders must be
     * created after that computation; they are, since the adapter is attached last.
     */
    private int thumbSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects a grid with spacing decoration; 0 or any other value selects a plain vertical list
     * without decoration.
     */
    private int layoutMode = 1;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    GridAdapter adapter;

    private Uri exportPhoto(final int position, final boolean wallpaper) {
        File destFile = null;
        Uri uri = null;

        String photoPath = getPhotoPath(position);

        if (photoPath != "") {

            // photoPath is a relative asset path; it is parsed only so its last path segment can
            // serve as the file name.
            uri = Uri.parse(photoPath);
            if (uri != null) {

                String displayName = uri.getLastPathSegment();

                String destName = "";
                // The extension keeps its dot and starts at the last '.', so "a.b.jpg" yields
                // ".jpg".
                String destFileType = displayName.substring(displayName.lastIndexOf("."));
                if (wallpaper) {
                    if (displayName != null && !"".equals(displayName)) {
                        destFileType = displayName.substring(displayName.lastIndexOf("."));
                        destName = "wallpaper";
                    } else {
                        destName = "wallpaper";
                        destFileType = ".jpg";
                    }
                } else {
                    if (displayName != null && !"".equals(displayName)) {
                        destName = displayName;
                    } else {
                        destName = "image";
                        destFileType = ".jpg";
                    }
                }

                File path;
                // From FROYO on, the platform's public Pictures directory is used; older builds
                // assemble the equivalent path by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "One Piece Wallpaper Apps");
                } else {
                    path = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "One Piece Wallpaper Apps");
                }

                // Creates any missing parent directories so that the FileOutputStream in
                // copyAssetToFile can create the file inside them.
                if (!path.exists()) {
                    path.mkdirs();
                }

                String destDirectory = path.getAbsolutePath();
                String destFileUri = destDirectory;
                if (destDirectory != null) {
                    destFileUri = buildUniqueFileUri(destDirectory, destName, destFileType);
                }
                if (destFileUri != null) {
                    uri = Uri.parse(destFileUri);
                    if (uri != null) {
                        destFile = new File(uri.getPath());
                    }
                } else {
                    uri = null;
                }

                if (destFile != null) {
                    try {
                        AssetManager assetManager = getResources().getAssets();
                        // openFd only works for assets stored uncompressed in the package;
                        // otherwise it throws and the catch below prints the error.
                        AssetFileDescriptor afd = assetManager.openFd(photoPath);
                        copyAssetToFile(afd, destFile);

                        // Asks the media scanner to index the new file so it becomes visible to
                        // gallery apps and MediaStore.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                        sendBroadcast(intent);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return uri;
    }

    @Override
    protected final boolean hasUpNavigation() {
        return false;
    }

    @Override
    public final String[] getActivityClassNames() {
        Resources resources = getResources();
        return resources.getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getScreenName() {
        return "Photo Index";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery117784_activity_title);
    }

    /**
     * Delegates to the shared static AccessChecker with the fixed key "none".
     */
    @Override
    protected final boolean checkAccess() {
        return accessChecker.isAllowed(this, "none");
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result;
        int groupId = item.getGroupId();
        int position = item.getItemId();

        // The menu item id carries the adapter position. NO_POSITION means the holder had no
        // position when the menu was built, so the item is handed to the superclass.
        if (position != RecyclerView.NO_POSITION) {
            switch (groupId) {
                case 1:
                    if (wallpaperAllowed) {

                        // Both values are stored in fields because the permission result arrives
                        // later in onRequestPermissionsResult, which reads selectedPosition back.
                        permissionRequestCode = 2;
                        selectedPosition = position;
                        // Write access is needed because exportPhoto writes the copy into public
                        // external storage before the wallpaper is set.
                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {

                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Only the positive button requests the permission; cancel just
                                // closes the dialog, and nothing is set.
                                String confirmMessageStr = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery117784.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                                break;
                                        }
                                    }
                                };
                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                builder.setMessage(confirmMessageStr).setPositiveButton(android.R.string.ok, dialogClickListener).setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();
                            } else {
                                // The literal 2 matches permissionRequestCode above and the case 2
                                // handled in onRequestPermissionsResult.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }
                        } else {
                            setAsWallpaper(selectedPosition);
                        }
                    }
                    // The item is reported as handled even when wallpaperAllowed is false, so it
                    // never reaches the superclass.
                    result = true;
                    break;
                case 2:
                    result = true;
                    break;
                case 3:
                    if (shareAllowed) {
                        Intent shareIntent = null;

                        if (shareAllowed) {
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");

                            String photoPath = getPhotoPath(position);
                            if (photoPath != "") {
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev337735.app716776.provider.FileAssetProvider/" + photoPath));
                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            } else {
                                shareIntent = null;
                            }
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    result = true;
                    break;
                default:
                    result = super.onContextItemSelected(item);
            }
        } else {
            result = super.onContextItemSelected(item);
        }

        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy; the two calls must stay paired, or
        // unregistering an unknown receiver throws.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        setActivityTitle(R.string.Gallery117784_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {

            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // For example, a 1000x1920 display gives min(333, 640) = 333. Then 1000/333 = 3
            // columns, rounded up to 4 below because 3 < 3.003, and thumbSize becomes 1000/4 =
            // 250. A 1080-wide display gives exactly 3 columns of 360.
            thumbSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbSize;
            // Rounds the column count up when the width does not divide evenly. Recomputing
            // thumbSize from it makes the columns span the width with no leftover strip.
            if (columnCount < (double) display.getWidth() / thumbSize) {
                columnCount++;
            }
            thumbSize = display.getWidth() / columnCount;

            // Allowed because the item count comes from a resource array and never changes while
            // the screen is shown.
            recyclerView.setHasFixedSize(true);

            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            adapter = new GridAdapter(this);

            // The spacing decoration is added only for the grid layout; the list layout gets none.
            if (layoutMode == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this));
            }
            recyclerView.setAdapter(adapter);
        }

        AdBanner.load(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * These fields persist between onContextItemSelected and onRequestPermissionsResult; the last
     * long-pressed position wins.
     */
    int permissionRequestCode;
    private int selectedPosition;

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only code 2, the wallpaper storage request, is handled here; any other code goes to the
        // superclass.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    setAsWallpaper(selectedPosition);
                }
                // Returning here keeps code 2 away from the superclass.
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Copies the asset in 8 KiB chunks and closes both streams in finally. Closing the buffered
     * output stream flushes its last partial buffer, so the file is complete only once finally has
     * run. IOExceptions are printed and rethrown to exportPhoto.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File destFile) throws IOException {

        InputStream inputStream = null;
        OutputStream resultFileStream = null;

        try {
            // create a buffer
            byte buffer[] = new byte[8192];
            inputStream = new BufferedInputStream(afd.createInputStream());
            resultFileStream = new BufferedOutputStream(new FileOutputStream(destFile));
            int count;
            // read returns -1 at end of stream, and the last chunk may be shorter than the buffer,
            // so only count bytes are written.
            while ((count = inputStream.read(buffer)) != -1) {
                resultFileStream.write(buffer, 0, count);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            throw ioe;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (resultFileStream != null) {
                    resultFileStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps an adapter position to an asset path through the photo_files array, returning "" for an
     * empty entry; callers treat "" as no photo. position must be a valid index into that array.
     * The grid's count comes from photo_index_files, so the two arrays are expected to line up by
     * position.
     */
    private String getPhotoPath(final int position) {

        String photoPath = "";
        Resources resources = getResources();
        String[] photoFiles = resources.getStringArray(R.array.Gallery117784_photo_files);
        if (!"".equals(photoFiles[position])) {
            photoPath = "Gallery117784/gallery_716776_337735_117784/" + photoFiles[position];
        }
        return photoPath;
    }

    /**
     * On GINGERBREAD or later, or when WallpaperFallback prefers the chooser, the asset is
     * exported and handed to an ATTACH_DATA chooser via a MediaStore URI. Older builds skip
     * straight to streaming the asset into WallpaperManager.
     */
    private void setAsWallpaper(final int position) {
        String photoPath;
        Uri setToUri;
        if (wallpaperAllowed) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperFallback.isChooserPreferred()) {
                if (wallpaperAllowed) {
                    setToUri = null;

                    photoPath = getPhotoPath(position);
                    if (photoPath != "") {
                        // wallpaperAllowed is true at this point, so the copy is named wallpaper
                        // plus the extension.
                        Uri srcUri = exportPhoto(position, wallpaperAllowed);
                        File file = new File(srcUri.getPath());

                        String filePath = file.getAbsolutePath();

                        // Looks up the copy's MediaStore row by its DATA path. If none exists yet,
                        // the scan requested in exportPhoto may not have run, and the file's row
                        // is inserted directly when the file exists.
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + "=? ", new String[]{filePath}, null);
                        if (cursor != null && cursor.moveToFirst()) {

                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            // Produces a URI such as …/images/media/42 for row id 42.
                            setToUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));

                        } else if (file.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.MediaColumns.DATA, filePath);
                            setToUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (setToUri != null) {

                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(setToUri, "image/*");
                            intent.putExtra("mimeType", "image/*");

                            Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


                            try {
                                startActivity(chooser);
                            } catch (ActivityNotFoundException ex) {
                                // Reached only when no app accepts ATTACH_DATA. WallpaperFallback
                                // is tried first; otherwise the asset bytes are written straight
                                // to the system wallpaper.
                                if (WallpaperFallback.isAvailable()) {
                                    WallpaperFallback.launch(this);
                                } else {
                                    try {
                                        if (photoPath != "") {
                                            try {
                                                // Set before setStream so that the
                                                // ACTION_WALLPAPER_CHANGED broadcast that follows
                                                // triggers the success toast; it is reset if opening
                                                // or streaming fails.
                                                wallpaperPending = true;
                                                AssetManager assetManager = getResources().getAssets();
                                                // try-with-resources closes the asset stream whether
                                                // or not setStream succeeds.
                                                try (InputStream inputStream = assetManager.open(photoPath)) {
                                                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                                    wallpaperManager.setStream(inputStream);
                                                }

                                            } catch (IOException e) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException npe) {
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // The pre-chooser path applies the asset directly, with no export or MediaStore
                // step.
                photoPath = getPhotoPath(position);
                if (photoPath != "") {
                    try {
                        wallpaperPending = true;
                        AssetManager assetManager = getResources().getAssets();
                        try (InputStream inputStream = assetManager.open(photoPath)) {
                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                            wallpaperManager.setStream(inputStream);
                        }

                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    private static String buildUniqueFileUri(String outDir, String outName, String extension) {

        File outFile;
        int count = 0;
        String outFileName;
        String uniqueFilePath;

        outFileName = outName + extension;
        outFile = new File(outDir, outFileName);
        while (outFile.exists()) {
            count++;
            outFileName = outName + count + extension;
            outFile = new File(outDir, outFileName);
        }

        uniqueFilePath = "file://" + outDir + File.separator + outFileName;
        return uniqueFilePath;
    }

    /**
     * Reads and clears the outer wallpaperPending flag; a receiver registered with
     * registerReceiver and no handler runs onReceive on the main thread.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {

        private WallpaperReceiver() {
        }

        public final void onReceive(Context context, Intent intent) {
            if(wallpaperPending){
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Field initializers load photo_index_files through the outer activity's resources at
     * construction, so the adapter can only be built once the activity has a context, as in
     * onCreate; the array length is the item count.
     */
    public final class GridAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        private Context context;
        private BitmapCache imageLoader = null;

        int filesArrayId = R.array.Gallery117784_photo_index_files;
        Resources resources = getResources();
        String[] photoFiles = resources.getStringArray(filesArrayId);

        public final int getItemCount() {
            return photoFiles.length;
        }

        public GridAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            imageLoader = BitmapCache.getInstance(context);
        }

        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ThumbnailHolder holder = (ThumbnailHolder) viewHolder;
            if (holder != null && holder.thumbnail != null) {
                // Thumbnails come from the same asset folder as getPhotoPath, but their names come
                // from the index array.
                String filePath = "Gallery117784/gallery_716776_337735_117784/" + photoFiles[position];
                ImageLoadTask imageLoadTask = new ImageLoadTask(holder.thumbnail, filePath);

                // When loadDrawable returns a drawable at once, it is shown and the tag cleared. A
                // null result leaves the tag holding the path while imageLoadTask, which was given
                // this view, handles the load.
                holder.thumbnail.setTag(filePath);
                final BitmapDrawable drawable = imageLoader.loadDrawable(filePath, imageLoadTask);
                if (drawable != null) {
                    holder.thumbnail.setImageDrawable(drawable);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            ThumbnailHolder viewHolder = new ThumbnailHolder(view);
            return viewHolder;
        }

        /**
         * Listens for taps on its own item view. It registers for context menus only when at least
         * one of the wallpaper or share actions is allowed.
         */
        public final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;

            public ThumbnailHolder(View viewItem) {
                super(viewItem);
                viewItem.setOnClickListener(this);
                if (wallpaperAllowed || shareAllowed) {
                    viewItem.setOnCreateContextMenuListener(this);
                }

                thumbnail = viewItem.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Makes every thumbnail a square of side thumbSize, as computed in onCreate.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }
            }

            public final void onClick(View view) {
                // This may be RecyclerView.NO_POSITION (-1) while the item is being removed; it is
                // passed on unchanged.
                int position = getAdapterPosition();
                try {
                    // The detail activity is resolved by name at run time; if the class is
                    // missing, the exception is swallowed and the tap does nothing.
                    Class intentClass = Class.forName("com.mivorio.dev337735.app716776.Gallery117784_Content");
                    Intent intent = new Intent(Gallery117784.this, intentClass);
                    // CLEAR_TOP means that if the detail activity is already in the task, the
                    // activities above it are finished and that instance receives the intent.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position", position);
                    ActivityLauncher.launch(Gallery117784.this, intent);

                } catch (ClassNotFoundException ex) {

                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item id, and onContextItemSelected reads it back
                // with getItemId; group 1 or 3 selects the action.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperAllowed) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }

                if (shareAllowed) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
