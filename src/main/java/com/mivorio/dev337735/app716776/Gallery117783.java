/*
 * Shows a grid of photo thumbnails read from app assets and lets a long press set a photo as
 * wallpaper or share it. onCreate sizes the thumbnails from the display, builds the grid and
 * adapter, and registers a receiver for wallpaper changes. The adapter loads each thumbnail
 * through a bitmap cache and opens a detail screen on tap. The wallpaper menu action passes
 * through a storage permission check before setWallpaper copies the asset to public storage and
 * offers it to other apps, falling back to setting it directly. The wallpaperSetPending flag is
 * shared with the receiver so success is reported once.
 */
package com.mivorio.dev337735.app716776;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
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

public class Gallery117783 extends MivorioActivity {

    /**
     * Static, so every instance of this screen asks the same checker in checkAccess.
     */
    private static AccessChecker accessChecker = new AccessChecker();

    /**
     * Shows the success toast only when a wallpaper change arrives while the pending flag is set,
     * then clears the flag so later changes made elsewhere stay silent.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(final Context context, final Intent intent) {
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery117783.this.wallpaperSetPending = false;
            }
        }

    }

    /**
     * One item per entry of the photo index array; the adapter position is what the detail screen
     * and the context menu receive as the photo index.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter {

        public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnailView = null;

            public PhotoViewHolder(final View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                // The context menu listener is attached only when at least one of its actions can
                // appear, so with both turned off a long press shows no menu.
                if (Gallery117783.this.wallpaperEnabled || Gallery117783.this.shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnailView = itemView.findViewById(R.id.thumbnail);
                if (thumbnailView != null) {
                    // Each thumbnail is a square whose side onCreate computed before this adapter
                    // was created.
                    thumbnailView.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(final View view) {
                int photoIndex = this.getAdapterPosition();

                // display large photo
                Class<?> contentClass;
                try {
                    // Resolved by name at run time; if no such class can be loaded, the catch
                    // below leaves the tap without effect.
                    contentClass = Class.forName("com.mivorio.dev337735.app716776.Gallery117783_Content");
                    final Intent intent = new Intent(Gallery117783.this, contentClass);
                    // CLEAR_TOP closes any screens above an existing detail screen in the task
                    // instead of stacking another one; index_position tells it which photo to
                    // show.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position", photoIndex);
                    ActivityLauncher.launch(Gallery117783.this, intent);
                } catch (ClassNotFoundException e) {
                    // content screen not available, nothing to open
                }
            }

            @Override
            public final void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position becomes the menu item id and the group id names the action
                // (1 wallpaper, 3 share); onContextItemSelected reads both back.
                int position = this.getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (Gallery117783.this.wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (Gallery117783.this.shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }

        }

        private final LayoutInflater inflater;
        private Context context;
        private BitmapCache bitmapCache = null;

        /**
         * Read once when the adapter is constructed; its length is the item count and each entry
         * is a file name inside the gallery asset folder.
         */
        int photoArrayId = R.array.Gallery117783_photo_index_files;
        Resources resources = Gallery117783.this.getResources();
        String[] photoFiles = resources.getStringArray(photoArrayId);

        public PhotoAdapter(final Context ctx) {
            this.context = ctx;
            this.inflater = LayoutInflater.from(ctx);
            this.bitmapCache = BitmapCache.getInstance(ctx);
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
            PhotoViewHolder holder = (PhotoViewHolder)viewHolder;
            if (holder != null && holder.thumbnailView != null) {
                // The tag records which asset path this view was bound to; when the cache returns
                // a drawable at once it is shown and the tag is cleared.
                String photoFile = "Gallery117783/gallery_716776_337735_117783/" + photoFiles[position];
                ImageLoadTask loadTask = new ImageLoadTask(holder.thumbnailView, photoFile);
                holder.thumbnailView.setTag(photoFile);
                BitmapDrawable drawable = this.bitmapCache.loadDrawable(photoFile, loadTask);
                if (drawable != null) {
                    holder.thumbnailView.setImageDrawable(drawable);
                    holder.thumbnailView.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            // Inflated without attaching to the parent; the holder constructor wires the click and
            // menu listeners and sizes the thumbnail.
            View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            PhotoViewHolder viewHolder = new PhotoViewHolder(listItem);
            return viewHolder;
        }

    }

    PhotoAdapter adapter;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    int selectedPosition = -1;

    private int lastPosition = -1;

    /**
     * When false, no wallpaper menu entry is added and setWallpaper does nothing.
     */
    private boolean wallpaperEnabled = !DeviceUtils.isWallpaperDisabled();
    private boolean shareEnabled = true;

    /**
     * Set just before WallpaperManager.setStream and cleared if that throws, so the receiver
     * toasts only for changes this screen started.
     */
    private boolean wallpaperSetPending = false;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    private int thumbnailSize = 0;
    private int columnCount = 0;

    /**
     * 1 selects the grid with spacing decoration; 0 or any other value gives a vertical list.
     */
    private int layoutType = 1;

    /**
     * Copies the asset at position into a folder under the public Pictures directory and returns a
     * file URI for the copy. With realFile true the name becomes wallpaper plus the asset's
     * extension, e.g. sunset.png becomes wallpaper.png, or wallpaper1.png if that name is taken;
     * with false the asset's own name is kept. After the copy a media scan broadcast asks the
     * media provider to index the file.
     */
    private Uri buildWallpaperUri(int position, boolean realFile) {
        Uri imageFileUri = null;
        Uri localImageFileUri = null;
        String itemPath = this.getPhotoAssetPath(position);
        if (itemPath != "") {
            imageFileUri = Uri.parse(itemPath);
            if (imageFileUri != null) {
                String fileName = imageFileUri.getLastPathSegment();
                String extension = fileName.substring(fileName.lastIndexOf("."));
                if (realFile) {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                } else {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "image";
                        extension = ".jpg";
                    }
                }

                File outputDirectory;
                // getExternalStoragePublicDirectory exists only from API 8, so older devices build
                // the same Pictures path by hand under external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    outputDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "One Piece Wallpaper Apps");
                } else {
                     outputDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "One Piece Wallpaper Apps");
                }
                if (!outputDirectory.exists()) {
                    outputDirectory.mkdirs();
                }

                String imageFileName = outputDirectory.getAbsolutePath();
                if (imageFileName != null) {
                    imageFileName = uniqueFilePath(imageFileName, fileName, extension);
                }

                if (imageFileName != null) {
                    localImageFileUri = Uri.parse(imageFileName);
                }

                File localImageFile = null;
                if (localImageFileUri != null) {
                    localImageFile = new File(localImageFileUri.getPath());
                }

                if (localImageFile != null) {
                    try {
                        AssetManager assets = this.getResources().getAssets();
                        AssetFileDescriptor descriptor = assets.openFd(itemPath);
                        // An IOException here skips the scan broadcast but the URI of the intended
                        // file is still returned.
                        Gallery117783.copyAssetToFile(descriptor, localImageFile);

                        // send notification to media provider
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localImageFileUri);
                        this.sendBroadcast(scanIntent);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        return localImageFileUri;
    }

    /**
     * The position from the grid also indexes this separate photo array; an empty entry yields an
     * empty path, which callers treat as nothing to act on.
     */
    private String getPhotoAssetPath(int position) {
        Resources res = this.getResources();
        String[] photoFiles = res.getStringArray(R.array.Gallery117783_photo_files);
        String path = !"".equals(photoFiles[position]) ? "Gallery117783/gallery_716776_337735_117783/" + photoFiles[position] : "";
        return path;
    }

    /**
     * Returns a file URI string for the first free name: base plus suffix, then base1, base2 and
     * so on; with wallpaper.jpg and wallpaper1.jpg present it yields wallpaper2.jpg. Only
     * existence is checked, nothing is created.
     */
    private static String uniqueFilePath(final String dirPath, final String fileBaseName, final String fileSuffix) {
        // check if file exists
        String fileName = fileBaseName + fileSuffix;

        int i = 0; // postfix number for the file name
        File f = new File(dirPath, fileName);
        while (f.exists()) {
            i++;
            fileName = fileBaseName + i + fileSuffix;
            f = new File(dirPath, fileName);
        }
        return "file://" + dirPath + File.separator + fileName;
    }

    /**
     * Streams the asset through an 8 KB buffer into destFile, truncating any existing content;
     * errors are printed and rethrown so the caller skips the media scan, and the streams are
     * closed in finally either way.
     */
    private static void copyAssetToFile(AssetFileDescriptor descriptor, File destFile) throws IOException {
        InputStream is = null;
        OutputStream os = null;

        try {
            byte[] buffer = new byte[8192];
            is = new BufferedInputStream(descriptor.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(destFile));
            int bytesRead = -1;

            while( (bytesRead = is.read(buffer)) != -1 ) {
                os.write(buffer, 0, bytesRead);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }

                if (os != null) {
                    os.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * Two routes: on API 9 and above, or when WallpaperFallback prefers a chooser, the photo is
     * copied out, matched to or added as a media store row and offered through an
     * ACTION_ATTACH_DATA chooser so the user picks the app that sets it; older devices stream the
     * asset straight into WallpaperManager.
     */
    private void setWallpaper(int position) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperFallback.isChooserPreferred()) {
                if (this.wallpaperEnabled) {

                    String itemPath = this.getPhotoAssetPath(position);
                    if (itemPath != "") {

                        Uri imageUri = this.buildWallpaperUri(position, this.wallpaperEnabled);
                        File localImageFile = new File(imageUri.getPath());

                        String imagePath = localImageFile.getAbsolutePath();
                        ContentResolver cr = getContentResolver();
                        // The chooser receives a media store content URI; the copy's absolute path
                        // is matched against the DATA column first so a file that is already
                        // indexed reuses its row id.
                        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.ImageColumns._ID }, MediaStore.Images.ImageColumns.DATA + "=? ", new String[] { imagePath }, null);
                        Uri uri = null;

                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            uri = Uri.withAppendedPath( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id) );
                        } else if (localImageFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put( MediaStore.Images.Media.DATA, imagePath);
                            uri = getContentResolver().insert( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (uri != null) {
                            Intent setBgIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            setBgIntent.setDataAndType(uri, "image/*");
                            setBgIntent.putExtra("mimeType", "image/*");
                            Intent chooser = Intent.createChooser(setBgIntent, this.getString(R.string.set_as_chooser_title));
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                this.startActivity(chooser);
                            } catch (ActivityNotFoundException e) {
                                if (WallpaperFallback.isAvailable()) {
                                    WallpaperFallback.launch(this);
                                } else {
                                    try {
                                        if (itemPath != "") {
                                            try {
                                                wallpaperSetPending = true;
                                                try (InputStream photoInputStream = getResources().getAssets().open(itemPath)) {
                                                    WallpaperManager.getInstance(this).setStream(photoInputStream);
                                                }
                                            } catch (IOException ex) {
                                                wallpaperSetPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException np) {
                                        // ignore
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Pre-API 9 route without a chooser: the asset is applied directly and the pending
                // flag lets the receiver confirm success.
                String itemPath = this.getPhotoAssetPath(position);

                if (itemPath != "") {
                    try {
                        wallpaperSetPending = true;
                        try (InputStream photoInputStream = getResources().getAssets().open(itemPath)) {
                            WallpaperManager.getInstance(this).setStream(photoInputStream);
                        }
                    } catch (IOException ex) {
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    @Override
    protected final boolean hasUpNavigation() {
        return false;
    }

    @Override
    public final String[] getActivityClassNames() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getScreenName() {
        return "Photo Index";
    }

    @Override
    protected final String getActivityTitle() {
        return this.getString(R.string.Gallery117783_activity_title);
    }

    @Override
    protected final boolean checkAccess() {
        return accessChecker.isAllowed(this, "none");
    }

    @Override
    protected final void setContentLayout() {
        // set layout
        this.setContentView(R.layout.photo_index_main);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Position waiting on the storage permission answer; both the direct request and the dialog
     * route come back to onRequestPermissionsResult with code 2, which reads it.
     */
    private int pendingItemId;
    /**
     * Read by GalleryDialogClickListener when the user accepts the rationale dialog.
     */
    int pendingPermissionRequestCode;

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = item.getItemId();
        // NO_POSITION is returned when the holder was not bound at the moment the menu was built.
        if (position == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        } else {
            // Group ids match those set in onCreateContextMenu.
            switch (item.getGroupId()) {
                case 1: {
                    if (this.wallpaperEnabled) {
                        // Stored before asking, since the permission answer arrives later in a
                        // separate callback.
                        pendingPermissionRequestCode = 2;
                        pendingItemId = position;
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // When the user has denied before, a rationale dialog comes first and
                            // its OK button requests the permission with the stored code.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = this.getString(R.string.file_save_permission_request);
                                GalleryDialogClickListener handler = new GalleryDialogClickListener(this);
                                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, handler)
                                        .setNegativeButton(android.R.string.cancel, handler).create().show();
                            } else {

                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }
                        } else {
                            // Permission already granted, so the wallpaper flow runs at once.
                            this.setWallpaper(pendingItemId);
                        }
                    }
                }
                return true;
                // This screen's menu never adds group 2; such an item is consumed without action.
                case 2:
                return true;
                case 3: {
                    if (this.shareEnabled) {
                        Intent shareIntent = null;
                        if (this.shareEnabled) {
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                                String itemPath = this.getPhotoAssetPath(position);
                                if (itemPath != "") {
                                    // The asset is shared straight through a content URI under the
                                    // app's provider authority, without the storage copy and
                                    // permission check the wallpaper route uses.
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev337735.app716776.provider.FileAssetProvider/" + itemPath));
                                    shareIntent = Intent.createChooser(shareIntent, this.getString(R.string.share_using));
                                } else {
                                    shareIntent = null;
                                }
                        }
                        if (shareIntent != null) {
                            this.startActivity(shareIntent);
                        }

                    }
                }
                return true;
            }
            return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // register for broadcast when wallpaper is changed
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        this.registerReceiver(this.wallpaperReceiver, wallpaperFilter);

        this.setActivityTitle(R.string.Gallery117783_activity_title);

        this.recyclerView = findViewById(R.id.recycler);
        if (this.recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            // calculate the maximum size of the thumbnail
            this.thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // Rounds the column count up so thumbnails fill the width: on a 1000x1800 display the
            // cap is 333, 1000/333 gives 3, but 3 is less than 3.003, so 4 columns and the size
            // shrinks to 1000/4 = 250. On 1080x1920, 360 divides evenly and 3 columns of 360
            // remain.
            this.columnCount = display.getWidth() / this.thumbnailSize;
            if (this.columnCount < ((double)display.getWidth() / this.thumbnailSize)) {
                this.columnCount++;
            }
            this.thumbnailSize = display.getWidth() / this.columnCount;

            this.recyclerView.setHasFixedSize(true);

            switch(this.layoutType) {
            case 0: {
                this.layoutManager = new LinearLayoutManager(this);
                break;
            }
            case 1: {
                this.layoutManager = new GridLayoutManager(this, this.columnCount);
                break;
            }
            default: {
                this.layoutManager = new LinearLayoutManager(this);
                break;
            }
            }

            this.recyclerView.setLayoutManager(this.layoutManager);

            this.adapter = new PhotoAdapter(this);
            if (this.layoutType == 1) {
                // Spacing decoration is added only for the grid layout.
                this.recyclerView.addItemDecoration(new GridSpacingDecoration(this));
            }

            this.recyclerView.setAdapter(this.adapter);
        }

        LinearLayout contentLayout = findViewById( R.id.contentAdLayout );
        AdBanner.load(this, contentLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration in onCreate.
        this.unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Code 2 is the one stored by the wallpaper menu action; on grant the saved position resumes
     * setWallpaper, on denial nothing happens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
            String permissions[], int[] grantResults) {
        switch (requestCode) {
        case 2: {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                setWallpaper(pendingItemId);

            }
            break;
        }

        default: {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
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

}
