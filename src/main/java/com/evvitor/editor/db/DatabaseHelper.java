/*
 * The ORMLite helper for editor.db, which holds the formats, backup, notes, tag and AudioJob
 * tables. The tables are created and the formats data seeded only when the file is first created.
 * Each getter lazily creates and then caches one DAO per entity for the rest of the helper's life.
 */
package com.evvitor.editor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import unnamed.AudioJob;

/**
 * The program's database: formats, the backup queue, notes, tags and the recordings (AudioJob).
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * This is a separate file from the recordings.db that DBManager opens.
	 */
	private static final String DATABASE_NAME = "editor.db";
	private static final int DATABASE_VERSION = 1;

	private Dao<Formats, Integer> formatsDao;
	private Dao<Backup, Integer> backupDao;
	private Dao<Notes, Integer> notesDao;
	private Dao<Tag, Integer> tagDao;
	private Dao<AudioJob, Integer> audioJobDao;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			// If creating any table fails, the failure is rethrown unchecked, so opening the
			// database fails instead of leaving some tables missing.
			TableUtils.createTable(connectionSource, Formats.class);
			TableUtils.createTable(connectionSource, Backup.class);
			TableUtils.createTable(connectionSource, Notes.class);
			TableUtils.createTable(connectionSource, Tag.class);
			TableUtils.createTable(connectionSource, AudioJob.class);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		// Runs only on first creation, after all tables exist.
		new Formats().createFirstTimeData();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
	}

	public synchronized Dao<Formats, Integer> getFormatsDao() throws SQLException {
		// Synchronized, so two threads asking at once still share a single cached DAO.
		if (formatsDao == null) {
			formatsDao = getDao(Formats.class);
		}
		return formatsDao;
	}

	public synchronized Dao<Backup, Integer> getBackupDao() throws SQLException {
		if (backupDao == null) {
			backupDao = getDao(Backup.class);
		}
		return backupDao;
	}

	public synchronized Dao<Notes, Integer> getNotesDao() throws SQLException {
		if (notesDao == null) {
			notesDao = getDao(Notes.class);
		}
		return notesDao;
	}

	public synchronized Dao<Tag, Integer> getTagDao() throws SQLException {
		if (tagDao == null) {
			tagDao = getDao(Tag.class);
		}
		return tagDao;
	}

	public synchronized Dao<AudioJob, Integer> getAudioJobDao() throws SQLException {
		if (audioJobDao == null) {
			audioJobDao = getDao(AudioJob.class);
		}
		return audioJobDao;
	}
}
