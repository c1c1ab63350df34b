/*
 * Serves the AudioJob table of the shared ORMLite database to other components through content
 * URIs. Queries, inserts, updates and deletes all act on that one table, whatever the URI. Every
 * write then notifies observers through changed, and cursors returned by query watch CONTENT_URI,
 * so lists reload after any change.
 */
package com.evvitor.editor.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.evvitor.editor.MainApplication;

import unnamed.AudioJob;

/**
 * The recordings table (AudioJob's rows) for the list screens. Every change is told to
 * CONTENT_URI's observers, and a change of isWorkingProgress also to
 * ISWORKINGPROGRESS_FIELD_CONTENT_URI's.
 */
public class RecordsContentProvider extends ContentProvider {

	public static final String AUTHORITY = "com.evvitor.editor.records";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/recordings");
	public static final Uri ISWORKINGPROGRESS_FIELD_CONTENT_URI = Uri.withAppendedPath(CONTENT_URI, "isWorkingProgress");

	@Override
	public boolean onCreate() {
		// Nothing is opened here; db() reaches the application's helper only when the first call
		// needs it.
		return true;
	}

	private SQLiteDatabase db() {
		// Uses the same database as the ORMLite helper, so ORMLite writes and provider writes go
		// to one file.
		return ((MainApplication) getContext().getApplicationContext()).getDh().getWritableDatabase();
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// The uri argument is ignored; the selection, its arguments and the sort order pass
		// straight to SQLite.
		Cursor cursor = db().query(AudioJob.TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
		// Each cursor watches CONTENT_URI, so every change sent by changed marks it for reload.
		cursor.setNotificationUri(getContext().getContentResolver(), CONTENT_URI);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/vnd.evvitor.recording";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = db().insert(AudioJob.TABLE_NAME, null, values);
		changed(values);
		// SQLite gives -1 when the insert fails, which yields ".../recordings/-1".
		return ContentUris.withAppendedId(CONTENT_URI, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = db().delete(AudioJob.TABLE_NAME, selection, selectionArgs);
		// A delete has no values, so only the main URI is notified.
		changed(null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = db().update(AudioJob.TABLE_NAME, values, selection, selectionArgs);
		changed(values);
		return count;
	}

	private void changed(ContentValues values) {
		getContext().getContentResolver().notifyChange(CONTENT_URI, null);
		// Only writes that include the isWorkingProgress key reach observers of the narrower URI.
		if (values != null && values.containsKey("isWorkingProgress")) {
			getContext().getContentResolver().notifyChange(ISWORKINGPROGRESS_FIELD_CONTENT_URI, null);
		}
	}
}
