/*
 * Shows a swipeable pager of photos that ship as app assets, and lets the user toggle captions,
 * set the current photo as wallpaper, or share it. The adapter builds one viewer fragment per
 * entry of three parallel string arrays (files, titles, captions) and keeps weak references to the
 * fragments it has instantiated. The caption flag is the shared state: it is restored in onCreate,
 * given to each new fragment, pushed to live fragments on toggle, and saved with the instance
 * state. Setting a wallpaper goes through the storage permission check, then either streams the
 * asset straight into WallpaperManager or exports a copy and offers it to a "set as" chooser. The
 * wallpaper-changed receiver is registered in onCreate and unregistered in onDestroy.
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

public class Gallery117785_Content extends MivorioActivity implements
		ViewPager.OnPageChangeListener {
	
	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager pager;
	
	int currentPosition = -1;
	/**
	 * When true, onCreate jumps to the page given by the "index_position" extra of the launching
	 * intent.
	 */
	private boolean useIntentIndex = true;
	
	/**
	 * Evaluated once per instance; it gates the context menu entry, the options menu entry and
	 * setWallpaper itself.
	 */
	private boolean wallpaperEnabled = !DeviceUtils.isWallpaperDisabled();
	private boolean shareEnabled = true;
	private boolean captionsDefault =  true;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	/**
	 * Set just before a direct WallpaperManager.setStream call so that the receiver only reports
	 * wallpaper changes this screen started; reset on failure and after the toast.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Only an initial value; onCreate overwrites it from the saved state or captionsDefault before
	 * the adapter is built.
	 */
	private boolean captionsShown = captionsDefault;
	/**
	 * Assigned in onCreate before the adapter exists, because getItem hands it to every new
	 * fragment.
	 */
	private BitmapCache bitmapCache = null;
	/**
	 * Set to 2 by checkPermissionThenSetWallpaper, the same code onRequestPermissionsResult
	 * handles.
	 */
	private int permissionRequestCode;
	
	/**
	 * Static, so every instance of this screen checks access through the same checker.
	 */
	private static AccessChecker sharedState = new AccessChecker();
	@Override
	protected boolean checkAccess()
	{
		return sharedState.isAllowed(this, "none");
	}
	
	private class WallpaperReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast fires for any wallpaper change, so the toast appears only while a
			// change started here is pending.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
	
	/**
	 * One page per entry of the file array; title and caption arrays are read at the same index,
	 * so they must be at least as long.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * Maps page position to the fragment last instantiated there; weak so the fragment manager
		 * can drop fragments without this map keeping them alive.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return getResources().getStringArray(R.array.Gallery117785_photo_files).length;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			Resources resources = getResources();
			if (resources != null) {
				String[] photo_files = resources.getStringArray(R.array.Gallery117785_photo_files);
				String[] photo_titles = resources.getStringArray(R.array.Gallery117785_photo_titles);
				String[] photo_captions = resources.getStringArray(R.array.Gallery117785_photo_captions);
				if (photo_files != null && photo_titles != null && photo_captions != null) {
					// Asset-relative path, built with the same prefix as getPhotoPath so sharing
					// and wallpaper export point at the same file.
					String path = "Gallery117785/gallery_716776_337735_117785/" + photo_files[position];
					String title = photo_titles[position];
					String caption = photo_captions[position];
					// Captions start in the state current at creation. Later toggles are pushed
					// through setCaptionVisible.
					fragment = PhotoViewerFragment.newInstance(path, title, caption, captionsShown, bitmapCache);
				}
			}
			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The base adapter returns the fragment already attached for this position if there is
			// one, and calls getItem otherwise.
			Object fragment = super.instantiateItem(container, position);
			if (fragment != null) {
				PhotoViewerFragment photoFragment = (PhotoViewerFragment) fragment;
				WeakReference<Fragment> value = fragmentCache.get(position);
				// Clears the previous reference before replacing it, so a stale fragment for this
				// position is not reachable through the map.
				if (value != null) {
					value.clear();
				}
				fragmentCache.put(position, new WeakReference<Fragment>(photoFragment));
			}
			return fragment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// The key stays in the map after this, so later lookups get a reference whose get()
			// returns null; the caption loop checks for that.
			WeakReference<Fragment> value = fragmentCache.get(position);
			if (value != null) {
				value.clear();
			}
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	// Keep the captions of the current and the next page in sync while scrolling.
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// While dragging from page 3 toward 4, both 3 and 4 get the current caption state;
		// position+1 past the last page is dropped by updateFragment's bounds check.
		updateFragment(position, captionsShown, false);
		updateFragment(position+1, captionsShown, false);
	}

	@Override
	protected boolean hasUpNavigation() {
		return true;
	}

	@Override
	public void onPageSelected(int position) {
		// Resets the pager's cached image view whenever a new page settles, then syncs that page's
		// caption.
		pager.cachedImageView = null;
		updateFragment(position, captionsShown, false);
	}

	@Override
	public String[] getActivityClassNames() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected String getScreenName() {
		return "Photo";
	}

	@Override
	protected String getActivityTitle() {
		return getString(R.string.Gallery117785_activity_title);
	}

	@Override
	protected void setContentLayout() {
		setContentView(R.layout.photo_main);
	}
	
	@Override
	protected int getThemeResource() {
		// Unpinned detail themes are swapped for their pinned counterparts; any other theme is
		// returned unchanged.
		int resId = super.getThemeResource();
		if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		}
		else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
			resId = R.style.DetailOverrides_PinnedNoImage;
		}
		return resId;
	}

	@SuppressWarnings("deprecation")
	private Uri exportPhoto(int position, boolean is_wallpaper) {
		File file = null;
		Uri uri = null;
		String path = getPhotoPath(position);
		if (path != "") {
			uri = Uri.parse(path);
			if (uri != null) {
				String fileName = uri.getLastPathSegment();
				// The suffix keeps its dot, e.g. "sunset.png" gives ".png".
				String fileSuffix = fileName.substring(fileName.lastIndexOf("."));

				if (is_wallpaper) {
					//actual filename
					if (fileName != null && !"".equals(fileName)) {
						fileSuffix = fileName.substring(fileName.lastIndexOf("."));
						// For a wallpaper the base name becomes "wallpaper" and the real suffix is
						// kept, e.g. "sunset.png" becomes "wallpaper.png" before uniqueness is
						// applied.
						fileName = "wallpaper";
					}
					else {
						//failsafe params
						fileName = "wallpaper";
						fileSuffix = ".jpg";
					}
				}
				else if (fileName == null || "".equals(fileName)) {
					//failsafe params
					fileSuffix = ".jpg";
					fileName = "image";
				}

				File photosDir = null;

				// API 8 and later ask the platform for the public pictures directory; older builds
				// assemble the same location under external storage by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					photosDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator+"One Piece Wallpaper Apps");
				}
				else {
					photosDir = new File(Environment.getExternalStorageDirectory
					() + File.separator + "Pictures" + File.separator + "One Piece Wallpaper Apps");
				}
				if (!photosDir.exists()) {
					photosDir.mkdirs();
				}
				String photoFolder  = photosDir.getAbsolutePath();

				if(photoFolder != null) {
					photoFolder = uniqueFilePath(photoFolder, fileName, fileSuffix);
					uri = Uri.parse(photoFolder);
					if (uri != null) {
						file = new File(uri.getPath());
					}
				}
				else {
					uri = null;
				}
				if (file != null) {
					try {
						// If opening or copying throws, the stack trace is printed, no scan is
						// sent, and the target URI is still returned.
						AssetFileDescriptor afd = getResources().getAssets().openFd(path);
						copyAsset(afd, file);
						// Scanning makes the copy show up in MediaStore, where setWallpaper looks
						// it up by path.
						Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
						sendBroadcast(mediaScanIntent);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return uri;
	}

	private static String uniqueFilePath(String basePath, String baseName,
			String suffix) {
		int n = 0;
		String fileName = baseName + suffix;
		File wallpaperFile = new File(basePath, fileName);
		while (wallpaperFile.exists()) {
			n++;
			fileName = baseName + n + suffix;
			wallpaperFile = new File(basePath, fileName);
		}
		return ("file://" + basePath + File.separator + fileName);
	}

	/**
	 * Positions outside the adapter range are ignored; instantiateItem returns the existing
	 * fragment or creates one, and refreshes its fragmentCache entry either way.
	 */
	private void updateFragment(int position, boolean captions, boolean animate) {
		if (position >= 0 && position < pagerAdapter.getCount()) {
			PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
			if (fragment != null) {
				fragment.setCaptionVisible(captions, animate);
			}
		}
	}
	
	/**
	 * Copies in 8 KB chunks; a read or write error is printed and rethrown, and the finally block
	 * closes both streams.
	 */
	private static void copyAsset(AssetFileDescriptor src, File dst) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			byte[] buffer = new byte[8192];
			in = new BufferedInputStream(src.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(dst));
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try { if (in != null) in.close(); } catch (IOException e) { e.printStackTrace(); throw e; }
			try { if (out != null) out.close(); } catch (IOException e) { e.printStackTrace(); throw e; }
		}
	}

	/**
	 * Wraps an ACTION_SEND for a JPEG, whose stream is a content URI under the app's asset
	 * provider, in a chooser; returns null when sharing is off or the page has no photo path.
	 */
	private Intent createShareIntent(int position) {
		Intent shareReturn = null;
		if (shareEnabled) {
			Intent shareIntent = null;
			if (shareEnabled) {
				shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/jpeg");
				String path = getPhotoPath(position);
				if (path != "") {
					shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev337735.app716776.provider.FileAssetProvider/" + path));
				} else {
					shareIntent = null;
				}
			}
			if (shareIntent != null) {
				shareReturn = Intent.createChooser(shareIntent, getString(R.string.share_using));
			}
		}
		return shareReturn;
	}
	
	/**
	 * Returns an empty string for an out-of-range position or an empty array entry; callers
	 * compare against that empty string before using the path.
	 */
	private String getPhotoPath(int position) {
		String path = "";
		String[] photo_files = getResources().getStringArray(R.array.Gallery117785_photo_files);
		if (position >= 0 && position < photo_files.length && !"".equals(photo_files[position])) {
			path = "Gallery117785/gallery_716776_337735_117785/" + photo_files[position];
		}
		return path;
	}
	
	@SuppressWarnings("deprecation")
	private void setWallpaper(int position)
	{
		if (wallpaperEnabled) {
			//Apply method varies with version
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.isChooserPreferred()) {
				//Apply the wallpaper directly from the asset stream
				String path = getPhotoPath(position);
				if (path != "") {
					try {
						wallpaperPending = true;
						try (InputStream stream = getResources().getAssets().open(path)) {
							WallpaperManager.getInstance(this).setStream(stream);
						}
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
			else {
				//From gingerbread we can supply an intent
				if (wallpaperEnabled) {
					String path = getPhotoPath(position);
					if (path != "") {
						// The exported copy is needed because the chooser is given a MediaStore
						// URI, not an asset.
						Uri exportedUri = exportPhoto(position, wallpaperEnabled);
						File file = new File(exportedUri.getPath());
						//Look up the MediaStore uri of the exported file.
						Uri uri = null;
						String absolutePath = file.getAbsolutePath();
						String[] projection = {MediaStore.Images.Media._ID};
						// Match on the file path
						String selection = MediaStore.Images.Media.DATA + "=? ";
						String[] selectionArgs = new String[]{absolutePath};
						Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs,
								null);
						if (cursor != null && cursor.moveToFirst()) {
							int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
							// Return URI for MediaStore columnID
							uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
						} else if (file.exists()) {
							// If the file exists -> add it to the MediaStore
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, absolutePath);
							uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						if (cursor != null) {
							cursor.close();
						}
						//Invoke the intent
						if(uri != null){
							// ACTION_ATTACH_DATA with an image type lets the user pick any "set
							// as" handler; the chooser is started in a new task.
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(uri, "image/*");
							intent.putExtra("mimeType", "image/*");
							Intent wallpaperIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
							wallpaperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							//Launch
							try{
								startActivity(wallpaperIntent);
							}catch (ActivityNotFoundException e) {
								// Without any handler, the fallback launcher is used when
								// available, otherwise the asset is streamed directly as on old
								// releases.
								if (WallpaperFallback.isAvailable()) {
									WallpaperFallback.launch(this);
								}
								else {
									try {
										if (path != "") {
											try {
												wallpaperPending = true;
												try (InputStream stream = getResources().getAssets().open(path)) {
													WallpaperManager.getInstance(this).setStream(stream);
												}
											} catch (IOException e2) {
												wallpaperPending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									}
									catch (NullPointerException e2) {}
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Writing the exported copy to public storage needs WRITE_EXTERNAL_STORAGE; when already
	 * granted the current page is applied at once, otherwise the request result arrives in
	 * onRequestPermissionsResult under code 2.
	 */
	private void checkPermissionThenSetWallpaper() {
		permissionRequestCode = 2;
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			// Should we show an explanation?
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				// Show an explanation to the user; the permission is requested
				// again once the user confirms the dialog.
				String saveRationale = getString(R.string.file_save_permission_request);
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(DialogInterface dialog, int which) {
						switch (which) {
							// Only the positive button requests the permission; cancel just closes
							// the dialog.
							case DialogInterface.BUTTON_POSITIVE:
								ActivityCompat.requestPermissions(Gallery117785_Content.this,
										new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
										permissionRequestCode);
								break;
						}
					}
				};
				new android.support.v7.app.AlertDialog.Builder(this)
					.setMessage(saveRationale)
					.setPositiveButton(android.R.string.ok, listener)
					.setNegativeButton(android.R.string.cancel, listener)
					.create()
					.show();
			} else {
				// No explanation needed, we can request the permission.
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						2);
			}
		} else {
			int page = pager.getCurrentItem();
			setWallpaper(page);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean returnValue = false;
		int position = pager.getCurrentItem();
		if (position != -1) {
			// Group ids match those added in onCreateContextMenu: 1 sets the wallpaper, 3 shares,
			// 2 is consumed with no action, and any other group falls through to the superclass.
			switch (item.getGroupId()) {
			case 1:
				if (wallpaperEnabled) {
					checkPermissionThenSetWallpaper();
				}
				returnValue = true;
				break;
			case 2:
				returnValue = true;
				break;
			case 3:
				if (shareEnabled) {
					Intent intent = createShareIntent(position);
					if (intent != null) {
						startActivity(intent);
					}
				}
				returnValue = true;
				break;
			}
		}

		return returnValue || super.onContextItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActivityTitle(R.string.Gallery117785_activity_title);
		
		//Restore settings from saved instance.
		if (savedInstanceState != null) {
			// The saved caption flag defaults to true if the key is missing.
			captionsShown = savedInstanceState.getBoolean("CaptionState", true);
		} else {
			captionsShown = captionsDefault;
		}

		bitmapCache = BitmapCache.getInstance(this);
		
		//Register callback for wallpaper set.
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Must stay paired with the unregisterReceiver call in onDestroy.
		registerReceiver(wallpaperReceiver, filter);
		
		//Initialize pager.
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = findViewById(R.id.pager);
		// 16 dp between pages converted to pixels, e.g. 32 px on a screen of density 2.0.
		pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);
		
		//If using an intent, jump to it now.
		if (useIntentIndex) {
			Bundle extras = getIntent().getExtras();
			// A missing extra or missing extras both give -1, which leaves the pager on its first
			// page; any other index is jumped to without animation.
			int index = extras != null ? extras.getInt("index_position", -1) : -1;
			if (index != -1) {
				pager.setCurrentItem(index, false);
			}
		}
		
		AdBanner.load(this, findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.BANNER);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperEnabled) {
			// Group ids 1 and 3 are what onContextItemSelected switches on.
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		//Inflate the menu from the resource.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);
		
		//Hide items not currently shown.
		if (menu != null) {
			// The captions toggle is offered only when captions are on by default.
			if (!captionsDefault) {
				menu.removeItem(R.id.captions);
			}
			if (!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}

		//Add any additional menu items.
		if (shareEnabled) {
			// Share is added in code rather than in the menu resource, always shown as an action
			// with its own icon.
			MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
			if (item != null) {
				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				if (item != null) {
					item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					item.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
		}
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue = false;
		switch (item.getItemId()) {
		case R.id.captions:
			captionsShown = !captionsShown;
			//Update the caption views on screen.
			int position = pager.getCurrentItem();
			// Only the visible page animates; the loop below updates the others instantly.
			updateFragment(position, captionsShown, true);
			// Fragments whose views may not exist yet are reached through the adapter's weak
			// cache; cleared references are skipped.
			for (int index = 0; index < pagerAdapter.getCount(); index++) {
				//Retrieve from cache rather than using the update method because the view may not be instantiated yet.
				WeakReference<Fragment> value = pagerAdapter.fragmentCache.get(index);
				Fragment fragment = value != null ? value.get() : null;
				if (index != position && fragment != null) {
					PhotoViewerFragment photoFragment = (PhotoViewerFragment)fragment;
					photoFragment.setCaptionVisible(captionsShown, false);
				}	
			}
			returnValue = true;
			break;
			
		case R.id.set_as_wallpaper:
			checkPermissionThenSetWallpaper();
			returnValue = true;
			break;
			
		case R.id.share:
			Intent intent = createShareIntent(pager.getCurrentItem());
			startActivity(intent);
			returnValue = true;
			break;
			
		default:
			returnValue = super.onOptionsItemSelected(item);
		}
		return returnValue;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
								 String permissions[], int[] grantResults) {
		switch (requestCode) {
			// Code 2 is the wallpaper permission request; a cancelled request arrives with empty
			// result arrays and does nothing.
			case 2: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					//Set the wallpaper goes here.
					setWallpaper(pager.getCurrentItem());
				}
				break;
			}
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Runs after onCreate and reads the same key with the same default, so it yields the
			// value onCreate already restored.
			captionsShown = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			// The key must match the reads in onCreate and onRestoreInstanceState.
			outState.putBoolean("CaptionState", captionsShown);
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

}
