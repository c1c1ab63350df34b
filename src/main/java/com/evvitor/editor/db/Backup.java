package com.evvitor.editor.db;

import android.content.Context;

import com.commonsware.cwac.wakeful.WakefulIntentService;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.evvitor.editor.MainApplication;
import com.evvitor.editor.backup.Backup_Service;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import unnamed.AudioJob;
import unnamed.PrefKeys;

public class Backup {

    /**
     * Holds the helper only between a getHelper call and the matching closeHelper; null means none
     * is held.
     */
    protected DatabaseHelper    databaseHelper = null;
    /**
     * Set only by the Context constructor; getHelper, startBackup and the preference reads all
     * need it, so call the data methods on an instance built that way.
     */
    protected MainApplication    app;
    @DatabaseField(generatedId = true)
    private int _id;
    @DatabaseField
    private Date    insertDate;
    @DatabaseField
    private Date    backupDate;
    @DatabaseField
    private backupType type;
    @DatabaseField
    private backupStatus status;
    @DatabaseField
    private int    job_id;
    @DatabaseField
    private String    job_name;
    @DatabaseField
    private String    job_file;
    @DatabaseField
    private String    email_to;
    @DatabaseField
    private String    email_from;
    @DatabaseField
    private String    lastError;
    @DatabaseField
    private int repeatCount;

    /**
     * Names must match the preference entries exactly, because SaveToDatabase maps each entry with
     * valueOf.
     */
    public enum backupType {
        EMAIL, DROPBOX, DRIVE, EVERNOTE
    }

    public enum backupStatus {
        TODO, UPLOADING, DONE, ERROR, REPEAT
    }

    Backup() {
        // ORMLite needs a no-arg constructor
    }
    public Backup(Context pContext) {
        app = (MainApplication)pContext.getApplicationContext();
    }

    public Boolean SaveToDatabase(AudioJob pJob) throws SQLException {
        // true once at least one backup entry has been queued
        Boolean result = false;
        Dao<Backup,Integer> backupDao;
        try {
            backupDao = getHelper().getBackupDao();

            ArrayList<String> prefs_backuptype = getPrefenceBackupService();
            if (prefs_backuptype != null) {
                prefs_backuptype.trimToSize();
            }

            if (prefs_backuptype!=null && prefs_backuptype.size()>0) {
                for (String service : prefs_backuptype) {
                    // valueOf is case-sensitive and does not trim, so an entry such as " drive"
                    // throws IllegalArgumentException, which passes the SQLException catch; the
                    // finally block still releases the helper.
                    if (!service.equalsIgnoreCase("ALL")) {
                        Backup backup = new Backup();
                        backup.setBackupStatus(Backup.backupStatus.TODO);
                        backup.setBackupType(Backup.backupType.valueOf(service));
                        backup.setInsertDate(new Date());
                        backup.setRepeatCount(0);
                        backup.setJob_file(pJob.getFinalfileposition().getAbsolutePath());
                        // The job id is text on the job and is parsed here, so a non-numeric id
                        // throws NumberFormatException.
                        backup.setJob_id(Integer.parseInt(pJob.get_id()));
                        backup.setJob_name(pJob.getName());
                        backupDao.create(backup);
                        result = true;
                    }
                }
            }
        } catch (SQLException e) {
            // A database failure returns false, even if rows were created before it, and then no
            // backup is started.
            result = false;
        } finally {
            closeHelper();
        }

        // Runs after the helper is released, so the service starts only once the rows are written.
        if (result) {
            if (app.prefs.getBoolean(PrefKeys.BACKUP_SERVICE_ENABLED, false)) {
                startBackup();
            }
        }
        return result;
    }
    private void startBackup() {
        WakefulIntentService.sendWakefulWork(app, Backup_Service.class);
    }

    /**
     * Returns null when the query fails.
     */
    public List<Backup> getBackups() {
        List<Backup> backups = null;
        Dao<Backup,Integer> backupDao;
        try {
            backupDao = getHelper().getBackupDao();
            backups = backupDao.queryForAll();
            closeHelper();
        } catch (SQLException pE) {
            pE.printStackTrace();
        }
        return backups;
    }

    /**
     * ORMLite deletes by the generated _id, so the argument must carry the id of a stored row.
     */
    public Boolean Delete(Backup backup) {
        Boolean result = false;
        Dao<Backup,Integer> dao;
        try {
            dao = getHelper().getBackupDao();
            dao.delete(backup);
            result = true;
        } catch (SQLException pE) {
            pE.printStackTrace();
            result = false;
        } finally {
            closeHelper();
        }
        return result;
    }

    /**
     * Removes the row matching this object's _id.
     */
    public Boolean Delete() {
        Boolean result = false;
        Dao<Backup,Integer> dao;
        try {
            dao = getHelper().getBackupDao();
            dao.delete(this);
            result = true;
        } catch (SQLException pE) {
            pE.printStackTrace();
            result = false;
        } finally {
            closeHelper();
        }
        return result;
    }

    /**
     * Overwrites every mapped column of the row whose _id matches the argument.
     */
    public Boolean Update(Backup backup) {
        Boolean result = false;
        Dao<Backup,Integer> dao;
        try {
            dao = getHelper().getBackupDao();
            dao.update(backup);
            result = true;
        } catch (SQLException pE) {
            pE.printStackTrace();
            result = false;
        } finally {
            closeHelper();
        }
        return result;
    }

    public Boolean Update() {
        Boolean result = false;
        Dao<Backup,Integer> dao;
        try {
            dao = getHelper().getBackupDao();
            dao.update(this);
            result = true;
        } catch (SQLException pE) {
            pE.printStackTrace();
            result = false;
        } finally {
            closeHelper();
        }
        return result;
    }


    /**
     * Empties the whole table with an unfiltered DeleteBuilder, then inserts each given row; any
     * exception, including a null list, returns false with only the rows inserted so far present.
     */
    public Boolean RestoreDatabase(ArrayList<Backup> backups) {
        Boolean result = false;
        try {
            Dao<Backup,Integer> backupDao = getHelper().getBackupDao();
            DeleteBuilder<Backup,Integer> deleteBuilder =backupDao.deleteBuilder();
            deleteBuilder.delete();

            for (Backup backup : backups) {
                backupDao.create(backup);
            }
            result = true;
        } catch (Exception e) {
            result = false;
        } finally {
            closeHelper();
        }

        return result;
    }

    /**
     * Acquires the helper lazily from OpenHelperManager, reusing the one already held within the
     * same call.
     */
    private DatabaseHelper getHelper() {
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(app, DatabaseHelper.class);
        }
        return databaseHelper;
    }

    /**
     * Releases only what getHelper acquired and clears the field, so each acquire is paired with
     * one release and a later call acquires again.
     */
    private void closeHelper() {
        if (databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
    }
    /**
     * test if Service is  enabled
     */
    public boolean getBackupServiceEnabled() {
        return app.prefs.getBoolean(PrefKeys.BACKUP_SERVICE_ENABLED, false);
    }

    /**
     * returns the preferred backup services, or null if none are set
     */
    public ArrayList<String> getPrefenceBackupService() {
        ArrayList<String> result = null;
        // Missing or empty preference gives null; split drops trailing empty entries but keeps
        // inner ones, so "EMAIL,,DRIVE" yields an empty element.
        String prefs_backuptype = app.prefs.getString("prefs_backup_prefereedService", null);
        if (prefs_backuptype!=null && !"".equals(prefs_backuptype)) {
            String[] backups = prefs_backuptype.split(",");
            result = new ArrayList<String>(Arrays.asList(backups));
        }
        return result;
    }


    public int getId() {
        return _id;
    }

    public void setId(int value) {
        _id = value;
    }
    public Date getInsertDate() {
        return insertDate;
    }

    public void setInsertDate(Date _insertDate) {
        this.insertDate = _insertDate;
    }

    public Date getBackupDate() {
        return backupDate;
    }

    public void setBackupDate(Date _backupDate) {
        this.backupDate = _backupDate;
    }

    public backupType getBackupType() {
        return type;
    }

    public void setBackupType(backupType _backupType) {
        this.type = _backupType;
    }


    public backupStatus getBackupStatus() {
        return status;
    }

    public void setBackupStatus(backupStatus _backupStatus) {
        this.status = _backupStatus;
    }


    public int getJob_id() {
        return job_id;
    }

    public void setJob_id(int value) {
        job_id = value;
    }


    public String getJob_name() {
        return job_name;
    }

    public void setJob_name(String _jobname) {
        this.job_name = _jobname;
    }


    public String getJob_file() {
        return job_file;
    }

    public void setJob_file(String _jobfile) {
        this.job_file = _jobfile;
    }


    public String getEmail_to() {
        return email_to;
    }

    public void setEmail_to(String _email_to) {
        this.email_to = _email_to;
    }


    public String getEmail_from() {
        return email_from;
    }

    public void setEmail_from(String _from) {
        this.email_from = _from;
    }


    public String getLastError() {
        return lastError;
    }

    public void setLastError(String _error) {
        this.lastError = _error;
    }



    public int getRepeatCount() {
        return repeatCount;
    }

    public void setRepeatCount(int value) {
        repeatCount = value;
    }

}
