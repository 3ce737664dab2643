/*
 * Shows a gallery's photos, stored as app assets, in a swipeable pager, and lets the user share
 * the current photo or make it the wallpaper. The resource array of photo files drives everything:
 * the pager adapter builds one viewer fragment per entry, and getPhotoPath maps a pager position
 * to the same asset path. Caption visibility is one activity-wide flag that is saved across
 * recreation and pushed into live fragments through the adapter's weak-reference map. Setting a
 * wallpaper first checks the storage permission, then either streams the asset to WallpaperManager
 * or copies it to public storage and offers an attach-data chooser. A receiver registered in
 * onCreate and removed in onDestroy confirms pending wallpaper changes.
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

public class Gallery117784_Content extends MivorioActivity
implements ViewPager.OnPageChangeListener {
	/**
	 * Request code passed to requestPermissions and matched in onRequestPermissionsResult to
	 * resume the wallpaper action.
	 */
	private static final int PERMISSION_REQUEST_WALLPAPER = 2;
	/**
	 * Set at the start of checkStoragePermissionAndSet and read later by the rationale dialog's OK
	 * button when it requests the permission.
	 */
	private int permissionRequestCode;

	PhotoViewPager pager;
	PhotoPagerAdapter pagerAdapter;

	int selectedIndex = -1;

	// Activity settings
	private boolean restorePosition = true;
	/**
	 * Evaluated once when the activity is constructed; it gates the menu entries and every path in
	 * setWallpaperAt.
	 */
	private boolean wallpaperEnabled = !DeviceUtils.isWallpaperDisabled();
	private boolean shareEnabled = true;
	private boolean captionsEnabled = true;

	// state
	private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangedReceiver();
	/**
	 * Set to true just before this activity streams a wallpaper itself and cleared on failure or
	 * when the change broadcast arrives, so the success toast appears only for changes started
	 * here.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Initial value only; onCreate overwrites it from saved state or from captionsEnabled.
	 */
	private boolean captionsVisible = captionsEnabled;
	private BitmapCache bitmapCache = null;
	
	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public final void onPageScrolled(int position, float offset, int offsetPixels) {
		// During a swipe, the page at position and the one after it can both be on screen, so both
		// get the current caption state. An index past the last page is ignored by
		// setFragmentCaptions.
		setFragmentCaptions(position, captionsVisible, false);
		setFragmentCaptions(position+1, captionsVisible, false);
	}

	@Override
	public final void onPageSelected(int position) {
		pager.cachedImageView = null;

		setFragmentCaptions(position, captionsVisible, false);
	}

	private Uri saveImageToStorage(int position, boolean isWallpaper) {
		File photoFile = null;

		String photoPath = getPhotoPath(position);
		Uri imageUri = null;

		if (!photoPath.equals("")) {
			imageUri = Uri.parse(photoPath);

			if (imageUri != null) {
				String fileName = imageUri.getLastPathSegment();
				// The extension keeps its dot: a last segment of "photo.jpg" gives ".jpg".
				String extension = fileName.substring(fileName.lastIndexOf("."));

				// Wallpaper copies are renamed "wallpaper" with the original extension, so
				// repeated sets produce wallpaper.jpg, wallpaper1.jpg and so on.
				if (isWallpaper) {
					if (fileName != null && !"".equals(fileName)) {
						extension = fileName.substring(fileName.lastIndexOf("."));
						fileName = "wallpaper";
					}
					else {
						// Some default
						fileName = "wallpaper";
						extension = ".jpg";
					}
				} 
				else {
					if (fileName != null && !"".equals(fileName)) {
					}
					else {
						// Some default
						fileName = "image";
						extension = ".jpg";
					}
				}

				File dataDir;
				// From FROYO on, the platform call gives the public pictures directory; older
				// versions build the same location by hand from the external storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					dataDir = new File(
							Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), 
							File.separator + "One Piece Wallpaper Apps");
				} 
				else {
					String externalStorage = Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "One Piece Wallpaper Apps";
					dataDir = new File(externalStorage);
				}

				// Creates the folder and any missing parents before the unique-name search and the
				// copy write into it.
				if (!dataDir.exists()) {
					dataDir.mkdirs();
				}

				String baseUri = dataDir.getAbsolutePath();
				if (baseUri != null) {
					baseUri = buildUniqueFileUri(baseUri, fileName, extension);
				}

				if (baseUri != null) {
					imageUri = Uri.parse(baseUri);
					if (imageUri != null) {
						photoFile = new File(imageUri.getPath());
					}
				}
				else {
					imageUri = null;
				}

				if (photoFile != null) {
					try {
						// openFd only works for assets stored uncompressed; otherwise it throws an
						// IOException, which is caught below.
						AssetFileDescriptor afd = getResources().getAssets().openFd(photoPath);
						copyAsset(afd, photoFile);

						// The scan broadcast lets the media store learn of the new file, which
						// setWallpaperAt then looks up by path.
						Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri);
						sendBroadcast(mediaScanIntent);
					} 
					catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return imageUri;
	}

	// Returns a file:// URI in baseDirUri for a file name that is not taken yet,
	// appending a counter to the name if needed.
	private static String buildUniqueFileUri(String baseDirUri, String fileName, String extension) {
		String fileUri = null;
		String fileNameWithExtension = fileName + extension;
		File file = new File(baseDirUri, fileNameWithExtension);
		// The counter goes between name and extension: if wallpaper.jpg and wallpaper1.jpg exist,
		// the loop tries wallpaper1.jpg and then wallpaper2.jpg, and the URI names wallpaper2.jpg.
		int count = 0;
		while (file.exists()) {
			count++;
			fileNameWithExtension = fileName + count + extension;
			file = new File(baseDirUri, fileNameWithExtension);
		}
		fileUri = "file://" + baseDirUri + File.separator + fileNameWithExtension;
		return fileUri;
	}

	@Override
	protected final boolean checkAccess()
	{
		// Access is decided by the shared static checker below, using the fixed key "none".
		return helper.isAllowed(this, "none");
	}

	private static MivorioActivity.AccessChecker helper = new MivorioActivity.AccessChecker();

	@Override
	protected final boolean hasUpNavigation() {
		return true;
	}

	@Override
	protected final void setContentLayout() {
		setContentView(R.layout.photo_main);
	}

	@Override
	protected final int getThemeResource() {
		int theme = super.getThemeResource();

		// The two unpinned detail themes are swapped for their pinned counterparts; any other
		// theme passes through unchanged.
		if (theme == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			theme = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (theme == R.style.DetailOverrides_UnpinnedNoImage) {
			theme = R.style.DetailOverrides_PinnedNoImage;
		}

		return theme;
	}

	@Override
	protected final String getScreenName() {
		return "Photo";
	}

	@Override
	public final String[] getActivityClassNames() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Gallery117784_activity_title);
	}

	/**
	 * The bounds check keeps positions such as -1 or count out of the adapter. instantiateItem
	 * returns the fragment the adapter already holds for the index, or creates one, and records it
	 * in fragmentRefs.
	 */
	private void setFragmentCaptions(int index, boolean state, boolean animate) {
		// Show in the current fragment if it exists.
		if (index >= 0 && index < pagerAdapter.getCount()) {
			PhotoViewerFragment f = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, index);

			if (f != null) {
				f.setCaptionVisible(state, animate);
			}
		}
	}

	/**
	 * Streams the asset in 8 KB chunks until read returns -1, then closes both streams in finally.
	 * An IOException is logged and rethrown so the caller sees the failure.
	 */
	private static void copyAsset(AssetFileDescriptor asset, File destFile) throws IOException {
		InputStream in = null;
		OutputStream out = null;

		try {
			byte [] buffer = new byte[8192];

			in = new BufferedInputStream(asset.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(destFile));

			for (int readBytes = 0; (readBytes = in.read(buffer)) != -1;) {
				out.write(buffer, 0, readBytes);
			}
		}
		catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		finally {
			try {
				if (in != null) {
					in.close();
				}

				if (out != null) {
					out.close();
				}
			}
			catch(IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Wraps an ACTION_SEND for the photo at index in a chooser. It returns null when sharing is
	 * off or the position has no file.
	 */
	private Intent createShareIntent(int index) {
		Intent share = null;
		if (shareEnabled) {
			if (shareEnabled) {
				share = new Intent(Intent.ACTION_SEND);
				share.setType("image/jpeg");

				String path = getPhotoPath(index);
				if (path != "") {
					// The stream extra is a content URI whose authority names the app's asset
					// provider, followed by the asset path, so the receiving app reads the image
					// through that provider without a copy in storage.
					String uriString = "content://com.mivorio.dev337735.app716776.provider.FileAssetProvider/" + path;
					Uri uri = Uri.parse(uriString);
					share.putExtra(Intent.EXTRA_STREAM, uri);
				}
				else {
					share = null;
				}
			}
			else {
				share = null;
			}
		}

		if (share != null) {
			Intent chooser = Intent.createChooser(share, this.getString(R.string.share_using));
			return chooser;
		}

		return null;
	}

	/**
	 * Re-reads the file array on each call. It returns "" for an out-of-range position or a blank
	 * entry, and callers compare against "" before using the path. Otherwise the entry is prefixed
	 * with the gallery's asset folder, the same prefix the adapter uses.
	 */
	private String getPhotoPath(int position) {
		String[] paths = getResources().getStringArray(R.array.Gallery117784_photo_files);

		if (position >= 0 && position < paths.length && !"".equals(paths[position]))
			return "Gallery117784/gallery_716776_337735_117784/" + paths[position];

		return "";
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setActivityTitle(R.string.Gallery117784_activity_title);

		if (savedInstanceState != null) {
			// The key is written in onSaveInstanceState; a bundle without it falls back to showing
			// captions.
			this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);

		} else {
			this.captionsVisible = captionsEnabled;
		}

		bitmapCache = BitmapCache.getInstance(this);

		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Paired with unregisterReceiver in onDestroy; the receiver lives as long as the activity.
		this.registerReceiver(wallpaperChangedReceiver , filter);

		// Init UI resources.
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

		pager = findViewById(R.id.pager);
		// Converts 16 dp to pixels for the current density: at density 2.0 the gap between pages
		// is 32 px.
		pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
				getResources().getDisplayMetrics()));

		pager.setAdapter(pagerAdapter);

		pager.setOnPageChangeListener(this);

		// Set initial position if required.
		if (restorePosition) {
			// The caller may pass "index_position" to open at a given photo. A missing extra reads
			// as -1, which leaves the pager on its first page. The false argument jumps there
			// without animation.
			Bundle extras = getIntent().getExtras();
			int position = -1;
			if (extras != null) {
				position = extras.getInt("index_position", -1);
			}

			if (position != -1) {
				pager.setCurrentItem(position, false);
			}
		}

		// Initialise AdConfig ad
		LinearLayout ad = findViewById(R.id.contentAdLayout);
		AdBanner.load(this, ad, AdConfig.AdPlacement.CONTENT);
	}

	/**
	 * Shows the success toast only while a wallpaper set from this activity is pending, then
	 * clears the flag so one set gives one toast.
	 */
	private final class WallpaperChangedReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(wallpaperChangedReceiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Uses the same key and default as onCreate, so both restore paths agree.
			this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}

		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (outState != null) {
			// Saves under "CaptionState", the key both restore paths read.
			outState.putBoolean("CaptionState", this.captionsVisible);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		menu.setHeaderTitle(R.string.photo_context_menu_title);

		if (wallpaperEnabled) {
			// The group ids 1 and 3 are what onContextItemSelected switches on; both items use
			// item id 0.
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}

		if (shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int index = pager.getCurrentItem();

		if (index != -1) {
			// Dispatches on the group id set in onCreateContextMenu, not on the item id.
			switch (item.getGroupId()) {
			case 1:
				if (wallpaperEnabled) {
					checkStoragePermissionAndSet();
				}
				return true;

			case 2: // Save to phone
				return true;

			case 3:
				if (shareEnabled) {
					Intent chooser = createShareIntent(index);
					if (chooser != null) {
						startActivity(chooser);
					}
				}
				return true;
			}
		}

		return super.onContextItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// Features that are off remove their inflated items. Share is added in code with
		// R.id.share so that onOptionsItemSelected handles it like an inflated item.
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);	

		if (menu != null) {
			if (!captionsEnabled) {
				menu.removeItem(R.id.captions);
			}

			if (!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}			
		}

		if (shareEnabled) {
			MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
			if (item != null) {
				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

				if (item != null) {
					item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
					item.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		switch (item.getItemId()){

		case R.id.set_as_wallpaper:
			checkStoragePermissionAndSet();
			break;

		case R.id.share:
			startActivity(createShareIntent(this.pager.getCurrentItem()));
			break;

		case R.id.captions:
			// Flips the shared flag first, so fragments that getItem creates later also pick up
			// the new state.
			this.captionsVisible = !this.captionsVisible;
			int selectedItem = this.pager.getCurrentItem();

			// Show the current item, animating it if it is the one that has changed.
			setFragmentCaptions(selectedItem, this.captionsVisible, true);

			// Now, update the other cached items without animation.
			for (int i = 0; i < pagerAdapter.getCount(); i++) {
				// Walks every position but changes only fragments still reachable. Entries that
				// were cleared in destroyItem or collected yield null and are skipped.
				WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
				PhotoViewerFragment f = (PhotoViewerFragment)((ref != null) ? ref.get() : null);
				if ((i != selectedItem) && (f != null)) {
					f.setCaptionVisible(captionsVisible, false);
				}
			}
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {

		// Only this activity's own code is handled here. A grant sets the current page as
		// wallpaper; a denial does nothing.
		case PERMISSION_REQUEST_WALLPAPER: {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				setWallpaperAt(pager.getCurrentItem());
			}

			return;
		}

		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Takes one of two paths. Before GINGERBREAD, unless the fallback prefers a chooser, it
	 * streams the asset straight into WallpaperManager. Otherwise it saves a copy, gets a media
	 * store content URI for it and launches an attach-data chooser. If no activity takes the
	 * chooser, it launches the fallback when available, or else streams directly.
	 */
	private void setWallpaperAt(int position) {
		Uri uri = null;

		if (wallpaperEnabled) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.isChooserPreferred()) {
				String path = getPhotoPath(position);

				if (path != "") {
					try {
						// Raised before setStream because the change broadcast can follow it;
						// lowered again if the stream fails.
						wallpaperPending = true;
						try (InputStream is = getResources().getAssets().open(path)) {
							WallpaperManager.getInstance(this).setStream(is);
						}
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
			else if (wallpaperEnabled) {
				String imagePath = getPhotoPath(position);

				if (imagePath != "") {
					uri = saveImageToStorage(position, wallpaperEnabled);

					File imageFile = new File(uri.getPath());
					String filePath = imageFile.getAbsolutePath();
					// Looks up the saved file by its DATA path. A row found, for example after the
					// scan broadcast, gives a content URI; otherwise a row holding only the path
					// is inserted.
					Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
							new String[] { MediaStore.Images.ImageColumns._ID }, MediaStore.Images.ImageColumns.DATA + "=? ", 
							new String[]{ filePath }, null);
					if (c != null && c.moveToFirst()) {
						int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
						// An id of 42 gives the external images content URI with "/42" appended.
						uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
					} 
					else if (imageFile != null && imageFile.exists()) {
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.ImageColumns.DATA, filePath);
						uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					}
					if (c != null) {
						c.close();
					}

					if (uri != null) {
						Intent setAs = new Intent(Intent.ACTION_ATTACH_DATA);
						setAs.setDataAndType(uri, "image/*");
						setAs.putExtra("mimeType", "image/*");

						Intent chooser = Intent.createChooser(setAs, getString(R.string.set_as_chooser_title));
						// The chooser is started with NEW_TASK so it runs in its own task.
						chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						try {
							startActivity(chooser);
						}
						catch (ActivityNotFoundException e) {
							
							if (WallpaperFallback.isAvailable()) {
								WallpaperFallback.launch(this);
							} else {
								try {
									String path = getPhotoPath(position);

									if (path != "") {
										try {
											wallpaperPending = true;
											try (InputStream is = getResources().getAssets().open(path)) {
												WallpaperManager.getInstance(this).setStream(is);
											}
										} catch (IOException e2) {
											wallpaperPending = false;
											Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										}
									}
								}
								catch (NullPointerException e2) { }
							}
						}
					}
				}
			}
		}
	}

	/**
	 * If the permission is already granted, it sets the current page as wallpaper at once.
	 * Otherwise it requests the permission, first showing a rationale dialog when the platform
	 * asks for one. The result comes back to onRequestPermissionsResult under the same code.
	 * Cancelling the dialog ends the flow.
	 */
	private void checkStoragePermissionAndSet() {
		this.permissionRequestCode = PERMISSION_REQUEST_WALLPAPER;

		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				String message = getString(R.string.file_save_permission_request);

				DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(DialogInterface dialog, int which) {
						switch (which){
						case DialogInterface.BUTTON_POSITIVE:
							// permissionRequestCode holds PERMISSION_REQUEST_WALLPAPER here,
							// because the method sets it before building this dialog.
							ActivityCompat.requestPermissions(Gallery117784_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
							break;
						default:
							break;
						}
					}
				};

				new android.support.v7.app.AlertDialog.Builder(this)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, onClickListener)
				.setNegativeButton(android.R.string.cancel, onClickListener)
				.create()
				.show();

			} else {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_WALLPAPER);
			}
		} else {
			setWallpaperAt(pager.getCurrentItem());
		}
	}

	/**
	 * Supplies one viewer fragment per photo-file entry. fragmentRefs maps each position to a weak
	 * reference to the fragment last instantiated there, so the activity can reach live pages
	 * without keeping destroyed ones alive.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		Map<Integer, WeakReference<Fragment>> fragmentRefs;

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
			this.fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
		}

		@Override
		public final Fragment getItem(int i) {
			Fragment f = null;
			Resources res = getResources();
			if (res != null) {
				String[] photoFiles = res.getStringArray(R.array.Gallery117784_photo_files);
				// Titles and captions are indexed by the same position as the files, so each array
				// must be at least as long as the file array.
				String[] photoTitles = res.getStringArray(R.array.Gallery117784_photo_titles);
				String[] photoCaptions = res.getStringArray(R.array.Gallery117784_photo_captions);

				if ((photoFiles != null) && (photoTitles != null) && (photoCaptions != null)) {
					String assetPath = "Gallery117784/gallery_716776_337735_117784/" + photoFiles[i];
					// Passing the current caption flag makes pages created after a toggle match
					// the visible ones.
					f = PhotoViewerFragment.newInstance(assetPath, photoTitles[i], photoCaptions[i], captionsVisible, bitmapCache);
				}
			}

			return f;
		}

		@Override
		public final int getCount() {
			// The page count is the length of the same array getPhotoPath reads, so pager
			// positions and asset paths line up.
			String[] paths = getResources().getStringArray(R.array.Gallery117784_photo_files);
			return paths.length;
		}

		@Override
		public final void destroyItem (ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);

			// Clearing the reference makes the caption loop skip this position; the map entry
			// itself stays until the position is instantiated again.
			WeakReference<Fragment> ref = fragmentRefs.get(position);
			if (ref != null) {
				ref.clear();
			}
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			Object obj = super.instantiateItem(container, position);
			if (obj != null) {
				PhotoViewerFragment f = (PhotoViewerFragment)obj;
				// Replaces any older reference for this position. The fragment returned may be the
				// one already held, in which case both references point to it.
				WeakReference<Fragment> ref = fragmentRefs.get(position);
				if (ref != null) {
					ref.clear();
				}

				fragmentRefs.put(position, new WeakReference<Fragment>(f));
			}  

			return obj;
		}
	}
}
