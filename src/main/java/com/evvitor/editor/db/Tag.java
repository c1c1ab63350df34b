/*
 * A tag attached to a recording through its idRecord, with a method that removes every tag of one
 * recording through the application's tag DAO.
 */
package com.evvitor.editor.db;

import android.content.Context;

import com.evvitor.editor.MainApplication;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;

/**
 * A tag on a recording (idRecord is the recording's _id).
 */
public class Tag {

	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField(index = true)
	private long idRecord;
	@DatabaseField
	private String tag;

	/**
	 * Package-private, because it is only used to build rows read from the database.
	 */
	Tag() {
		// ORMLite needs a no-arg constructor
	}

	/**
	 * The context is not used.
	 */
	public Tag(Context context) {
	}

	public void DeleteAllByIdJob(long idJob) {
		try {
			Dao<Tag, Integer> dao = ((MainApplication) MainApplication.getAppContext()).getDh().getTagDao();
			// Finds the tags of that recording and deletes them; if there are none, nothing is
			// removed. A failure is only printed.
			dao.delete(dao.queryForEq("idRecord", new SelectArg(idJob)));
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
