/*
 * Serves files packaged in the app's assets through a content provider, where the URI path without
 * its leading slash names the asset. Query returns one row with a name, a size when known, a fixed
 * JPEG type and a data column. Open requests go to the AssetManager cached in onCreate. Inserts,
 * updates and deletes do nothing, and openFile returns null.
 */
package com.mivorio.dev518376.app490906;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider
{
	private AssetManager assetManager;

	@Override
	public boolean onCreate()
	{
		// Every other method uses this field, so it depends on onCreate having run first.
		this.assetManager = getContext().getAssets();
		return true;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return 0;
	}

	@Override
	public String getType(Uri uri)
	{
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues contentvalues)
	{
		return null;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode)
	{
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		long size = 0L;
		// For example, path "/img/photo.jpg" becomes asset name "img/photo.jpg".
		String fileName = uri.getPath().substring(1);
		if (fileName != null)
		{
			AssetFileDescriptor afd = null;
			try
			{
				// Opened only to read the length. openFd throws for an asset stored compressed,
				// which also leaves the size at 0.
				afd = this.assetManager.openFd(fileName);
				if (afd != null)
				{
					size = afd.getLength();
				}
			}
			catch (IOException e)
			{
				// asset could not be opened: the size stays unknown (0)
			}
			finally
			{
				if (afd != null)
				{
					try
					{
						// The size has already been read, so a failed close is ignored.
						afd.close();
					}
					catch (IOException e)
					{
					}
				}
			}
		}

		// the size column is only reported when the size is known
		String[] colNames;
		if (size == 0L)
			colNames = new String[]{OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
		else
			colNames = new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};

		MatrixCursor cursor = new MatrixCursor(colNames);
		// Row values must match the column order chosen above. Both the display name and data get
		// the last segment, "photo.jpg" in the example.
		if (size == 0L)
			cursor.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
		else
			cursor.addRow(new Object[]{uri.getLastPathSegment(), size, "image/jpeg", uri.getLastPathSegment()});
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues contentvalues, String selection, String[] selectionArgs)
	{
		return 0;
	}

	@Override
	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException
	{
		String fileName = uri.getPath().substring(1);
		if (fileName == null)
			throw new FileNotFoundException(buildOpenErrorMessage(uri));
		try
		{
			// The caller owns the returned descriptor. mimeTypeFilter and opts are not checked.
			return this.assetManager.openFd(fileName);
		}
		catch (IOException e)
		{
			throw new FileNotFoundException(buildOpenErrorMessage(uri));
		}
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException
	{
		String fileName = uri.getPath().substring(1);
		if (fileName == null)
			throw new FileNotFoundException(buildOpenErrorMessage(uri));
		try
		{
			// The mode argument is not checked.
			return this.assetManager.openFd(fileName);
		}
		catch (IOException e)
		{
			throw new FileNotFoundException(buildOpenErrorMessage(uri));
		}
	}

	private static String buildOpenErrorMessage(Uri uri)
	{
		// The message is built from the unable_to_open_file string with the URI filled in.
		return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
	}
}
