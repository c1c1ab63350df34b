package com.evvitor.editor.db;

import android.content.Context;

import com.evvitor.editor.MainApplication;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A note written on a recording (idRecord is the recording's _id).
 */
public class Notes {

	public static final String FIELD_IDRECORD = "idRecord";

	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField(index = true)
	private long idRecord;
	@DatabaseField
	private String note;
	@DatabaseField
	private Date date;

	public Notes() {
	}

	public Notes(Context context) {
	}

	private static Dao<Notes, Integer> dao() throws SQLException {
		return ((MainApplication) MainApplication.getAppContext()).getDh().getNotesDao();
	}

	/** The notes of a recording; an empty list when it has none or the query fails. */
	public List<Notes> getListbyJobId(long idJob) {
		try {
			return dao().queryForEq(FIELD_IDRECORD, new SelectArg(idJob));
		} catch (SQLException e) {
			e.printStackTrace();
			return new ArrayList<Notes>();
		}
	}

	public void DeleteAllByIdJob(long idJob) {
		try {
			Dao<Notes, Integer> dao = dao();
			dao.delete(dao.queryForEq(FIELD_IDRECORD, new SelectArg(idJob)));
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/** Inserts a new note, or updates this one once it has been saved. */
	public void SaveToDatabase() throws SQLException {
		date = new Date();
		dao().createOrUpdate(this);
	}

	public void setIdRecord(long idRecord) {
		this.idRecord = idRecord;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}
}
