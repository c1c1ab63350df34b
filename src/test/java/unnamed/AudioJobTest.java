package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.evvitor.editor.MainApplication;
import com.evvitor.editor.db.Notes;
import com.evvitor.editor.db.RecordsContentProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AudioJobTest {

    private static final String[] PROJECTION = { "_id", "Name", "date", "duration", "size",
            "isSpecial", "File", "samplesrate", "channels", "isNoted", "isVoiceToText",
            "isCallRecord", "isJoined", "isMixed", "isSelected", "isTagged", "isWorkingProgress",
            "isEncrypted", "isShared", "avgBiteateKbps", "precision", "actionProgressValue",
            "actionProgressText" };
    private static final byte[] AUDIO = "RIFF....WAVEfmt some audio bytes".getBytes();

    private MainApplication app;
    private AudioJob job;

    @Before
    public void setUp() throws Exception {
        app = (MainApplication) RuntimeEnvironment.getApplication();
        job = new AudioJob(app, "wav");
        Files.write(job.getFinalfileposition().toPath(), AUDIO);
        job.saveToDatabase(null);
    }

    private Cursor query(String id) {
        return app.getContentResolver().query(RecordsContentProvider.CONTENT_URI, PROJECTION,
                "_id=?", new String[] { id }, null);
    }

    @Test
    public void savedJobComesBackThroughTheProvider() {
        assertTrue(job.getFinalfileposition().getPath().startsWith(app.defaultFolder));
        Cursor cursor = query(job.get_id());
        assertTrue(cursor.moveToFirst());
        assertEquals(PROJECTION.length, cursor.getColumnCount());
        assertEquals(job.getName(), cursor.getString(1));
        assertEquals(AUDIO.length, cursor.getLong(cursor.getColumnIndex("size")));
        assertEquals(job.getFinalfileposition().getPath(), cursor.getString(cursor.getColumnIndex("File")));
        cursor.close();
        assertEquals("wav", AudioJob.getInstance(job.get_id(), app).getExtension());

        AudioJob second = new AudioJob(app, "wav");
        assertNotEquals(job.getFinalfileposition(), second.getFinalfileposition());

        assertEquals(1, app.getContentResolver().delete(RecordsContentProvider.CONTENT_URI, "_id=?",
                new String[] { job.get_id() }));
        assertNull(AudioJob.getInstance(job.get_id(), app));
    }

    @Test
    public void workingProgressIsSavedAndNotified() {
        final int[] changes = { 0 };
        app.getContentResolver().registerContentObserver(RecordsContentProvider.ISWORKINGPROGRESS_FIELD_CONTENT_URI,
                false, new ContentObserver(new Handler(Looper.getMainLooper())) {
                    @Override
                    public void onChange(boolean selfChange) {
                        changes[0]++;
                    }
                });
        job.setWorkingProgress(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, changes[0]);
        assertTrue(AudioJob.getInstance(job.get_id(), app).isWorkingProgress());

        AudioJob.ResetJobsWorkingProgress(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, changes[0]);
        assertFalse(AudioJob.getInstance(job.get_id(), app).isWorkingProgress());

        app.showNotification("Finished", "Finished", "Open", android.R.drawable.stat_notify_sync);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Finished", shadowOf(nm).getAllNotifications().get(0).extras.getString("android.title"));
    }

    @Test
    public void duplicateCopyAndDestroy() throws Exception {
        AudioJob copy = job.duplicateJob();
        assertNotEquals(job.get_id(), copy.get_id());
        assertArrayEquals(AUDIO, Files.readAllBytes(copy.getFinalfileposition().toPath()));
        assertEquals(AUDIO.length, AudioJob.getInstance(copy.get_id(), app).getSize());

        File folder = new File(app.getFilesDir(), "saved");
        assertTrue(job.copyFileToFolder(folder));
        assertArrayEquals(AUDIO, Files.readAllBytes(new File(folder, job.getName()).toPath()));

        Notes note = new Notes(app);
        note.setIdRecord(Long.parseLong(copy.get_id()));
        note.setNote("a note");
        note.SaveToDatabase();
        assertTrue(copy.isNoted());
        copy.destroy();
        assertNull(AudioJob.getInstance(copy.get_id(), app));
        assertFalse(copy.getFinalfileposition().exists());
        assertEquals(0, note.getListbyJobId(Long.parseLong(copy.get_id())).size());

        job.setDeletionProtected(true);
        job.destroy();
        assertNull(AudioJob.getInstance(job.get_id(), app));
        assertTrue(job.getFinalfileposition().exists());
    }

    @Test
    public void encryptAndDecryptTheFile() throws Exception {
        job.setPasswordEncrypted(CryptoUtil.encrypt("secret"));
        job.EncryptFile();
        AudioJob stored = AudioJob.getInstance(job.get_id(), app);
        assertTrue(stored.isEncrypted());
        byte[] encrypted = Files.readAllBytes(job.getFinalfileposition().toPath());
        assertFalse(new String(encrypted).contains("audio bytes"));
        assertEquals(encrypted.length, stored.getSize());

        // RecordingList decrypts only when the stored password equals the one entered.
        assertNotEquals("Secret", CryptoUtil.decrypt(stored.getPasswordEncrypted()));
        assertEquals("secret", CryptoUtil.decrypt(stored.getPasswordEncrypted()));
        stored.DecryptFile();
        assertArrayEquals(AUDIO, Files.readAllBytes(job.getFinalfileposition().toPath()));
        assertFalse(AudioJob.getInstance(job.get_id(), app).isEncrypted());
    }

    @Test
    public void tempFileIsRestoredOverTheFile() throws Exception {
        File temp = job.createTempFile();
        assertEquals(temp, job.getTempFileposition());
        assertTrue(temp.getName().endsWith(".wav"));
        byte[] faded = "faded audio, longer than before".getBytes();
        Files.write(temp.toPath(), faded);

        assertTrue(job.restoreFromTempFile());
        assertArrayEquals(faded, Files.readAllBytes(job.getFinalfileposition().toPath()));
        assertFalse(temp.exists());
        assertEquals(faded.length, AudioJob.getInstance(job.get_id(), app).getSize());
    }

    @Test
    public void refreshRereadsTheSizeOfEveryFile() throws Exception {
        Files.write(job.getFinalfileposition().toPath(), new byte[5000]);
        AudioJob.RefreshJobsData(app);
        assertEquals(5000, AudioJob.getInstance(job.get_id(), app).getSize());
    }
}
