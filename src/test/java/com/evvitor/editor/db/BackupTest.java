package com.evvitor.editor.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evvitor.editor.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AudioJob;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    @Test
    public void queuedRowsFollowThePreferredServicesAndTheTableOperationsWork() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        app.prefs.edit().putString("prefs_backup_prefereedService", "ALL,EVERNOTE").commit();
        AudioJob job = new AudioJob(app, "wav");
        job.saveToDatabase(null);
        Backup db = new Backup(app);
        db.SaveToDatabase(job);

        List<Backup> rows = db.getBackups();
        assertEquals(1, rows.size());
        Backup row = rows.get(0);
        assertEquals(Backup.backupType.EVERNOTE, row.getBackupType());
        assertEquals(Backup.backupStatus.TODO, row.getBackupStatus());
        assertEquals(job.getFinalfileposition().getAbsolutePath(), row.getJob_file());
        assertEquals(job.get_id(), String.valueOf(row.getJob_id()));

        row.setBackupStatus(Backup.backupStatus.DONE);
        assertTrue(db.Update(row));
        assertEquals(Backup.backupStatus.DONE, db.getBackups().get(0).getBackupStatus());

        Backup other = new Backup();
        other.setBackupType(Backup.backupType.DRIVE);
        assertTrue(db.RestoreDatabase(new ArrayList<>(Arrays.asList(row, other))));
        rows = db.getBackups();
        assertEquals(2, rows.size());
        assertTrue(db.Delete(rows.get(0)));
        assertEquals(Backup.backupType.DRIVE, db.getBackups().get(0).getBackupType());

        assertFalse(db.RestoreDatabase(null));
        assertEquals(0, db.getBackups().size());
    }
}
