package com.evvitor.editor.backup;

import android.content.Intent;

import com.commonsware.cwac.wakeful.WakefulIntentService;
import com.evvitor.editor.db.Backup;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;

/**
 * Uploads the queued backup rows (TODO or REPEAT), each to its own service. A row whose file is
 * gone ends in ERROR; any other failure leaves it in REPEAT for the next run.
 */
public class Backup_Service extends WakefulIntentService {

    public Backup_Service() {
        super("Backup_Service");
    }

    @Override
    protected void doWakefulWork(Intent intent) {
        Backup db = new Backup(this);
        List<Backup> backups = db.getBackups();
        if (backups == null) {
            return;
        }
        for (Backup backup : backups) {
            if (backup.getBackupStatus() != Backup.backupStatus.TODO && backup.getBackupStatus() != Backup.backupStatus.REPEAT) {
                continue;
            }
            backup.setBackupStatus(Backup.backupStatus.UPLOADING);
            db.Update(backup);
            File file = new File(backup.getJob_file());
            try {
                BackupServiceStandIn.upload(this, backup.getBackupType().name(), file);
                backup.setBackupStatus(Backup.backupStatus.DONE);
                backup.setBackupDate(new Date());
            } catch (IOException e) {
                backup.setBackupStatus(file.exists() ? Backup.backupStatus.REPEAT : Backup.backupStatus.ERROR);
                backup.setLastError(e.toString());
                backup.setRepeatCount(backup.getRepeatCount() + 1);
            }
            db.Update(backup);
        }
    }
}
