/*
 * Minimal ContentProvider registered under MediaStore's authority for the tests. It keeps inserted
 * file paths in a list, where each path's index plus one is its row id. query looks up
 * selectionArgs[0] in that list and answers with one id column, insert appends a path and returns
 * the new row's Uri, and the other operations do nothing.
 */
package com.mivorio.dev518376.app490906;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the MediaStore of the legacy storage that the app is written for, which takes a
 * new row's file path (_data); Robolectric's own refuses it. Rows are found by that path.
 */
public class LegacyMediaStore extends ContentProvider {
	final List<String> paths = new ArrayList<>();

	static LegacyMediaStore install() {
		// setupContentProvider creates the provider and registers it, so MediaStore Uris used by
		// the app reach this instance.
		return Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(projection);
		// The path is expected as the first selection argument; the selection string itself is not
		// read.
		int index = paths.indexOf(selectionArgs[0]);
		if (index >= 0) {
			// Row ids start at 1: the path at index 0 gives id 1, matching media/1 in the tests.
			cursor.addRow(new Object[] {index + 1});
		}
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
		// Example: the first insert makes paths one long and returns the table Uri with 1
		// appended.
		return ContentUris.withAppendedId(uri, paths.size());
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
