/*
 * Checks the backup queue end to end under Robolectric. setUp turns backups on and picks two
 * services. queue writes a recording file, saves its job and hands it to Backup, and the first
 * test then runs Backup_Service and reads back the rows. Each queued job gets one row per
 * preferred service, and a job whose file is gone ends in ERROR. With no preferred service,
 * SaveToDatabase returns false and stores nothing.
 */
package com.evvitor.editor.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.evvitor.editor.MainApplication;
import com.evvitor.editor.db.Backup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AudioJob;
import unnamed.BackupPrefs;
import unnamed.PrefKeys;

@RunWith(RobolectricTestRunner.class)
public class Backup_ServiceTest {

    private MainApplication app;

    @Before
    public void setUp() {
        // The Robolectric application is cast to MainApplication to reach its prefs field; commit
        // writes at once, so the settings hold before any test body runs.
        app = (MainApplication) RuntimeEnvironment.getApplication();
        app.prefs.edit().putBoolean(BackupPrefs.BACKUP_ENABLED, true)
                .putString("prefs_backup_prefereedService", "EMAIL,DROPBOX").commit();
    }

    /**
     * Builds a wav job, writes the ten bytes of "some audio" to its final file, saves the job and
     * queues its backup rows; both tests use it.
     */
    private AudioJob queue() throws Exception {
        AudioJob job = new AudioJob(app, "wav");
        Files.write(job.getFinalfileposition().toPath(), "some audio".getBytes());
        job.saveToDatabase(null);
        new Backup(app).SaveToDatabase(job);
        return job;
    }

    @Test
    public void queuedRecordingsAreUploadedToEachServiceAndAMissingFileEndsInError() throws Exception {
        // Set before queuing, so the start request checked below comes from these queue calls.
        app.prefs.edit().putBoolean(PrefKeys.BACKUP_SERVICE_ENABLED, true).commit();
        AudioJob kept = queue();
        AudioJob gone = queue();
        // Two jobs times the two services EMAIL and DROPBOX give four rows.
        assertEquals(4, new Backup(app).getBackups().size());
        // The intent the app used to start the service is reused below to build it, as the system
        // would deliver it.
        Intent wake = shadowOf(app).getNextStartedService();
        assertEquals(Backup_Service.class.getName(), wake.getComponent().getClassName());

        // The file is deleted only after queuing, so its rows exist but their uploads cannot read
        // it.
        assertTrue(gone.getFinalfileposition().delete());
        // One start command runs the service; idling every looper afterwards lets work posted to
        // any of them finish before the rows are read.
        Robolectric.buildService(Backup_Service.class, wake).create().startCommand(0, 1);
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }

        List<String> rows = new ArrayList<>();
        for (Backup backup : new Backup(app).getBackups()) {
            rows.add(backup.getBackupType() + " " + backup.getJob_name() + " " + backup.getBackupStatus());
            // AudioJob gives its id as a string while the row holds an int, hence the parse.
            if (backup.getJob_id() == Integer.parseInt(kept.get_id())) {
                assertNotNull(backup.getBackupDate());
                // A done upload is checked by its copy under files/backup/<type>/<job name>
                // holding the same ten bytes.
                File uploaded = new File(app.getFilesDir(), "backup/" + backup.getBackupType() + "/" + kept.getName());
                assertEquals("some audio", new String(Files.readAllBytes(uploaded.toPath())));
            } else {
                // Failed rows keep no backup date, carry an error and have a repeat count of one.
                assertNull(backup.getBackupDate());
                assertNotNull(backup.getLastError());
                assertEquals(1, backup.getRepeatCount());
            }
        }
        // Sorting removes any dependence on database row order; DROPBOX sorts before EMAIL.
        Collections.sort(rows);
        assertEquals("[DROPBOX " + kept.getName() + " DONE, DROPBOX " + gone.getName() + " ERROR, EMAIL "
                + kept.getName() + " DONE, EMAIL " + gone.getName() + " ERROR]", rows.toString());
    }

    @Test
    public void withNoPreferredServiceNothingIsQueuedAndSavingSaysSo() throws Exception {
        // Removing the key leaves no preferred service to queue for.
        app.prefs.edit().remove("prefs_backup_prefereedService").commit();
        assertFalse(new Backup(app).SaveToDatabase(queue()));
        assertEquals(0, new Backup(app).getBackups().size());
    }
}
