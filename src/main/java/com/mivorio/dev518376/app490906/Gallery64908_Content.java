/*
 * Shows a swipeable gallery of photos packaged as assets. Each page is a PhotoViewerFragment built
 * from the same index in three string arrays: file names, titles and captions. PhotoPagerAdapter
 * keeps weak references to the fragments it creates, so toggling captions can reach pages that
 * already exist, while scrolling and selection refresh pages through updatePage. Setting a
 * wallpaper checks the storage write permission first. It then either streams the asset to
 * WallpaperManager, or copies it to the public Pictures folder, registers it with MediaStore and
 * opens an attach-data chooser. Sharing copies the asset to an internal file and sends a
 * FileProvider URI.
 */
package com.mivorio.dev518376.app490906;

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
import android.support.v4.content.ContextCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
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

public class Gallery64908_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
	/**
	 * Static, so every instance of this activity shares one reachability helper; isParentReachable
	 * queries it with the key "material".
	 */
	private static MivorioActivity.ParentReachability parentReachability = new MivorioActivity.ParentReachability();
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Maps a page position to the fragment last instantiated there. The references are weak so
		 * pages that FragmentStatePagerAdapter drops can still be collected. The caption toggle in
		 * onOptionsItemSelected reads this map.
		 */
		Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object object) {
			// The map entry is kept but cleared, so a later lookup at this position finds a
			// reference whose get() returns null, and callers skip that page.
			super.destroyItem(container, position, object);
			WeakReference<Fragment> existingFragmentRef = fragments.get(position);
			if (existingFragmentRef != null) {
				existingFragmentRef.clear();
			}
		}

		@Override
		public final int getCount() {
			// The page count comes only from the file-name array; the title and caption arrays are
			// indexed by the same position, so they must be at least as long.
			return getResources().getStringArray(R.array.Gallery64908_photo_files).length;
		}

		@Override
		public final Fragment getItem(int position) {
			Resources res = getResources();
			if (res != null) {
				String[] photoFiles = res.getStringArray(R.array.Gallery64908_photo_files);
				String[] titles = res.getStringArray(R.array.Gallery64908_photo_titles);
				String[] captions = res.getStringArray(R.array.Gallery64908_photo_captions);
				if (photoFiles != null && titles != null && captions != null) {
					// Uses the same asset folder prefix as getPhotoPath, so a page and the
					// wallpaper and share actions resolve a position to the same asset.
					String path = "Gallery64908/gallery_0/" + photoFiles[position];
					String title = titles[position];
					String caption = captions[position];
					// The current caption flag and the shared cache are fixed at creation; later
					// caption changes reach the fragment through updateCaption.
					return PhotoViewerFragment.newInstance(path, title, caption, captionsShown, bitmapCache);
				}
			}
			return null;
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			// The base class returns the fragment already attached at this position, or builds a
			// new one through getItem. Every item is cast to PhotoViewerFragment, since getItem
			// creates only that type.
			Object retval = super.instantiateItem(container, position);
			if (retval != null) {
				PhotoViewerFragment newFragment = (PhotoViewerFragment) retval;
				WeakReference<Fragment> existingFragmentRef = fragments.get(position);
				if (existingFragmentRef != null) {
					existingFragmentRef.clear();
				}
				fragments.put(position, new WeakReference<Fragment>(newFragment));
			}
			return retval;
		}
	}
	
	final class WallpaperSetReceiver extends BroadcastReceiver {
		
		@Override
		public final void onReceive(Context context, Intent intent) {
			// wallpaperPending is set only by this activity's own setStream calls, so a wallpaper
			// change made elsewhere while the flag is false shows no toast.
			if (Gallery64908_Content.this.wallpaperPending == true) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				Gallery64908_Content.this.wallpaperPending = false;
			}
		}
	} 
	
	// CODEBLOCK_GALLERY_STORING_IMAGE_START
	private Uri saveImage(final int position, final boolean forceSave) {
		String assetPath = getPhotoPath(position);
		if (assetPath != "") {
			Uri assetUri = Uri.parse(assetPath);
			if (assetUri != null) {
				String lastSegment = assetUri.getLastPathSegment();
				String extension = lastSegment.substring(lastSegment.lastIndexOf("."));
				File outputFile = null;
				Uri outputUri = null;
				String wallpaperFile = "wallpaper";
				String wallpaperExt = ".jpg";
				String imageFile = "image";
				String imgExt = ".jpg";
				// With forceSave the base name is "wallpaper" plus the asset's extension, so the
				// asset "pic7.png" is saved as wallpaper.png, or wallpaper1.png if that already
				// exists.
				String fileName = imageFile;
				if (forceSave) {
					if (lastSegment != null && !"".equals(lastSegment)) {
						extension = lastSegment.substring(lastSegment.lastIndexOf("."));
						fileName = wallpaperFile;
					} else {
						extension = wallpaperExt;
						fileName = wallpaperFile;
					}
				} else {
					if (lastSegment != null && !"".equals(lastSegment)) {
						extension = lastSegment.substring(lastSegment.lastIndexOf("."));
						fileName = lastSegment;
					} else {
						extension = imgExt;
						fileName = imageFile;
					}
				}
				File outputDir;
				// On Froyo and later the system's public Pictures directory is used; older builds
				// join the same path by hand. Both put the file in the same named subfolder.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					outputDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							File.separator + "Success Quotes Wallpapers");
				} else {
					outputDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" +
							File.separator + "Success Quotes Wallpapers");
				}
				if (outputDir != null) {
					if (!outputDir.exists()) {
						outputDir.mkdirs();
					}
					String outputPath = outputDir.getAbsolutePath();
					if (outputPath != null) {
						outputPath = uniqueFilePath(outputPath, fileName, extension);
					}
					if (outputPath != null) {
						outputUri = Uri.parse(outputPath);
					}
					if (outputUri != null) {
						outputFile = new File(outputUri.getPath());
					}
				}
				if (outputFile != null) {
					try {
						// openFd reads an asset through a file descriptor, which works only for
						// assets stored uncompressed in the package; otherwise it throws an
						// IOException that the catch below handles.
						AssetFileDescriptor assetFile = getResources().getAssets().openFd(assetPath);
						copyStream(assetFile, outputFile);
						// Asks the media scanner to index the new file so gallery apps can see it.
						Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputUri);
						sendBroadcast(scanIntent);
					} catch (IOException e) {
						e.printStackTrace();
						outputFile.delete();
					}
				}
				// Returned whether or not the copy succeeded. A failed copy is deleted, and
				// findOrInsertMediaUri checks that the file exists before inserting a row.
				return outputUri;
			}
		}
		return null;
	}

	/**
	 * Copies in 8 KB chunks until read returns -1. Both streams are closed in finally, and any
	 * IOException is rethrown so saveImage can delete the partial file.
	 */
	private static void copyStream(final AssetFileDescriptor asset, final File file) throws IOException {
		InputStream is = null;
		OutputStream os = null;
		try {
			byte[] buffer = new byte[8192];
			is = new BufferedInputStream(asset.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(file));
			int read;
			while ((read = is.read(buffer)) != -1) {
				os.write(buffer, 0, read);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (is != null) is.close();
				if (os != null) os.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Looks for an existing MediaStore image row whose DATA column equals the file's absolute path
	 * and builds its content URI from the _ID, for example id 42 gives the external images URI
	 * ending in "/42". With no row, it inserts one only if the file exists. It returns null when
	 * neither happens.
	 */
	private static Uri findOrInsertMediaUri(final Context context, final File file) {
		Uri contentUri = null;
		String filePath = file.getAbsolutePath();
		Cursor cursor = context.getContentResolver().query(
			MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
			new String[] { MediaStore.Images.Media._ID },
			MediaStore.Images.Media.DATA + "=? ",
			new String[] {filePath}, null);
		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
			contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
		} else {
			if (file.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, filePath);
				contentUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return contentUri;
	}

	private static String uniqueFilePath(final String directory, final String fileName, final String extension) {
		String uniqueFileName = fileName + extension;
		File testFile = new File(directory, uniqueFileName);
		int counter = 0;
		while (testFile.exists()) {
			++counter;
			uniqueFileName = fileName + counter + extension;
			testFile = new File(directory, uniqueFileName);
		}
		return "file://" + directory + File.separator + uniqueFileName;
	}

	// CODEBLOCK_GALLERY_STORING_IMAGE_END
	// CODEBLOCK_GALLERY_SET_AS_WALLPAPER_PERM_START
	private void checkPermissionAndSetWallpaper() {
		// The rationale dialog's callback reads this field; the value matches case 2 in
		// onRequestPermissionsResult, which finishes the wallpaper flow after a grant.
		permissionRequestCode = 2;
		// When the permission is already held, the wallpaper is set at once; otherwise the result
		// arrives later in onRequestPermissionsResult.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			setAsWallpaper(viewPager.getCurrentItem());
		} else {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				// Both dialog buttons share this listener, so only the positive button leads to
				// the permission request; cancel just closes the dialog.
				showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() { 
					@Override 
					public void onClick(DialogInterface dialog, int button) { 
						if (button == DialogInterface.BUTTON_POSITIVE) {
							ActivityCompat.requestPermissions(Gallery64908_Content.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery64908_Content.this.permissionRequestCode);
						} 
					} 
				});
			} else {
				ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
			}
		}
	}

	private void showPermissionRationale(final String message, final DialogInterface.OnClickListener listener){
		new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
	}

	// CODEBLOCK_GALLERY_SET_AS_WALLPAPER_PERM_END
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery64908_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	// CODEBLOCK_GALLERY_TRANSPARENT_TABS_START
	@Override
	protected int getDetailOverridesResId() {
		int overridesResId = super.getDetailOverridesResId();
		// Maps each unpinned detail style to its pinned counterpart; any other style id is
		// returned unchanged.
		if (overridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			overridesResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (overridesResId == R.style.DetailOverrides_UnpinnedNoImage) {
			overridesResId = R.style.DetailOverrides_PinnedNoImage;
		}
		return overridesResId;
	}

	// CODEBLOCK_GALLERY_TRANSPARENT_TABS_END
	// CODEBLOCK_MIVORIO_CUSTOM_WINDOW_COLOR_3_START
	@Override
	protected boolean getHandleCustomWindowColor() {return false;}

	// CODEBLOCK_MIVORIO_CUSTOM_WINDOW_COLOR_3_END
	// CODEBLOCK_MIVORIO_NAVIGATION_WITH_CHECK_2_START
	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	// CODEBLOCK_MIVORIO_NAVIGATION_WITH_CHECK_2_END

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	// CODEBLOCK_MIVORIO_NAVIGATION_WITH_CHECK_3_START
	@Override
	protected boolean isParentReachable() {
		return parentReachability.isReachable(this, "material");
	}

	// CODEBLOCK_MIVORIO_NAVIGATION_WITH_CHECK_3_END
	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int position = viewPager.getCurrentItem();
	    if (position != -1) {
		    // Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share.
		    // Group 2 is consumed with no action.
		    switch (item.getGroupId()) {
			// CODEBLOCK_GALLERY_CONTEXT_MENU_START
			case 1: // Wallpaper
				if (wallpaperEnabled) {
					checkPermissionAndSetWallpaper();
				}
				return true;
			case 2:
				return true;
			case 3:
				if (shareEnabled) {
					Intent shareIntent = createShareChooser(position);
					if (shareIntent != null) {
						startActivity(shareIntent);
					}
				}
				return true;
			// CODEBLOCK_GALLERY_CONTEXT_MENU_END
			default:
		    	return super.onContextItemSelected(item);
		    }
	    }
	    return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// CODEBLOCK_GALLERY_ACTIVITY_TITLE_START
		setToolbarTitle(R.string.Gallery64908_activity_title);
		// CODEBLOCK_GALLERY_ACTIVITY_TITLE_END
		if (savedInstanceState != null) {
			// After recreation the saved flag wins, defaulting to shown if the key is absent; a
			// fresh start uses defaultCaptionState.
			captionsShown = savedInstanceState.getBoolean(CAPTIONENABLED_INSTANCESTATE_KEY, true);
		} else {
			captionsShown = defaultCaptionState;
		}
		// One cache instance is handed to every page fragment through getItem.
		bitmapCache = BitmapCache.getInstance(this);

		IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerReceiver(wallpaperReceiver, wallpaperFilter);

		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		viewPager = findViewById(R.id.pager);

		// CODEBLOCK_GALLERY_PAGE_MARGIN_START
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
				getResources().getDisplayMetrics());
		// 16 dp converted to pixels for the current screen; at a density of 2.0 this is 32 px
		// between pages.
		viewPager.setPageMargin(pageMargin);
		// CODEBLOCK_GALLERY_PAGE_MARGIN_END
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);

		if (scrollToExtraIndex == true) {
			int index = -1;
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				// A caller may open the gallery at a given photo via the "index_position" extra;
				// -1 means none, and the pager stays on page 0.
				index = extras.getInt("index_position", -1);
			}
			if (index != -1) {
				viewPager.setCurrentItem(index, false);
			}
		}

		AdBanner.loadAd(this, findViewById(R.id.contentAdLayout),
				AdSettings.BannerPosition.CONTENT);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);

		// CODEBLOCK_GALLERY_CONTEXT_MENU_OPTIONS_START
		if (wallpaperEnabled) {
			menu.add(1, Menu.NONE , Menu.NONE, R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled) {
			menu.add(3, Menu.NONE , Menu.NONE, R.string.photo_context_menu_share);
		}
		// CODEBLOCK_GALLERY_CONTEXT_MENU_OPTIONS_END
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);
		if (menu != null) {
			// The captions toggle is offered only when captions start shown; the wallpaper item is
			// removed when wallpapers are disabled.
			if (defaultCaptionState == false) {
				menu.removeItem(R.id.captions);
			}
			if (wallpaperEnabled == false) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		if (shareEnabled) {
			// The share item is added in code with id R.id.share, which onOptionsItemSelected
			// handles.
			MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
			if (shareItem != null) {
				// CODEBLOCK_MIVORIO_ACTION_BAR_ICONS_START
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				if (shareItem != null) {
					shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					shareItem.setIcon(R.drawable.ic_share_black_24dp);
				}

				// CODEBLOCK_MIVORIO_ACTION_BAR_ICONS_END
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		AdBanner.loadAd(this, findViewById(R.id.contentAdLayout),
				AdSettings.BannerPosition.CONTENT);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.captions:
			captionsShown = !captionsShown;
			final int currentIndex = viewPager.getCurrentItem();
			// The current page is updated with its controls shown; the loop below updates the
			// other live pages without controls.
			updatePage(currentIndex, captionsShown, true);
			for (int i = 0; i < pagerAdapter.getCount(); ++i) {
				// Only pages that are already created are updated
				PhotoViewerFragment nextFragment = null;
				WeakReference<Fragment> fragmentRef = pagerAdapter.fragments.get(i);
				if (fragmentRef != null) {
					nextFragment = (PhotoViewerFragment) fragmentRef.get();
				}
				if (i != currentIndex && nextFragment != null) {
					nextFragment.updateCaption(captionsShown, false);
				}
			}
			return true;
		// CODEBLOCK_GALLERY_OPTIONS_MENU_START
		case R.id.set_as_wallpaper:
			checkPermissionAndSetWallpaper();
			return true;
		// CODEBLOCK_GALLERY_OPTIONS_MENU_END
		case R.id.share:
			Intent shareChooser = createShareChooser(viewPager.getCurrentItem());
			if (shareChooser != null) {
				startActivity(shareChooser);
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case 2:
			// An empty result array means the request was interrupted, so nothing is done.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				setAsWallpaper(viewPager.getCurrentItem());
			} 
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null)
			captionsShown = savedInstanceState.getBoolean(CAPTIONENABLED_INSTANCESTATE_KEY, true);

		// Always call the superclass so it can restore the view hierarchy
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Save the user's current captionsShown state
		super.onSaveInstanceState(outState);
		if (outState != null)
			outState.putBoolean(CAPTIONENABLED_INSTANCESTATE_KEY, captionsShown);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public final void onPageScrollStateChanged(int state) {}

	// CODEBLOCK_GALLERY_HQ_PREVIEWS_START
	@Override
	public final void onPageScrolled(int position, float offset, int offsetPixels) {
		// During a drag the pages at position and position + 1 can both be visible, so both are
		// refreshed; updatePage ignores position + 1 past the last page.
		updatePage(position, captionsShown, false);
		updatePage(position + 1, captionsShown, false);
	}

	@Override
	public final void onPageSelected(int position) {
		viewPager.currentTarget = null;
		updatePage(position, captionsShown, false);
	}
	// CODEBLOCK_GALLERY_HQ_PREVIEWS_END

	private void updatePage(int position, boolean showCaption, boolean showControls) {
		// instantiateItem returns the attached fragment or creates one, so a page just off screen
		// gets its caption state before it appears.
		if (position >= 0 && position < pagerAdapter.getCount()) {
			PhotoViewerFragment nextFragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(viewPager, position);
			if (nextFragment != null) {
				nextFragment.updateCaption(showCaption, showControls);
			}
		}
	}

	// CODEBLOCK_GALLERY_PHOTO_NAVIGATION_START
	private Intent createShareChooser(int position) {
		if (shareEnabled) {
			Intent shareIntent = createShareIntent(position);
			if (shareIntent == null)
				return null;
			return Intent.createChooser(shareIntent, getString(R.string.share_using));
		} else {
			return null;
		}
	} 
	// CODEBLOCK_GALLERY_PHOTO_NAVIGATION_END
	// CODEBLOCK_GALLERY_SHARE_PHOTO_START
	private Intent createShareIntent(int position) {
		if (shareEnabled) {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/*");
			String assetPath = getPhotoPath(position);
			if (assetPath != "") {
				// The temp name is the current time in milliseconds plus the asset's extension,
				// for example 12345.png, so successive shares do not overwrite each other.
				String extension = assetPath.substring(assetPath.lastIndexOf("."));
				String tempName = System.currentTimeMillis() + extension;
				File tempFile = new File(getFilesDir(), tempName);
				try {
					try (InputStream assetStream = getAssets().open(assetPath);
							FileOutputStream tempStream = new FileOutputStream(tempFile)) {
						byte[] buffer = new byte[1024];
						int readCount = 0;
						while (true) {
							readCount = assetStream.read(buffer, 0, buffer.length);
							if (readCount <= 0)
								break;
							tempStream.write(buffer, 0, readCount);
						}
					}
			        // The authority is the package name plus ".provider". The read grant lets the
			        // receiving app open the URI without storage permission.
			        Uri imageUri = FileProviderWrapper.getUriForFile(getApplicationContext(),
			                getPackageName() + ".provider", tempFile);
			    	shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
					return shareIntent;
				} catch (Exception e) { 
					// sharing is not possible without the copied file
				}
			}
		}
		return null;
	} 
	// CODEBLOCK_GALLERY_SHARE_PHOTO_END
	private String getPhotoPath(int position) {
		String[] photoFiles = getResources().getStringArray(R.array.Gallery64908_photo_files);
		// Any out-of-range position yields an empty string, which callers test before touching
		// assets.
		if (position >= 0 && position < photoFiles.length && photoFiles[position] != "") {
			return "Gallery64908/gallery_0/" + photoFiles[position];
		}
		else {
			return "";
			}
	}
	
	private void setAsWallpaper(int position) {
		if (wallpaperEnabled) {
			// The direct setStream path runs only on versions before Gingerbread when DialogHelper
			// reports no set-as support; everything else goes through the chooser in setPictureAs.
			if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !DialogHelper.isSetAsSupported()) {
				String assetPath = getPhotoPath(position);
				if (assetPath != "") {
					try {
						// The flag is raised before setStream so the ACTION_WALLPAPER_CHANGED
						// broadcast shows the success toast; it is lowered again if reading the
						// asset fails.
						wallpaperPending = true;
						try (InputStream stream = getResources().getAssets().open(assetPath)) {
							WallpaperManager.getInstance(Gallery64908_Content.this).setStream(stream);
						}
						getActivityTitleForAnalytics();
						Analytics.logEvent("Photo", "Set as wallpaper", assetPath);
						Analytics.logEvent("Photo", "Set as wallpaper");
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(Gallery64908_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}	
			} else {
				setPictureAs(position);
			}
		}
	}
	
	private void setPictureAs(int position) {
		if (wallpaperEnabled) {
			String assetPath = getPhotoPath(position);
			if (assetPath != "") {
				// wallpaperEnabled is true on this path, so the copy is saved under the
				// "wallpaper" base name.
				Uri fileUri = saveImage(position, wallpaperEnabled);
				Uri contentUri = findOrInsertMediaUri(this, new File(fileUri.getPath()));
				if (contentUri != null) {
					Intent setAs = new Intent(Intent.ACTION_ATTACH_DATA);
					setAs.setDataAndType(contentUri, "image/*");
					setAs.putExtra("mimeType", "image/*");
					// The receiving app needs read and write grants on the MediaStore URI to crop
					// or apply the image.
					setAs.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Intent chooser = Intent.createChooser(setAs, getString(R.string.set_as_chooser_title));
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivityTitleForAnalytics();
					Analytics.logEvent("Photo", "Set picture as", assetPath);
					Analytics.logEvent("Photo", "Set picture as");
					try {
						startActivity(chooser);
					} catch (ActivityNotFoundException e) {
						// With no app to take the image, either a notice is shown or the asset is
						// streamed straight to WallpaperManager, the same as in setAsWallpaper.
						if (DialogHelper.shouldShowNoAppDialog()) {
							DialogHelper.showNoAppDialog(this);
						} else {
							// No app can take the picture, so set it as wallpaper directly
							try {
								if (assetPath != "") {
									try {
										wallpaperPending = true;
										try (InputStream stream = getResources().getAssets().open(assetPath)) {
											WallpaperManager.getInstance(Gallery64908_Content.this).setStream(stream);
										}
										getActivityTitleForAnalytics();
										Analytics.logEvent("Photo", "Set as wallpaper", assetPath);
										Analytics.logEvent("Photo", "Set as wallpaper");
									} catch (IOException ioe) {
										wallpaperPending = false;
										Toast.makeText(Gallery64908_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							} catch (NullPointerException npe) {
								// ignored, the wallpaper is left unchanged
							}
						}
					}
				}
			}
		}
	}
	
	// CODEBLOCK_GALLERY_ACTIVITY_FIELDS_START
	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager viewPager;
	int pendingIndex = -1;
	private boolean scrollToExtraIndex = true;
	/**
	 * Read once when the activity is constructed; it gates the wallpaper menu items and both
	 * wallpaper methods.
	 */
	private boolean wallpaperEnabled = !LinkOpener.isRestricted();
	private boolean shareEnabled = true;
	private boolean defaultCaptionState = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	/**
	 * Set just before this activity changes the wallpaper and cleared by WallpaperSetReceiver once
	 * the change broadcast arrives.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Field initializers run in order, so this reads defaultCaptionState after it has been
	 * assigned above.
	 */
	private boolean captionsShown = defaultCaptionState;
	private BitmapCache bitmapCache = null;
	private static final String CAPTIONENABLED_INSTANCESTATE_KEY = "CaptionState";
	private int permissionRequestCode;
@Override
protected void setContentView() {
		// onCreate looks up R.id.pager and R.id.contentAdLayout, so this layout must provide both.
		setContentView(R.layout.photo_main);
}


	// CODEBLOCK_GALLERY_ACTIVITY_FIELDS_END
}
