/*
 * Shows photo thumbnails stored in the app's assets as a grid (or rows), opens a detail activity
 * when one is tapped, and offers a long-press menu to set a photo as wallpaper or share it. The
 * nested adapter reads photo names from a string-array resource, builds asset paths and gets
 * drawables from a shared bitmap cache, and its view holders report taps back to the activity
 * through IndexSelectedListener. A wallpaper request first checks the storage permission, keeping
 * the position in pendingPosition under request code 2, and then either streams the asset straight
 * into WallpaperManager or exports it to public storage and offers it to other apps through a
 * chooser. A broadcast receiver, registered in onCreate and removed in onDestroy, shows a success
 * toast only while wallpaperPending is set.
 */
package com.mivorio.dev518376.app490906;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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

public class Gallery64908 extends MivorioActivity implements IndexSelectedListener {
	/**
	 * The RecyclerView used for displaying the photo thumbnails.
	 */
	protected RecyclerView recyclerView = null;
	
	/**
	 * The layout manager for the RecyclerView.
	 */
	protected RecyclerView.LayoutManager layoutManager = null;

	/**
	 * The adapter supplying the photo thumbnails.
	 */
	PhotoIndexAdapter adapter;
	
	/**
	 * The layout mode - 0 for rows, 1 for a grid.
	 */
	private int layoutMode = 1;
	
	/**
	 * The width and height of each thumbnail in pixels.
	 */
	private int thumbnailSize = 0;
	
	/**
	 * The number of grid columns, for the grid layout mode. Ignored if using rows.
	 */
	private int columnCount = 0;

	/**
	 * Resolved in onCreate only while it still holds -1, so a value already set is kept.
	 */
	int appId = -1;	
	private int unusedId = -1;

	/**
	 * Supplies one thumbnail per entry of the photo-name array and forwards taps to the listener
	 * given at construction.
	 */
	public static final class PhotoIndexAdapter extends RecyclerView.Adapter<PhotoIndexAdapter.ThumbnailViewHolder> {
		private BitmapCache bitmapCache = null;
		private final LayoutInflater inflater;
		Resources resources;
		String[] photoNames;
		private int thumbnailSize;
		/**
		 * Names are read once in the constructor, so getItemCount and onBindViewHolder both index
		 * the same array.
		 */
		int photoNamesResId = R.array.Gallery64908_photo_index_files;
		private IndexSelectedListener itemClickListener;
        
		public PhotoIndexAdapter(Context context, int thumbnailSize, IndexSelectedListener listener) {
			inflater = LayoutInflater.from(context);
			// Shared cache instance; onBindViewHolder gets drawables through it instead of
			// decoding assets itself.
			bitmapCache = BitmapCache.getInstance(context);
			resources = context.getResources();
			photoNames = resources.getStringArray(photoNamesResId);
			this.thumbnailSize = thumbnailSize;
			this.itemClickListener = listener;
		}
        
		@Override
		public final int getItemCount() {
			return photoNames.length;
		}
        
		@Override
		public final ThumbnailViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
			View item = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);
			return new ThumbnailViewHolder(item, thumbnailSize, itemClickListener);
		}
        
		@Override
		public final void onBindViewHolder(ThumbnailViewHolder holder, int position) {
			// The path tag is set before the cache lookup. A drawable returned at once is shown
			// and the tag cleared; a null result leaves the image as it was and the tag still
			// holding the path.
			if (holder != null && holder.thumbnail != null) {
				String assetPath = "Gallery64908/gallery_0/" + photoNames[position];
				ImageLoadTask task = new ImageLoadTask(holder.thumbnail, assetPath);
				holder.thumbnail.setTag(assetPath);
				BitmapDrawable drawable = bitmapCache.get(assetPath, task);
				
				if (drawable != null) {
					holder.thumbnail.setImageDrawable(drawable);
					holder.thumbnail.setTag(null);
				}
			}
		}

		/**
		 * Each holder sizes its ImageView to a square of thumbnailSize pixels and reports clicks
		 * and context-menu requests using the holder's current adapter position.
		 */
		public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;
			private IndexSelectedListener clickListener;

			public ThumbnailViewHolder(View v, int thumbnailSize, IndexSelectedListener listener) {
				super(v);
				clickListener = listener;
				v.setOnClickListener(this);
				// No context-menu listener is attached when neither wallpaper nor share is
				// enabled, so a long press then shows no menu.
				if (wallpaperEnabled || shareEnabled) {
					v.setOnCreateContextMenuListener(this);	
				}
				thumbnail = v.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}

			@Override
			public final void onClick(View v) {
				if (clickListener != null) {
					// getAdapterPosition can return RecyclerView.NO_POSITION when the holder is
					// not bound, and that value is passed on unchanged.
					final int position = getAdapterPosition();
					clickListener.onSelected(position);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				final int position = getAdapterPosition();
				
				// The photo position becomes the menu item id and the action becomes the group id
				// (1 for wallpaper, 3 for share); onContextItemSelected decodes the two values in
				// that order.
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);}
				if (shareEnabled) {menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);}
				
				return;
			}	    	
		}	    
	}
	
	/* Photo settings */
	private static boolean wallpaperEnabled = !LinkOpener.isRestricted();
	/**
	 * Neither flag is reassigned in this class; since shareEnabled starts true, the share entry is
	 * always added to the menu.
	 */
	private static boolean shareEnabled = true;
    
    /**
     * Handles the long-press entries built by ThumbnailViewHolder, whose item id holds the adapter
     * position. Group 1 sets the wallpaper, group 3 shares, group 2 is consumed and does nothing,
     * and any other group goes to the superclass.
     */
    @Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// getAdapterPosition returns RecyclerView.NO_POSITION when the holder has no current
			// position. Such items go to the superclass.
			case RecyclerView.NO_POSITION:
				break;
			default:
				final int position = item.getItemId(); // the photo position
				switch (item.getGroupId()) {
					case 1:
						if (wallpaperEnabled) {
							// The code and position are saved before the permission flow starts,
							// because the grant arrives later in onRequestPermissionsResult, which
							// reads pendingPosition for request code 2.
							permissionRequestCode = 2;
							pendingPosition = position;
							
							int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
							if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
								
								// When the platform asks for a rationale, a dialog explains the
								// need first and the request is sent only on the positive button;
								// otherwise the request is sent at once.
								if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
									String message = getString(R.string.file_save_permission_request);
									
									DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											if (which == DialogInterface.BUTTON_POSITIVE) {
												ActivityCompat.requestPermissions(Gallery64908.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
											}																					
										}
									};
									AlertDialog dialog = new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create();
									dialog.show();
								} else {
									ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
								}
							} else {
								// Permission is already held, so the wallpaper is set without
								// waiting for a callback.
								setAsWallpaper(position);
							}
						}
						return true;
					case 2:
						return true;
					case 3:
						if (shareEnabled) {
							Intent sendImageIntent = null;
							if (shareEnabled) {
								sendImageIntent = new Intent(Intent.ACTION_SEND);
								sendImageIntent.setType("image/jpeg");
            
								// The stream Uri names the provider authority followed by the
								// asset path, for example
								// ".../FileAssetProvider/Gallery64908/gallery_0/a.jpg".
								String assetPath = getAssetPath(position);
								if (assetPath != "") {
									Uri uri = Uri.parse("content://com.mivorio.dev518376.app490906.provider.FileAssetProvider/" + assetPath);
									sendImageIntent.putExtra(Intent.EXTRA_STREAM, uri);
									sendImageIntent = Intent.createChooser(sendImageIntent, getString(R.string.share_using));
								} else {
									sendImageIntent = null;
								}
							}
            
							if (sendImageIntent != null) {
								startActivity(sendImageIntent);
							}
						}
						return true;
					default:
						return super.onContextItemSelected(item);
				}	    	
		}
		
		return super.onContextItemSelected(item);
	}
    
	private Uri exportPhoto(int position, boolean asWallpaper) {
		Uri outputUri = null;
		String assetPath = getAssetPath(position);
		if (assetPath != "") {
			outputUri = Uri.parse(assetPath);
			File outputFile = null;

			if (outputUri != null) {
				String outputName = outputUri.getLastPathSegment();
				String outputFileType = outputName.substring(outputName.lastIndexOf("."));

				if (asWallpaper) {
					if (outputName != null && !"".equals(outputName)) {
						outputFileType = outputName.substring(outputName.lastIndexOf("."));
						outputName = "wallpaper";
					} else {
						outputName = "wallpaper";
						outputFileType = ".jpg";
					}
				} else {
					if (outputName == null || "".equals(outputName)) {
						outputName = "image";
						outputFileType = ".jpg";
					}
				}

				// create an output directory if necessary
				File outputDir = null;
				// From Froyo on, the public Pictures directory comes from the platform; older
				// versions build the same folder under external storage by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					outputDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Success Quotes Wallpapers");
				} else {
					outputDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Success Quotes Wallpapers");
				}
				if (!outputDir.exists()) {
					outputDir.mkdirs();
				}

				String outputDirName = outputDir.getAbsolutePath();
				if (outputDirName != null) {outputDirName = uniqueFilePath(outputDirName, outputName, outputFileType);}
				if (outputDirName != null) {
					outputUri = Uri.parse(outputDirName);
					if (outputUri != null) {
						outputFile = new File(outputUri.getPath());
					}
				} else {
					outputUri = null;
				}

				if (outputFile != null) {
					try {
						AssetManager assets = getResources().getAssets();
						AssetFileDescriptor afd = assets.openFd(assetPath);
						copyAssetToFile(afd, outputFile);
						// The media scanner is told about the new file so it can appear in the
						// media store, which findMediaUri later queries by path.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputUri));
					} catch (IOException e) {
						e.printStackTrace();
						// A failed copy deletes the partial file, but the output Uri is still
						// returned.
						outputFile.delete();
					}
				}
				return outputUri;
			}
		}
		 
		return null;
	}

	/**
	 * Maps a file on disk to its MediaStore images content Uri by matching the DATA column against
	 * the absolute path. When no row matches but the file exists, a new row with only DATA is
	 * inserted and its Uri returned; otherwise null. The cursor is closed on both paths.
	 */
	private static Uri findMediaUri(Context context, File file) {

		Cursor cursor = null;
		String columnName = MediaStore.Images.Media._ID;
		String[] projection = { columnName };
		String where = MediaStore.Images.ImageColumns.DATA + "=? ";
		String[] selectionArgs = { file.getAbsolutePath() }; 
		ContentResolver cr = context.getContentResolver();
		int id;

		Uri contentUri = null;

		cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, where, selectionArgs, null);

		if (cursor != null && cursor.moveToFirst()) {
			/*
			 * media is in the database 
			 */
			int columnIndex = cursor.getColumnIndex(columnName);
			id = cursor.getInt(columnIndex);
			contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
		} else if (file.exists()) {
			/*
			 * media is not in the database, but is known to exist on the file system.
			 * Add it to the media database.
			 */
			ContentValues cv = new ContentValues();
			cv.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
			contentUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
		}
		if (cursor != null) {
			cursor.close();
		}

		return contentUri;
	}

	private static String uniqueFilePath(String path, String baseName, String extension) {
		boolean uniqueNameFound = false;
		int i = 0;
		String fileName = baseName + extension;
		File file = new File(path, fileName);

		while (!uniqueNameFound) {
			if (file == null || !file.exists()) {
				uniqueNameFound = true;
			} else {
				i++;
				fileName = baseName + Integer.toString(i) + extension;
				file = new File(path, fileName);
			}
		}

		return "file://" + path + File.separator + fileName;
	}

	/**
	 * Copies the asset in 8192-byte chunks until read returns -1. Errors are printed and rethrown,
	 * and both streams are closed in finally so a failure does not leave them open.
	 */
	private static void copyAssetToFile(AssetFileDescriptor afd, File outputFile) throws IOException {
		InputStream inputStream = null;
		OutputStream outputStream = null;
		int bytes = 0;
		byte[] data = new byte[8192];
       
		try{ 
			inputStream = new BufferedInputStream(afd.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));

			while ((bytes = inputStream.read(data)) != -1) {
				outputStream.write(data, 0, bytes);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		
		}
	}

	/**
	 * Reads the file-name array on every call and prefixes the gallery folder; an empty name
	 * yields an empty path, which callers check before using it.
	 */
	private String getAssetPath(int position) {
		String[] photoNames = getResources().getStringArray(R.array.Gallery64908_photo_files);
        
		if (photoNames[position] != "") {
			return "Gallery64908/gallery_0/" + photoNames[position];
		} else {
			return "";
		}		
	}
	
	/**
	 * Stored in a field because the rationale dialog's listener reads it later, when the user taps
	 * OK.
	 */
	int permissionRequestCode;
	private int pendingPosition;
	
	/**
	 * Takes the direct route (streaming the asset into WallpaperManager) only below Gingerbread
	 * when DialogHelper reports set-as unsupported; in every other case the photo is exported and
	 * handed to other apps by setPictureAs.
	 */
	private void setAsWallpaper(int position) {
		if (wallpaperEnabled) {
			// older platforms set the wallpaper directly from the asset stream
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !DialogHelper.isSetAsSupported()) {
				String assetPath = getAssetPath(position);
				if (assetPath != "") {
					try {
						// Set before setStream so the wallpaper-changed broadcast that follows
						// shows the success toast; cleared again if the asset cannot be read.
						wallpaperPending = true;
						AssetManager assets = this.getResources().getAssets();
						try (InputStream stream = assets.open(assetPath)) {
							WallpaperManager.getInstance(this).setStream(stream);
						}
						getActivityTitleForAnalytics();
						Analytics.logEvent("Photo", "Set as wallpaper", assetPath);
						Analytics.logEvent("Photo", "Set as wallpaper");
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			} else {
				setPictureAs(position);
			}
		}
	}

	/**
	 * Exports the photo to storage, turns the file into a media content Uri and starts an
	 * ACTION_ATTACH_DATA chooser with read and write Uri grants. When no activity can handle it,
	 * it either shows the no-app dialog or falls back to setting the wallpaper straight from the
	 * asset stream.
	 */
	private void setPictureAs(int position) {
		if (wallpaperEnabled) {
			String assetPath = getAssetPath(position);
			if (assetPath != "") {
				Uri fileUri = exportPhoto(position, wallpaperEnabled);
				File intermediateFile = new File(fileUri.getPath());
				Uri contentUri = findMediaUri(this, intermediateFile);
				if (contentUri != null) {
					Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
					wallpaperIntent.setDataAndType(contentUri, "image/*");
					wallpaperIntent.putExtra("mimeType", "image/*");
					wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

					Intent chooserIntent = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
					// FLAG_ACTIVITY_NEW_TASK starts the chosen activity in its own task.
					chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivityTitleForAnalytics();
					Analytics.logEvent("Photo", "Set picture as", assetPath);
					Analytics.logEvent("Photo", "Set picture as");
					try {
						startActivity(chooserIntent);
					} catch (ActivityNotFoundException e) {
						if (DialogHelper.shouldShowNoAppDialog()) {
							DialogHelper.showNoAppDialog(this);
						} else {
							// no activity handles the chooser, so set the wallpaper directly
							try {
								if (assetPath != "") {
									try {
										wallpaperPending = true;
										AssetManager assets = this.getResources().getAssets();
										try (InputStream stream = assets.open(assetPath)) {
											WallpaperManager.getInstance(this).setStream(stream);
										}
										getActivityTitleForAnalytics();
										Analytics.logEvent("Photo", "Set as wallpaper", assetPath);
										Analytics.logEvent("Photo", "Set as wallpaper");
									} catch (IOException ioe) {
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
	}
	
	/**
	 * True only between a direct setStream call and the next wallpaper-changed broadcast, or until
	 * the stream fails.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
	
	/**
	 * Shows the success toast for the first wallpaper-changed broadcast after a direct set and
	 * then clears the flag, so broadcasts not caused here show nothing.
	 */
	final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
	
	/**
	 * Loads the detail activity class by name and passes the tapped position as "index_position";
	 * CLEAR_TOP brings an existing instance forward instead of stacking a new one. A missing class
	 * makes the tap do nothing.
	 */
	@Override
	public final void onSelected(int position) {
		// Open the content activity at the selected photo
		try {
			Intent intent;
			Class activityClass = Class.forName("com.mivorio.dev518376.app490906.Gallery64908_Content");
			intent = new Intent(Gallery64908.this, activityClass);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	// The Activity that is already running in the current task will be brought to the front
			intent.putExtra("index_position", position);
			ActivityLauncher.launch(Gallery64908.this, intent);
		} catch (ClassNotFoundException e) {
			// the Activity class is incorrectly named or doesn't exist
		}
	}
	
	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}
	
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery64908_activity_title);
	}
	
	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}	
	
	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}	
	
	/**
	 * Static, so a single checker is shared by every instance of this activity.
	 */
	private static ParentReachability parentReachability = new ParentReachability();

	@Override
	protected boolean isParentReachable() {return parentReachability.isReachable(this, "material");}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Registered before the layout is built and unregistered in onDestroy, so the receiver
		// exists for the whole life of the activity.
		IntentFilter settingChangedFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, settingChangedFilter);		

		if (appId == -1) {
			appId = AppIdResolver.resolve(this);
		}		
		setToolbarTitle(R.string.Gallery64908_activity_title);

		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
			WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
        
			// Columns come from a third of the shorter side. On a 1000x1800 display this gives
			// 333, then 1000/333 = 3; since 3 is less than 3.003 a column is added, making 4, and
			// the final size is 1000/4 = 250. On 1080x1920 it is 360, 3 columns, and stays 360.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = (display.getWidth() / thumbnailSize);
			if (columnCount < (double) display.getWidth() / thumbnailSize) {
				columnCount += 1;
			}
        
			// Recomputed so the columns fill the width exactly, since columnCount may have been
			// rounded up.
			thumbnailSize = display.getWidth() / columnCount;
        
			recyclerView.setHasFixedSize(true);

			switch (layoutMode) {
				case 0: // rows
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1: // grid
					layoutManager = new GridLayoutManager(this, columnCount);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
					break;
			}
        
			recyclerView.setLayoutManager(layoutManager);	
    
			adapter = new PhotoIndexAdapter(this, thumbnailSize, this);
        
			if (layoutMode == 1) {
				// Spacing is added only to the grid layout; row mode gets no decoration.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
			}

			recyclerView.setAdapter(adapter);
		}

		LinearLayout layout = findViewById(R.id.contentAdLayout);
		// The ad banner is shown once here and again after a delayed ad load in onDelayedAdLoad.
		AdBanner.show(this, layout);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();

		LinearLayout layout = findViewById(R.id.contentAdLayout);
		AdBanner.show(this, layout);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Request code 2 matches the wallpaper permission request. A canceled request gives empty
	 * result arrays, so the length check stops the wallpaper from being set.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 2: {
				// If request is canceled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setAsWallpaper(pendingPosition);
				}
				return; // don't call superclass
			}
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop()  {
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}	
}
