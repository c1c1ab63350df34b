/*
 * Keeps an open writer and reader on recordings.db, which has the single table recording_table.
 * The constructor creates the table on first open and opens both handles at once, so getAll can
 * run right after construction. close releases the helper and both handles with it.
 */
package com.evvitor.editor.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the recordings database, which holds recording_table with its columns in the order of
 * RecordingsDB.field.
 */
public class DBManager {

	private static final String DATABASE_NAME = "recordings.db";
	/**
	 * onUpgrade below is empty, so raising this version would change no existing table.
	 */
	private static final int DATABASE_VERSION = 1;

	protected String tableName = "recording_table";
	protected SQLiteDatabase dbWriter;
	protected SQLiteDatabase dbReader;
	private final SQLiteOpenHelper helper;

	public DBManager(Context context) {
		helper = new SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// Columns have no primary key or constraints, so duplicate rows are accepted.
				db.execSQL("CREATE TABLE recording_table (recording_id INTEGER, filename TEXT, uri TEXT,"
						+ " extension INTEGER, duration INTEGER, size INTEGER, sampleRate TEXT, pcm TEXT,"
						+ " channel TEXT, bitrate TEXT, preferred INTEGER, timestamp TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		dbWriter = helper.getWritableDatabase();
		// SQLiteOpenHelper hands back its open writable database for the read call, so both fields
		// refer to one connection.
		dbReader = helper.getReadableDatabase();
	}

	/** Every row, the last inserted first. */
	public Cursor getAll() {
		// rowid grows with each insert, so descending order puts the newest row first.
		return dbReader.rawQuery("SELECT * FROM " + tableName + " ORDER BY rowid DESC", null);
	}

	public void close() {
		helper.close();
	}
}
