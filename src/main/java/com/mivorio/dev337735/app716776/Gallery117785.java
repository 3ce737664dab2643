/*
 * Shows the bundled asset photos as a grid of square thumbnails. Tapping a thumbnail opens a
 * separate content activity at that position, and a long press opens a context menu to set the
 * photo as wallpaper or share it. The wallpaper path asks for storage-write permission first.
 * pendingItemId and pendingRequestCode carry the chosen photo across that request into
 * onRequestPermissionsResult, which then calls setAsWallpaper. setAsWallpaper either streams the
 * asset straight into WallpaperManager or exports a copy to public storage and offers a "set as"
 * chooser. wallpaperSetPending links a direct set to WallpaperReceiver, which reports success when
 * the system announces the wallpaper change.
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

public class Gallery117785 extends MivorioActivity {
	ThumbnailAdapter adapter;
	
	/**
	 * Static, so one checker is shared by every instance of this activity; checkAccess asks it
	 * with the key "none".
	 */
	private static MivorioActivity.AccessChecker accessChecker = new MivorioActivity.AccessChecker();

	/**
	 * Request code that the rationale dialog passes to requestPermissions; it is set to 2, the
	 * only code onRequestPermissionsResult handles itself.
	 */
	int pendingRequestCode;
	/**
	 * Adapter position of the photo picked from the context menu, kept so the wallpaper can be set
	 * after the permission result arrives.
	 */
	private int pendingItemId;
	
	int selectedPosition = -1;

	private int savedPosition = -1;

	/**
	 * Evaluated once, when the activity is constructed; it controls both the wallpaper menu entry
	 * and whether setAsWallpaper does anything.
	 */
	private boolean canSetWallpaper = !DeviceUtils.isWallpaperDisabled();
	private boolean canShare = true;

	/**
	 * True only while this activity is setting the wallpaper directly, so the receiver toasts only
	 * for changes this activity started.
	 */
	private boolean wallpaperSetPending = false;
	private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperReceiver();
	
	/**
	 * Both stay 0 until onCreate measures the display; holders read thumbnailSize, so they must be
	 * created after that.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;
	
	/* 0 -> list
	 * 1 -> grid
	 */
	private int layoutMode = 1;	

	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
		
	private Uri exportPhotoUri( int itemIndex, boolean isWallpaper ) {

		File f = null;
		Uri uri = null;
		
		String name = "";
		String ext = "";

		String assetNameString = getPhotoAssetPath( itemIndex );
		
		if ( assetNameString != "" ) {
		    uri = Uri.parse( assetNameString );
		    if( uri != null ) {
				name = uri.getLastPathSegment();
				// ext keeps the dot, e.g. ".png" from "sunset.png".
				ext = name.substring(name.lastIndexOf("."));
				// Wallpaper exports always take the base name "wallpaper" but keep the source
				// extension.
				if( isWallpaper ) {
					if( name != null && ! "".equals(name) ) {
						ext = name.substring( name.lastIndexOf(".") );
						name = "wallpaper";
					} else {
						name = "wallpaper";
						ext = ".jpg";
					}
				} else {
					if( name == null || "".equals(name) ) {
						name = "image";
						ext = ".jpg";
					}
				}

				File exportDir;
				
				// From API 8 the standard public pictures directory is used; older builds assemble
				// the same location from the storage root by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					exportDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), 
							File.separator + "One Piece Wallpaper Apps");
				} else {
					exportDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "One Piece Wallpaper Apps"); 
				}
				
				// Creates the folder tree on the first export.
				if(!exportDir.exists()) {
					exportDir.mkdirs();
				}

				String uriStr = exportDir.getAbsolutePath();

				if( uriStr != null ) {
					// Create a unique name for the file
					uriStr = uniqueFilePath( uriStr, name, ext );
				}

				if( uriStr != null ) {
					uri = Uri.parse( uriStr );
					if( uri != null ) {
						f = new File( uri.getPath() );
					}
				} else {
					uri = null;
				}
				if( f != null ) {
					try {
						// Copies through an AssetFileDescriptor; opening or copying failures land
						// in the catch below and skip the scanner broadcast.
						copyAssetToFile(
								getResources().getAssets().openFd( assetNameString ),
								f);
						// The scan lets MediaStore index the new file, which the lookup in
						// setAsWallpaper depends on.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
					} catch( IOException e ) {
						e.printStackTrace();
					}
				}
		    }
		}
		
		return uri;
	}
	
	/**
	 * Maps a photo index to its asset path by prefixing the gallery asset folder to the matching
	 * entry of the photo_files array. An empty entry gives "", which callers treat as "no photo".
	 * The index must lie within the array.
	 */
	private String getPhotoAssetPath( int arrayIndex ) {
		Resources res = getResources();
		String[] photoPaths = res.getStringArray( R.array.Gallery117785_photo_files );
		String photoPath = "";
		if( !"".equals(photoPaths[arrayIndex]) ) {
			photoPath = "Gallery117785" + 
				"/" + 
				"gallery_716776_337735_117785" +
				"/" + 
				photoPaths[arrayIndex];
		}
		return photoPath;
	}
	
	private static String uniqueFilePath(String dir, String name, String ext) {
		int idx = 0;
		String file = name + ext;
		File testFile = new File(dir, file);
		while(testFile.exists()) {
			idx++;
			file = name + idx + ext;
			testFile = new File(dir, file);
		}
		return "file://" + dir + File.separator + file;
	}

	/**
	 * Streams the asset into the file in 8 KB chunks. Both streams are closed in finally. Any
	 * IOException is logged and then rethrown to the caller.
	 */
	private static void copyAssetToFile(AssetFileDescriptor assetFD, File file) throws IOException {
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		try {
			byte[] buff = new byte[8192];
			int read = 0;
			in = new BufferedInputStream(assetFD.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(file));
			// read returns -1 at end of stream; only the bytes actually read are written on each
			// pass.
			while ((read = in.read(buff)) != -1) {
				out.write(buff, 0, read);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;				
			}
		}
	}
	
	/**
	 * Sets the wallpaper by one of two routes. Before Gingerbread, unless the fallback prefers a
	 * chooser, the asset stream goes straight to WallpaperManager. Otherwise the photo is
	 * exported, resolved to a MediaStore content URI and offered through an ACTION_ATTACH_DATA
	 * chooser.
	 */
	private void setAsWallpaper(int photoIndex) {
		Uri contentUri = null;

		if(canSetWallpaper) {
			if(  (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) &&
					! WallpaperFallback.isChooserPreferred()) {
				String assetNameString = getPhotoAssetPath( photoIndex );
				if( assetNameString != "" ) {   
					try {
						// Raised before setStream so the ACTION_WALLPAPER_CHANGED broadcast finds
						// it set; the catch lowers it again on failure.
						wallpaperSetPending = true;
						try (InputStream bitmapIS = getResources().getAssets().open( assetNameString )) {
				    		WallpaperManager wpm = WallpaperManager.getInstance(this);
				    		wpm.setStream(bitmapIS);
						}
					} catch (IOException e) {
						wallpaperSetPending = false;
				        // Display the error using a Toast notification
				        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						return;
					}
				}
			} else {
				if (canSetWallpaper) {
					String assetNameString = getPhotoAssetPath( photoIndex );
					if( assetNameString != "" ) {   
						contentUri = exportPhotoUri( photoIndex, canSetWallpaper );
						File photoFile = new File(contentUri.getPath());
						String filePath = photoFile.getAbsolutePath();
						Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ",  new String[] { filePath }, null);
						if (cursor != null && cursor.moveToFirst()) {
							int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
							contentUri = Uri.withAppendedPath( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id) );
						} else if (photoFile.exists()) {
							ContentValues values = new ContentValues();
							values.put( MediaStore.Images.Media.DATA, filePath );
							contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						if (cursor != null) {
							cursor.close();
						}
						if( contentUri != null ) {
							final Intent setWallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
		
							// ACTION_ATTACH_DATA with an image type lists the apps able to use the
							// photo, such as a wallpaper setter; the "mimeType" extra repeats the
							// type for handlers that read it.
							setWallpaperIntent.setDataAndType( contentUri, "image/*" );
							setWallpaperIntent.putExtra( "mimeType", "image/*" );
		
							Intent intent = Intent.createChooser( 
									setWallpaperIntent, 
									getString(R.string.set_as_chooser_title) );
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
							try {
								startActivity( intent );
							} catch( ActivityNotFoundException e ) {
								// With no activity able to take the chooser, the code tries the
								// external fallback first and otherwise sets the asset directly,
								// the same way as the early-API branch.
								if( WallpaperFallback.isAvailable() ) {
									WallpaperFallback.launch( this );
								} else {
									try {
										if( assetNameString != "" ) {   
											try {
												wallpaperSetPending = true;
												try (InputStream bitmapIS = getResources().getAssets().open( assetNameString )) {
										    		WallpaperManager wpm = WallpaperManager.getInstance(this);
										    		wpm.setStream(bitmapIS);
												}
											} catch (IOException ex) {
												wallpaperSetPending = false;
										        // Display the error using a Toast notification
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
			}
		}
	}

	@Override
	protected final boolean hasUpNavigation() {
		return false;
	}

	@Override
	public final String[] getActivityClassNames() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final String getScreenName() {
		return "Photo Index";
	}
	
	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Gallery117785_activity_title);
	}

	@Override
	protected final boolean checkAccess() {
		// Allowed or denied by the shared static checker.
		return accessChecker.isAllowed(this, "none");
	}

	@Override
	protected final void setContentLayout() {
		setContentView(R.layout.photo_index_main);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onContextItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The menu item id carries the adapter position set in onCreateContextMenu, and the group
		// id selects the action: 1 is wallpaper, 3 is share, and 2 is consumed with no action. Any
		// other group is passed to the superclass.
		boolean result = false;
		int itemId = item.getItemId();
		if (itemId != RecyclerView.NO_POSITION) {
			switch(item.getGroupId()) {
				case 1:
					// Wallpaper
					if(canSetWallpaper) {
						// Code 2 is the one onRequestPermissionsResult matches to resume the
						// wallpaper action.
						pendingRequestCode = 2;
						pendingItemId = itemId;
						/*
				         * Check whether the storage permission has been granted.
				         */
				        if(ContextCompat.checkSelfPermission(
				        		this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
				        		PackageManager.PERMISSION_GRANTED) {
		
				            /* ActivityCompat.shouldShowRequestPermissionRationale():
				             * If user click "Don't ask again", this function will return false;
				             * If the app just starts and user hasn't seen the dialog yet,
				             * this function will return false.
				             */
				            if(ActivityCompat.shouldShowRequestPermissionRationale(
				            		this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
		
				                /*
				                 * Show a dialog explaining why the permission is needed
				                 * and ask the user whether to allow it.
				                 */
								String message = getString( R.string.file_save_permission_request );
						        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
						            @Override
						            public final void onClick(DialogInterface dialog, int i) {
						                switch (i) {
						                    case DialogInterface.BUTTON_POSITIVE:   // user choose ok
						                        ActivityCompat.requestPermissions(
						                        		Gallery117785.this,
						                        		new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
					                            		pendingRequestCode);
						                        break;
						                }
						            }
						        };
				                // Cancel uses the same listener; its switch matches only
				                // BUTTON_POSITIVE, so cancelling does nothing.
				                new AlertDialog.Builder(this).
				                        setMessage(message).
				                        setPositiveButton(android.R.string.ok, dialogClickListener).
				                        setNegativeButton(android.R.string.cancel, dialogClickListener).
				                        create().show();
				            } else {
				                /*
				                 *  First time, the app asks and ActivityCompat.shouldShowRequestPermissionRationale returns false
				                 */
								ActivityCompat.requestPermissions(
										this,
										new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
										2);
				            }
				        } else {
				            // positive: permission was previously granted by the user
							setAsWallpaper(pendingItemId);
				        }
					}
					// The item counts as handled even when wallpaper setting is disabled.
					result = true;
					break;
				case 2:
					result = true;
					break;
				case 3:
					// Share
					if(canShare) {
						Intent intent = null;
						if(canShare) {
		    				// The photo is shared as a content URI under the app's file asset
		    				// provider, with the asset path appended, so the receiving app reads
		    				// it through that provider.
		    				Intent shareIntent = new Intent( Intent.ACTION_SEND );
		    				shareIntent.setType( "image/jpeg" );
		    				String assetNameString = getPhotoAssetPath( itemId );
		    				if( assetNameString != "" ) {   
				        		shareIntent.putExtra( Intent.EXTRA_STREAM, 
				        				Uri.parse("content://com.mivorio.dev337735.app716776.provider.FileAssetProvider/" +
				        						assetNameString) );
			    				intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
		    				}
		    			}
		    			if( intent != null ) {
				    		startActivity(intent);
		    			}
					}
					result = true;
					break;
			}
		}
		// Only groups not matched above fall through to the superclass.
		if( ! result ) {
			result = super.onContextItemSelected(item);
		}
		return result;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperChangedReceiver, filter);
				
		setActivityTitle(R.string.Gallery117785_activity_title);
		
		recyclerView = findViewById( R.id.recycler );
		if( recyclerView != null ) {
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

			// The thumbnail starts at a third of the shorter side, and columns are the width
			// divided by that, rounded up. The thumbnail is then shrunk so the columns fill the
			// width exactly. For 1000×1800: min(333,600)=333; 1000/333=3 but the exact value is
			// 3.003, so there are 4 columns and 1000/4=250 px. For 1080 wide, 360 px gives exactly
			// 3 columns.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			
			double exactColumnCount = (double) display.getWidth() / thumbnailSize;
			columnCount = display.getWidth() / thumbnailSize;
			if( columnCount < exactColumnCount ) columnCount++;
			thumbnailSize = display.getWidth() / columnCount;
			
			// Performance improvement
			recyclerView.setHasFixedSize(true);
			
			// layoutMode is initialised to 1, so the grid branch runs unless it is changed.
			switch( layoutMode ) {
				case( 0 ):
			        layoutManager = new LinearLayoutManager(this);
					break;
				case( 1 ):
			        layoutManager = new GridLayoutManager(this, columnCount);
					break;
				default:
			        layoutManager = new LinearLayoutManager(this);					
			}
			
			recyclerView.setLayoutManager(layoutManager);
			
		    adapter = new ThumbnailAdapter( this );
	
	        if( layoutMode == 1 ) {
	        	// The spacing decoration is added only in grid mode.
	        	recyclerView.addItemDecoration(new GridSpacingDecoration(this));
	        }
			recyclerView.setAdapter( adapter );
		}

		// Loads the banner into the contentAdLayout view from the content layout.
		AdBanner.load( this, findViewById(R.id.contentAdLayout) );
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(wallpaperChangedReceiver);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		
		result = super.onOptionsItemSelected(item);
		
		return result;
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.ActivityCompat.OnRequestPermissionsResultCallback#onRequestPermissionsResult(int, java.lang.String[], int[])
	 */
	@Override
	public void onRequestPermissionsResult(
			int requestCode,
			String permissions[],
			int[] grantResults) {
		// Both permission-request paths use code 2. On a grant the stored pendingItemId is set as
		// wallpaper; a denial or an empty result does nothing.
		switch (requestCode) {
			case 2: {
				if ((grantResults.length > 0) &&
					(grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
					// permission was granted
					setAsWallpaper(pendingItemId);
				}
				return;
			}
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Binds one thumbnail per entry of the photo_index_files array. The same position is later
	 * used to index photo_files for export and sharing, so that array needs at least as many
	 * entries.
	 */
	public final class ThumbnailAdapter extends RecyclerView.Adapter {
		private final LayoutInflater inflater;
		int photoArrayId = R.array.Gallery117785_photo_index_files;
		Resources resources = getResources();
		/**
		 * Field initialisers run in the constructor and read resources through the enclosing
		 * activity.
		 */
		String[] photoFiles = resources.getStringArray(photoArrayId);
		
		private Context context;

		private BitmapCache bitmapCache;

		public final class ThumbnailHolder extends RecyclerView.ViewHolder 
				implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail;
		    
			/**
			 * Each item gets a click listener. A context-menu listener is added only when at least
			 * one menu action is enabled. The thumbnail view is forced to a thumbnailSize square.
			 */
			public ThumbnailHolder(View itemView) {
				super(itemView);
				
				thumbnail = null;

				itemView.setOnClickListener(this);
	        	if (canSetWallpaper || canShare) {
	        		itemView.setOnCreateContextMenuListener(this);
	        	}
				
	        	ImageView imageView = itemView.findViewById(R.id.thumbnail);
	        	if (imageView != null) {
					imageView.setLayoutParams(
							new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
	        	thumbnail = imageView;
			}

			/**
			 * Opens the content activity, looked up by class name, with the tapped position as
			 * "index_position". CLEAR_TOP reuses an existing instance in the task; if the class is
			 * missing, the tap does nothing.
			 */
			@Override
			public final void onClick(View view) {
				int position = getAdapterPosition();
				Class<?> cls = null;
				try {
					cls = Class.forName("com.mivorio.dev337735.app716776.Gallery117785_Content");
					Intent intent = new Intent(Gallery117785.this, cls);

					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra( "index_position", position );
					ActivityLauncher.launch(Gallery117785.this, intent);
				} catch (ClassNotFoundException e) {
				}
			}

			@Override
			public final void onCreateContextMenu(
					ContextMenu menu,
					View view,
					ContextMenu.ContextMenuInfo menuInfo) {

        		// The position becomes the item id, and groups 1 and 3 are the ids
        		// onContextItemSelected dispatches on.
        		int position = getAdapterPosition();
	            menu.setHeaderTitle(R.string.photo_context_menu_title);
	            if (canSetWallpaper) {
	            	menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
	            }
	            if (canShare) {
	            	menu.add(3, position, 0, R.string.photo_context_menu_share);
	            }
			}
		}
		
		public ThumbnailAdapter(Context context) {
			this.context = context;
			
			inflater = LayoutInflater.from(context);
		    
		    bitmapCache = BitmapCache.getInstance(context);
		}

		// Start of RecyclerView.Adapter Interface
		@Override
	    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
	        return new ThumbnailHolder( view );
	    }

		@Override
	    public final void onBindViewHolder(RecyclerView.ViewHolder holderIn, int position) {
	    	ThumbnailHolder cHolder = (ThumbnailHolder)holderIn;
	    	
	    	if (cHolder != null) {
	    		if (cHolder.thumbnail != null) {
	    			// Same folder prefix as getPhotoAssetPath, but built from the index
	    			// (thumbnail) file array.
	    			String fullpath = "Gallery117785/gallery_716776_337735_117785/" + photoFiles[position];
	    			ImageLoadTask loadTask = new ImageLoadTask(cHolder.thumbnail, fullpath);
	    			// The tag records which path this view is waiting for. On a cache hit the
	    			// drawable is applied at once and the tag is cleared.
	    			cHolder.thumbnail.setTag(fullpath);
	    			BitmapDrawable bitmapDrawable = bitmapCache.loadDrawable(fullpath, loadTask);
	    			if (bitmapDrawable != null) {
	    				cHolder.thumbnail.setImageDrawable(bitmapDrawable);
	    				cHolder.thumbnail.setTag(null);
	    			}
	    		}
	    	}
	    }

	    @Override
	    public final int getItemCount() {
	    	return photoFiles.length;
	    }

	}
	
	/**
	 * Shows the success toast only when this activity started the change, then clears the flag so
	 * later wallpaper changes from elsewhere stay silent.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperSetPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperSetPending = false;
			}
		}
	}
	
}
