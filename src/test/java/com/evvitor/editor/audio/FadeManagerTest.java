/*
 * Robolectric tests for the fade screen, run on a 12-second sine WAV that the Sox test helper
 * writes and that is saved as a job. Each test builds the screen with the job id as an int extra
 * plus any extras it needs, clicks radio buttons and buttons, and waits on background work with
 * Sox.await or sleeps followed by idling the main looper. Success means result code 101 with the
 * same job returned, and per-second loudness shows where the fade landed. Back, cancel and write
 * failures must leave the file byte-identical and give no 101.
 */
package com.evvitor.editor.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.evvitor.editor.MainApplication;
import com.evvitor.editor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import unnamed.AudioJob;
import unnamed.Sox;

@RunWith(RobolectricTestRunner.class)
public class FadeManagerTest {

    private MainApplication app;
    private AudioJob job;
    private File file;

    @Before
    public void setUp() throws Exception {
        app = (MainApplication) RuntimeEnvironment.getApplication();
        job = new AudioJob(app, "wav");
        // The job's final file is filled with a 12-second sine wave, so every second starts at the
        // same loudness.
        file = Sox.sine(job.getFinalfileposition(), 12);
        job.saveToDatabase(null);
    }

    private FadeManager start(Intent extras) {
        // The id is parsed to an int, and the caller's extras are merged onto this intent.
        Intent intent = new Intent(app, FadeManager.class).putExtra("id", Integer.parseInt(job.get_id()));
        return Robolectric.buildActivity(FadeManager.class, intent.putExtras(extras)).setup().get();
    }

    /**
     * Clicks run in the order given, so fade choices are applied before any confirm.
     */
    private static void click(FadeManager screen, int... ids) {
        for (int id : ids) {
            screen.findViewById(id).performClick();
        }
    }

    /** Confirms and waits for the screen to close; the faded file's loudness per second. */
    private double[] confirm(FadeManager screen) throws Exception {
        click(screen, R.id.btnConfirmGain);
        // Confirm works off the main thread, so the test polls until the screen finishes.
        Sox.await(screen::isFinishing);
        assertEquals(101, shadowOf(screen).getResultCode());
        assertEquals(job.get_id(), ((AudioJob) shadowOf(screen).getResultIntent().getSerializableExtra("job")).get_id());
        double[] rms = new double[12];
        for (int s = 0; s < 12; s++) {
            rms[s] = Sox.rms(file, s);
        }
        // Rewriting the sine after measuring lets the next confirm in the same test start from an
        // unfaded file.
        Sox.sine(file, 12);
        return rms;
    }

    @Test
    public void confirmFadesTheChosenSides() throws Exception {
        // Second 5 lies in the middle, which none of these fades reach.
        double full = Sox.rms(file, 5);
        FadeManager screen = start(new Intent().putExtra("job", job));
        click(screen, R.id.fade_radioBegin, R.id.fade_radio4s, R.id.fade_radioQuarter);
        double[] rms = confirm(screen);
        // A fade at the beginning quiets the first second and leaves the last one at full level.
        assertTrue(rms[0] < full / 2 && rms[11] > full * 0.99);

        screen = start(new Intent().putExtra("job", job));
        click(screen, R.id.fade_radioEnd, R.id.fade_radio8s, R.id.fade_radioLinear);
        rms = confirm(screen);
        assertTrue(rms[0] > full * 0.99 && rms[11] < full / 2);

        // With nothing clicked, both ends fade while the middle stays at full level.
        double[] both = confirm(start(new Intent().putExtra("job", job)));
        assertTrue(both[0] < full / 2 && both[11] < full / 2 && both[5] > full * 0.99);
        // Fading never changes the length: still 12 s within 0.01.
        assertEquals(12.0, Sox.seconds(file), 0.01);
    }

    @Test
    public void partialFadeChangesOnlyTheSelection() throws Exception {
        double full = Sox.rms(file, 0);
        // The selection is 3 to 9 s of 12. Seconds 0, 2, 5, 9 and 11 stay within 1 %, while
        // seconds 3 and 8, at the selection's edges, fall below half.
        FadeManager screen = start(new Intent().putExtra("isEffectPartial", true)
                .putExtra("effectStartTime", 3.0).putExtra("effectEndTime", 9.0)
                .putExtra("effectDurationTime", 6.0).putExtra("totalTime", 12.0));
        double[] rms = confirm(screen);
        for (int s : new int[] { 0, 2, 5, 9, 11 }) {
            assertEquals(full, rms[s], full * 0.01);
        }
        assertTrue(rms[3] < full / 2 && rms[8] < full / 2);
        assertEquals(12.0, Sox.seconds(file), 0.01);
    }

    @Test
    public void previewPlaysForItsLengthOrUntilStoppedOrBackAndCancelLeavesTheFile() throws Exception {
        // A 2-second file keeps an uninterrupted preview short.
        Sox.sine(file, 2);
        byte[] before = Files.readAllBytes(file.toPath());
        FadeManager screen = start(new Intent());
        Button preview = screen.findViewById(R.id.btnPreviewGain);
        click(screen, R.id.btnPreviewGain);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // While previewing, the button's tag is "playing" and confirm is disabled; a second click
        // stops playback, restores the label and re-enables confirm.
        assertEquals("playing", preview.getTag());
        assertFalse(screen.findViewById(R.id.btnConfirmGain).isEnabled());
        click(screen, R.id.btnPreviewGain);
        assertEquals(screen.getString(R.string.preview), preview.getText().toString());
        assertTrue(screen.findViewById(R.id.btnConfirmGain).isEnabled());

        long started = System.nanoTime();
        click(screen, R.id.btnPreviewGain);
        Sox.await(() -> "stop".equals(preview.getTag()));
        // Left to run, the preview lasts more than 1.5 s of the 2 s file before its tag becomes
        // "stop".
        assertTrue(System.nanoTime() - started > 1_500_000_000L);

        // back while playing stops the preview and sets 102, the screen stays
        started = System.nanoTime();
        click(screen, R.id.btnPreviewGain);
        Thread.sleep(300);
        screen.onBackPressed();
        Sox.await(() -> "stop".equals(preview.getTag()));
        assertTrue(System.nanoTime() - started < 1_500_000_000L);
        assertEquals(102, shadowOf(screen).getResultCode());
        assertFalse(screen.isFinishing());

        // Cancel closes the screen and the file still matches the bytes read before any preview.
        click(screen, R.id.btnCancelGain);
        assertTrue(screen.isFinishing());
        assertArrayEquals(before, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void backgroundModeMarksTheJobClosesAndNotifiesWhenDone() throws Exception {
        // This extra makes the background-progress checkbox visible.
        FadeManager screen = start(new Intent().putExtra("hideBackGround", true));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.checkBoxWorkingProgress).getVisibility());
        click(screen, R.id.checkBoxWorkingProgress, R.id.btnConfirmGain);
        assertTrue(screen.isFinishing());
        // In background mode confirm closes the screen at once and marks the job as in progress in
        // the database.
        assertTrue(AudioJob.getInstance(job.get_id(), app).isWorkingProgress());

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Sox.await(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        // Once the completion notification is posted, the flag is cleared and the file's start is
        // faded.
        assertFalse(AudioJob.getInstance(job.get_id(), app).isWorkingProgress());
        assertTrue(Sox.rms(file, 0) < Sox.rms(file, 5) / 2);
    }

    @Test
    public void storageRunningOutShowsTheMemoryDialogAndLeavesTheFile() throws Exception {
        byte[] before = Files.readAllBytes(file.toPath());
        FadeManager screen = start(new Intent().putExtra("job", job));
        // Pointing the temp file at /dev/full makes every write fail for lack of space.
        Files.createSymbolicLink(job.getTempFileposition().toPath(), Paths.get("/dev/full"));
        click(screen, R.id.btnConfirmGain);
        Sox.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.memory_error_fade), shadowOf(dialog).getMessage().toString());
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // While the memory dialog is up, the screen stays open and reports no success; its neutral
        // button then closes the screen.
        assertFalse(screen.isFinishing());
        assertNotEquals(101, shadowOf(screen).getResultCode());
        assertArrayEquals(before, Files.readAllBytes(file.toPath()));
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backDuringConfirmOrAnotherErrorLeavesTheFileAndReportsNoSuccess() throws Exception {
        byte[] before = Files.readAllBytes(file.toPath());
        FadeManager backed = start(new Intent());
        click(backed, R.id.btnConfirmGain);
        // Back pressed right after confirm gives 102 and keeps the screen open.
        backed.onBackPressed();
        FadeManager failed = start(new Intent().putExtra("job", job));
        // A directory at the temp path makes the write fail in a way other than running out of
        // space.
        assertTrue(job.getTempFileposition().mkdir());
        click(failed, R.id.btnConfirmGain);
        // Both background attempts get time to end before the results are checked.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(102, shadowOf(backed).getResultCode());
        assertFalse(backed.isFinishing() || failed.isFinishing());
        assertNotEquals(101, shadowOf(failed).getResultCode());
        assertArrayEquals(before, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void anUnreadableSourceClosesTheScreen() {
        assertTrue(file.delete());
        // With the source file deleted, the screen finishes during setup.
        assertTrue(start(new Intent()).isFinishing());
    }
}
