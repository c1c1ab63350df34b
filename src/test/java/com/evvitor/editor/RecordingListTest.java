/*
 * Exercises the recordings list screen under Robolectric against real database rows and WAV files
 * that Sox generates in the app's recordings folder. Helpers save jobs, start the activity, run
 * the main looper and act as a user does: touch-event taps, long presses through the listener,
 * contextual and options menu items, and dialog buttons. Each test then checks what the screen
 * left behind in grid rows, AudioJob records, started intents, toasts and the latest dialog. Work
 * that runs off the main thread is awaited with waitFor, which polls until a condition holds or
 * about ten seconds pass.
 */
package com.evvitor.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.evvitor.editor.db.Notes;
import com.evvitor.editor.db.RecordsContentProvider;
import com.velteria.audio.SampleMediaVTTSecured.ConversionStatus;
import com.evvitor.editor.filechooser.FileChooserActivity;
import com.evvitor.editor.filechooser.FileChooserConfig;
import com.evvitor.editor.filechooser.FileChooserResult;
import com.evvitor.editor.filechooser.FolderChooserActivity;
import com.evvitor.editor.filechooser.FolderChooserResult;
import com.evvitor.editor.inapp.inappList;
import com.evvitor.voicetotext.VoiceToTextList;
import com.evvitor.voicetotext.VoiceToTextViewer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import unnamed.AudioJob;
import unnamed.FileRecorder;
import unnamed.Sox;

/** The recordings list screen, each job run from the screen on real rows and files. */
@RunWith(RobolectricTestRunner.class)
public class RecordingListTest {

    private MainApplication app;
    /**
     * Replaced by each start; tests destroy through it before starting again, so the new screen
     * reads its rows afresh.
     */
    private ActivityController<RecordingList> controller;
    private RecordingList screen;
    private GridView grid;

    @Before
    public void setUp() {
        app = (MainApplication) RuntimeEnvironment.getApplication();
        // Reports plenty of free blocks on external storage so that space checks pass;
        // convertNeedsFreeSpaceAndManagesFormats lowers them again.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
    }

    /** A recording of a tone made by SoX in the recordings folder, saved as a job. */
    private AudioJob record(String name) throws Exception {
        // Sox writes one second of tone; the first test reads such a file back as 8000 Hz and
        // 16.04 kB.
        return job(Sox.sine(new File(app.defaultFolder, name), 1));
    }

    private AudioJob job(File file) {
        AudioJob job = new AudioJob();
        job.setName(file.getName());
        job.setFinalfileposition(file);
        // Saving puts the row where the screen's cursor and AudioJob.getInstance can find it.
        job.saveToDatabase(null);
        return job;
    }

    private void start(Intent intent) {
        controller = Robolectric.buildActivity(RecordingList.class, intent).setup();
        screen = controller.get();
        grid = screen.findViewById(R.id.listView1);
        // setup runs create, start and resume; the idle then lets the work the screen posted to
        // the main looper run, so the grid holds its rows.
        idle();
    }

    private void start() {
        start(new Intent(Intent.ACTION_MAIN));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 200 passes of 50 ms, about ten seconds, idling the main looper each time so that
        // results posted by background work are run. The final assert fails the test on a timeout.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private AudioJob shown(int position) {
        // The grid's item id is the recording's database id, which is loaded back here as a job.
        return AudioJob.getInstance(String.valueOf(grid.getItemIdAtPosition(position)), app);
    }

    private String row(int position, int view) {
        // getChildAt counts visible children, which match positions as long as the list starts at
        // its first row.
        return ((TextView) grid.getChildAt(position).findViewById(view)).getText().toString();
    }

    /** A finger's tap on the row. */
    private void tap(int position) {
        View child = grid.getChildAt(position);
        // The centre of the row in the grid's coordinates; the press lasts 10 ms.
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        // Advancing the clock by 200 ms lets the click that the grid posts after the release run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private void press(int position) {
        // Calls the long-click listener directly instead of holding the touch past the long-press
        // timeout.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position,
                grid.getItemIdAtPosition(position));
        idle();
    }

    private ActionMode mode() throws Exception {
        // The contextual mode is private; null means no selection mode is open.
        Field field = RecordingList.class.getDeclaredField("actionMode");
        field.setAccessible(true);
        return (ActionMode) field.get(screen);
    }

    private MenuItem item(int id) throws Exception {
        return mode().getMenu().findItem(id);
    }

    /** Clicks the item of the contextual menu as the user does: refused when it is disabled. */
    private void action(int id) throws Exception {
        mode().getMenu().performIdentifierAction(id, 0);
        idle();
    }

    private Menu options() {
        // The toolbar serves as the action bar, so its menu holds the options items.
        Toolbar bar = screen.findViewById(android.support.v7.appcompat.R.id.action_bar);
        return bar.getMenu();
    }

    private void option(int id) {
        // Goes straight to the handler, so the item's enabled state is not checked.
        screen.onOptionsItemSelected(options().findItem(id));
        idle();
    }

    private static AlertDialog dialog() {
        // Each dialog helper acts on the dialog shown most recently.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void button(int which) {
        dialog().getButton(which).performClick();
        idle();
    }

    private Intent next() {
        // Takes the next started intent off Robolectric's queue, or null when none was started, so
        // each call sees a new intent.
        return shadowOf(screen).getNextStartedActivity();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private String string(int id) {
        return app.getString(id);
    }

    @Test
    public void listShowsRecordingsWithEmptyViewAndColumns() throws Exception {
        start();
        // Without rows, the empty view shows.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty).getVisibility());
        record("first.wav");
        AudioJob gone = record("gone.wav");
        AudioJob working = record("working.wav");
        working.setWorkingProgress(true);
        // gone loses its file; working loses its file too, but it is marked in progress.
        gone.getFinalfileposition().delete();
        working.getFinalfileposition().delete();
        record("second.wav");
        // Restarting makes the screen read the rows again, now with those files missing.
        controller.destroy();
        start();
        // Four rows were saved. gone, which has no file, is dropped, while working stays because
        // it is in progress. That leaves 3 rows, newest first: second, working, first.
        assertEquals(3, grid.getCount());
        assertEquals("second.wav", row(0, R.id.recordingName));
        assertTrue(row(0, R.id.info).endsWith(", 16.04 kB"));
        assertTrue(row(0, R.id.infoAudio).startsWith("8000 Hz"));
        // Row 1 is working, so its progress indicator shows.
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.loadingProgress).getVisibility());
        // gone's row is removed from the database, not only hidden.
        assertNull(AudioJob.getInstance(gone.get_id(), app));
        assertEquals(1, grid.getNumColumns());
        // Adding the land qualifier and applying the change raises the columns from 1 to 2.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        idle();
        assertEquals(2, grid.getNumColumns());
        controller.destroy();
        // After destroy, no ContentChangeObserver of the screen remains registered on the
        // working-progress URI.
        assertFalse(shadowOf(app.getContentResolver()).getContentObservers(RecordsContentProvider.ISWORKINGPROGRESS_FIELD_CONTENT_URI)
                .stream().anyMatch(observer -> observer instanceof RecordingList.ContentChangeObserver));
    }

    @Test
    public void searchFiltersByNameAndClosingBringsTheListBack() throws Exception {
        AudioJob alpha = record("alpha.wav");
        record("beta.wav");
        start();
        MenuItem search = options().findItem(R.id.action_search);
        search.expandActionView();
        idle();
        ((SearchView) search.getActionView()).setQuery("alp", false);
        idle();
        // The query alp keeps only alpha.wav.
        assertEquals(1, grid.getCount());
        tap(0);
        assertEquals(alpha.get_id(), next().getStringExtra("ID"));
        // Collapsing the search view clears the filter and brings back both rows.
        search.collapseActionView();
        idle();
        assertEquals(2, grid.getCount());
    }

    @Test
    public void importLocalFileThroughTheChooser() throws Exception {
        // The import folder sits beside the recordings folder, not inside it.
        File folder = new File(app.defaultFolder, "../import");
        folder.mkdirs();
        File big = new File(folder, "big.wav");
        Sox.sine(big, 1);
        // The chooser starts in lastImportFolder, and prefs_copyimportfile makes the import copy
        // the file into the recordings folder, which the end of the first import checks.
        app.prefs.edit().putString("lastImportFolder", folder.getPath()).putBoolean("prefs_copyimportfile", true).commit();
        start();
        option(50);
        Intent chooser = next();
        // The chooser is started for a result, with a FileChooserConfig in the config extra.
        assertEquals(FileChooserActivity.class.getName(), chooser.getComponent().getClassName());
        FileChooserConfig config = chooser.getParcelableExtra("config");
        assertEquals(folder.getPath(), config.folder);
        // The pattern accepts a WAV extension in any letter case and rejects other types.
        assertTrue("a.WAV".matches(config.filePattern));
        assertFalse("a.txt".matches(config.filePattern));
        // receiveResult delivers the chooser's answer to the screen as if the chooser had
        // returned.
        shadowOf(screen).receiveResult(chooser, RecordingList.RESULT_OK,
                new Intent().putExtra("result", new FileChooserResult(folder.getPath(), big.getPath())));
        // The confirmation names the chosen file, and accepting it imports the file as one row.
        assertTrue(shadowOf(dialog()).getMessage().toString().contains("big.wav"));
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, grid.getCount());
        assertTrue(new File(app.defaultFolder, "big.wav").exists());

        File small = new File(folder, "small.wav");
        // A thousand zero bytes are not audio, so this import ends in the import error dialog.
        Files.write(small.toPath(), new byte[1000]);
        shadowOf(screen).receiveResult(chooser, RecordingList.RESULT_OK,
                new Intent().putExtra("result", new FileChooserResult(folder.getPath(), small.getPath())));
        assertEquals(string(R.string.import_error), shadowOf(dialog()).getMessage().toString());
    }

    @Test
    public void filesSharedToTheAppAreImported() throws Exception {
        File one = new File(app.defaultFolder, "../shared/one.wav");
        one.getParentFile().mkdirs();
        Sox.sine(one, 1);
        File two = Sox.sine(new File(one.getParentFile(), "two.wav"), 1);
        ArrayList<Throwable> crashes = new ArrayList<>();
        // Failures on background threads are collected instead of ending the run, so the import's
        // threads can be checked for crashes.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        // The first URI points at no provider; only the two files become rows.
        start(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("audio/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                new ArrayList<>(Arrays.asList(Uri.parse("content://nowhere/audio/1"), Uri.fromFile(one), Uri.fromFile(two)))));
        waitFor(() -> grid.getCount() == 2);
        assertTrue(crashes.isEmpty());
        // Imported in place: deleting the recordings leaves the files.
        select(0, 1);
        action(R.id.menu_delete);
        button(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> grid.getCount() == 0);
        assertTrue(one.exists() && two.exists());
    }

    @Test
    public void refreshRereadsTheFiles() throws Exception {
        AudioJob job = record("grown.wav");
        start();
        // The file grows to 50000 bytes without the screen knowing, and refresh must store the new
        // size.
        Files.write(job.getFinalfileposition().toPath(), new byte[50000]);
        option(R.id.refresh_menu);
        // Refresh works in the background, so the stored size is polled.
        waitFor(() -> AudioJob.getInstance(job.get_id(), app).getSize() == 50000);
    }

    @Test
    public void stopBackgroundWorkStopsTheRunningWork() throws Exception {
        // A 1200-second tone keeps the conversion busy long enough to be stopped.
        job(Sox.sine(new File(app.defaultFolder, "long.wav"), 1200));
        start();
        select(0);
        action(R.id.convert_menu);
        // The first format in the list starts the conversion, and its output appears at the top,
        // in progress.
        shadowOf(dialog()).clickOnItem(0);
        idle();
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.loadingProgress).getVisibility());
        AudioJob output = shown(0);
        String path = output.getFinalfileposition().getAbsolutePath();
        option(R.id.stopbckgrnd_menu);
        // After confirming, the output row leaves the database at once, while the file status, the
        // file removal and the row count settle in the background.
        button(DialogInterface.BUTTON_POSITIVE);
        assertNull(AudioJob.getInstance(output.get_id(), app));
        waitFor(() -> new FileRecorder(app).getFileStatus(path) == ConversionStatus.UNKNOWN.ordinal()
                && !new File(path).exists() && grid.getCount() == 1);
    }

    @Test
    public void tapOpensTheDetailOfTheTappedRow() throws Exception {
        AudioJob plain = record("plain.wav");
        AudioJob locked = record("locked.wav");
        locked.setPasswordEncrypted(unnamed.CryptoUtil.encrypt("pw"));
        locked.EncryptFile();
        start();
        // locked, the newest, is row 0; an encrypted row only shows a toast and starts nothing.
        tap(0);
        assertEquals(string(R.string.file_encrypted), toast());
        assertNull(next());
        // Row 1, plain, opens DetailActivity with its id.
        tap(1);
        Intent detail = next();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(plain.get_id(), detail.getStringExtra("ID"));
    }

    @Test
    public void tapRefusesNonAudioOldFormatsAndWorkInProgress() throws Exception {
        File text = new File(app.defaultFolder, "text.wav");
        Files.write(text.toPath(), "not audio".getBytes());
        job(text);
        File old = new File(app.defaultFolder, "old.3gp");
        Sox.sine(new File(app.defaultFolder, "old.wav"), 1);
        // old.3gp holds WAV data under a different extension.
        new File(app.defaultFolder, "old.wav").renameTo(old);
        job(old);
        record("busy.wav").setWorkingProgress(true);
        // Rows are newest first: busy, old.3gp, text.wav. Each tap meets a different refusal
        // toast, and nothing starts.
        start();
        tap(0);
        assertEquals(string(R.string.background_job_running), toast());
        tap(1);
        assertEquals(string(R.string.Please_convert_your_audio_to_Quixxi_format), toast());
        tap(2);
        assertEquals(string(R.string.this_effect_is_applicable_only_for_audio_files), toast());
        assertNull(next());
    }

    @Test
    public void contextualMenuFollowsTheSelection() throws Exception {
        AudioJob locked = record("locked.wav");
        locked.setPasswordEncrypted(unnamed.CryptoUtil.encrypt("pw"));
        locked.EncryptFile();
        AudioJob noted = record("noted.wav");
        noted.setIsVoiceToText(true);
        noted.saveToDatabase(noted.get_id());
        Notes note = new Notes(app);
        note.setIdRecord(Long.parseLong(noted.get_id()));
        note.setNote("remember");
        note.SaveToDatabase();
        record("plain.wav");
        // Rows are newest first: plain at 0, noted at 1, locked at 2.
        start();
        // With only plain selected, the items that need two rows, an encrypted row, a note or
        // voice text stay disabled, while the single-row actions are enabled.
        press(0);
        assertEquals("1 " + string(R.string.selected), mode().getTitle().toString());
        for (int id : new int[]{R.id.menu_mix, R.id.menu_merge, R.id.decrypt_menu, R.id.deletenote_menu,
                R.id.opnvoice_menu, R.id.deleteVTT_menu, R.id.backupcloud_menu}) {
            assertFalse(item(id).isEnabled());
        }
        for (int id : new int[]{R.id.record_menu, R.id.open_menu, R.id.extplayer_menu, R.id.save_menu, R.id.encrypt_menu}) {
            assertTrue(item(id).isEnabled());
        }
        // Tapping noted adds it to the selection; two rows enable mix and merge and disable the
        // one-row actions.
        tap(1);
        assertEquals("2 " + string(R.string.selected), mode().getTitle().toString());
        assertTrue(item(R.id.menu_mix).isEnabled() && item(R.id.menu_merge).isEnabled());
        assertFalse(item(R.id.record_menu).isEnabled() || item(R.id.encrypt_menu).isEnabled());
        // Tapping noted again removes it, leaving plain alone.
        tap(1);
        assertTrue(item(R.id.record_menu).isEnabled());
        assertFalse(item(R.id.deletenote_menu).isEnabled() || item(R.id.opnvoice_menu).isEnabled());
        mode().finish();
        // With the backup purchase recorded, long-pressing noted enables its note, voice text and
        // backup items.
        app.purchasedSkus.add(string(R.string.inapp_backup_sku));
        press(1);
        assertTrue(item(R.id.deletenote_menu).isEnabled() && item(R.id.opnvoice_menu).isEnabled()
                && item(R.id.deleteVTT_menu).isEnabled() && item(R.id.backupcloud_menu).isEnabled());
        // Deselecting the only selected row closes the contextual mode.
        tap(1);
        assertNull(mode());
        // The encrypted row offers decrypt instead of encrypt.
        press(2);
        assertTrue(item(R.id.decrypt_menu).isEnabled());
        assertFalse(item(R.id.encrypt_menu).isEnabled());
    }

    private void select(int... positions) {
        // The long press opens the contextual mode on the first row; taps then toggle the further
        // rows.
        press(positions[0]);
        for (int i = 1; i < positions.length; i++) {
            tap(positions[i]);
        }
    }

    @Test
    public void shareSendsTheSelectedRecordings() throws Exception {
        AudioJob first = record("first.wav");
        AudioJob second = record("second.wav");
        start();
        select(0, 1);
        // The one program that takes audio files, this one, is the share button's default.
        item(R.id.share_menu).getActionView().findViewById(android.support.v7.appcompat.R.id.default_activity_button).performClick();
        idle();
        Intent sent = next();
        assertEquals(RecordingList.class.getName(), sent.getComponent().getClassName());
        // Both files travel as EXTRA_STREAM in row order, so second, the newer one, comes before
        // first.
        assertEquals(Arrays.asList(Uri.fromFile(second.getFinalfileposition()), Uri.fromFile(first.getFinalfileposition())),
                sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteKeepsTheBackgroundTrack() throws Exception {
        AudioJob kept = record("kept.wav");
        AudioJob gone = record("gone.wav");
        // Naming kept.wav as the background track makes the deletion skip it and show the
        // remove-background toast.
        MainActivity.backgroundTrackName = "kept.wav";
        start();
        select(0, 1);
        action(R.id.menu_delete);
        button(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> grid.getCount() == 1);
        assertNull(AudioJob.getInstance(gone.get_id(), app));
        assertFalse(gone.getFinalfileposition().exists());
        assertEquals(string(R.string.remove_background), toast());
        assertTrue(kept.getFinalfileposition().exists());
    }

    @Test
    public void convertWritesTheChosenFormatAndSkipsAMissingSource() throws Exception {
        record("source.wav");
        AudioJob gone = record("gone.wav");
        start();
        // The file is deleted after the screen has loaded, so gone is still listed and can be
        // selected.
        assertTrue(gone.getFinalfileposition().delete());
        select(0, 1);
        action(R.id.convert_menu);
        ShadowAlertDialog choose = shadowOf(dialog());
        assertEquals("mp3", choose.getItems()[0].toString());
        choose.clickOnItem(0);
        // Waits for the mp3 output at the top to finish.
        waitFor(() -> row(0, R.id.recordingName).endsWith(".mp3")
                && grid.getChildAt(0).findViewById(R.id.loadingProgress).getVisibility() != View.VISIBLE);
        assertEquals(2, grid.getCount());
        AudioJob output = shown(0);
        File converted = output.getFinalfileposition();
        // Sox reads back type mp3, 8000 Hz and one channel, and the stored size matches the
        // written file.
        assertEquals("mp3 8000 1", Sox.info(converted, "-t") + " " + Sox.info(converted, "-r") + " " + Sox.info(converted, "-c"));
        assertEquals(converted.length(), output.getSize());
        assertTrue(row(0, R.id.infoAudio).startsWith("8000 Hz"));
    }

    @Test
    public void convertNeedsFreeSpaceAndManagesFormats() throws Exception {
        record("source.wav");
        // Only one free block is left, too little for the conversion, so choosing a format brings
        // up the memory error.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 1, 1);
        start();
        select(0);
        action(R.id.convert_menu);
        shadowOf(dialog()).clickOnItem(0);
        assertEquals(string(R.string.memory_error_convert), shadowOf(dialog()).getMessage().toString());
        select(0);
        action(R.id.convert_menu);
        // The neutral button of the format dialog opens FormatsActivity at its conversion formats.
        button(DialogInterface.BUTTON_NEUTRAL);
        Intent formats = next();
        assertEquals(FormatsActivity.class.getName(), formats.getComponent().getClassName());
        assertTrue(formats.getBooleanExtra("showConversionFormats", false));
    }

    @Test
    public void mixOfTwoTakesTheLongestAndMergeTheSumOfTheLengths() throws Exception {
        record("one.wav");
        // two.wav lasts 2 seconds at 16000 Hz in stereo, against one.wav's 1 second.
        job(Sox.sine(new File(app.defaultFolder, "two.wav"), 2, "-r", "16000", "-c", "2"));
        start();
        select(0, 1);
        action(R.id.menu_mix);
        waitFor(() -> grid.getCount() == 3 && grid.getChildAt(0).findViewById(R.id.loadingProgress).getVisibility() != View.VISIBLE);
        // Mixing plays both sources together, so the output lasts as long as the longer one: 2.0
        // seconds.
        assertEquals(2.0, Sox.seconds(shown(0).getFinalfileposition()), 0.01);
        // The rows are now the mix output, two.wav and one.wav; merging the last two plays them
        // one after the other, 2 + 1 = 3.0 seconds.
        select(1, 2);
        action(R.id.menu_merge);
        waitFor(() -> grid.getCount() == 4 && grid.getChildAt(0).findViewById(R.id.loadingProgress).getVisibility() != View.VISIBLE);
        assertEquals(3.0, Sox.seconds(shown(0).getFinalfileposition()), 0.01);
    }

    @Test
    public void mixOfThreeNeedsThePurchase() throws Exception {
        record("one.wav");
        record("two.wav");
        record("three.wav");
        start();
        select(0, 1, 2);
        // Three rows need the mix purchase, and the dialog's positive button opens the purchase
        // list.
        action(R.id.menu_mix);
        assertEquals(string(R.string.askfor_mixplugin), shadowOf(dialog()).getMessage().toString());
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals(inappList.class.getName(), next().getComponent().getClassName());
        // Once the purchase is recorded, the same mix adds a fourth row.
        app.purchasedSkus.add(string(R.string.inapp_mix_sku));
        select(0, 1, 2);
        action(R.id.menu_mix);
        waitFor(() -> grid.getCount() == 4);
    }

    @Test
    public void editOpensTheEditorUnlessARecorderRuns() throws Exception {
        AudioJob job = record("edit.wav");
        start();
        // While a recorder is running, editing is refused with a toast and nothing starts.
        app.recorderActive = true;
        select(0);
        action(R.id.record_menu);
        assertEquals(string(R.string.Recorder_is_running_please_stop_it), toast());
        assertNull(next());
        app.recorderActive = false;
        select(0);
        action(R.id.record_menu);
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        // The edit reaches MainActivity through the application's editFromList flag and editJobId.
        assertTrue(app.editFromList);
        assertEquals(job.get_id(), app.editJobId);
    }

    @Test
    public void notesExternalPlayerAndSaveToFolder() throws Exception {
        AudioJob job = record("song.wav");
        start();
        select(0);
        action(R.id.open_menu);
        Intent notes = next();
        assertEquals(NotesActivity.class.getName(), notes.getComponent().getClassName());
        assertEquals(job.get_id(), notes.getStringExtra("ID"));
        select(0);
        action(R.id.extplayer_menu);
        Intent play = next();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.fromFile(job.getFinalfileposition()), play.getData());
        select(0);
        action(R.id.save_menu);
        Intent chooser = next();
        assertEquals(FolderChooserActivity.class.getName(), chooser.getComponent().getClassName());
        File folder = new File(app.defaultFolder, "../saved");
        folder.mkdirs();
        // The folder chooser's result copies the file into that folder under its own name.
        shadowOf(screen).receiveResult(chooser, RecordingList.RESULT_OK,
                new Intent().putExtra("result", new FolderChooserResult(folder.getPath())));
        assertTrue(new File(folder, "song.wav").exists());
    }

    @Test
    public void duplicateAddsACopy() throws Exception {
        record("orig.wav");
        start();
        select(0);
        action(R.id.duplicate_menu);
        waitFor(() -> grid.getCount() == 2);
    }

    @Test
    public void backupQueuesRowsWhenEnabledWithAService() throws Exception {
        record("safe.wav");
        app.purchasedSkus.add(string(R.string.inapp_backup_sku));
        start();
        select(0);
        action(R.id.backupcloud_menu);
        // Each refusal comes from one setting: first backup is switched off, then no service is
        // chosen.
        assertEquals(string(R.string.backup_service_not_enabled_please_fix_in_options), toast());
        app.prefs.edit().putBoolean(unnamed.BackupPrefs.BACKUP_ENABLED, true).commit();
        select(0);
        action(R.id.backupcloud_menu);
        assertEquals(string(R.string.Please_set_a_prefered_backup_service), toast());
        app.prefs.edit().putString("prefs_backup_prefereedService", "DROPBOX,DRIVE").commit();
        select(0);
        action(R.id.backupcloud_menu);
        assertEquals(string(R.string.recordings_sent_to_the_backup_queeue), toast());
        // One recording and two services, DROPBOX and DRIVE, give 2 queued backup rows.
        assertEquals(2, app.getDh().getBackupDao().countOf());
    }

    @Test
    public void encryptAndVoiceToTextAskForThePurchase() throws Exception {
        record("secret.wav");
        start();
        select(0);
        action(R.id.encrypt_menu);
        assertEquals(string(R.string.askfor_encryption), shadowOf(dialog()).getMessage().toString());
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals(inappList.class.getName(), next().getComponent().getClassName());
        // The voice-to-text option asks for its own purchase, and once that purchase is recorded
        // it opens VoiceToTextList.
        option(R.id.vtt_menu);
        assertEquals(string(R.string.askfor_voicetotext), shadowOf(dialog()).getMessage().toString());
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals(inappList.class.getName(), next().getComponent().getClassName());
        app.purchasedSkus.add(string(R.string.inapp_voicetotext_sku));
        option(R.id.vtt_menu);
        assertEquals(VoiceToTextList.class.getName(), next().getComponent().getClassName());
    }

    private void password(String text) {
        // The prompt's view is the password field itself; its text is set, then the positive
        // button is pressed.
        AlertDialog prompt = dialog();
        ((TextView) shadowOf(prompt).getView()).setText(text);
        button(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void encryptAndDecryptWithAPassword() throws Exception {
        AudioJob job = record("secret.wav");
        byte[] plain = Files.readAllBytes(job.getFinalfileposition().toPath());
        app.purchasedSkus.add(string(R.string.inapp_encryption_sku));
        start();
        select(0);
        action(R.id.encrypt_menu);
        password("");
        assertEquals(string(R.string.please_insert_a_password_), toast());
        select(0);
        action(R.id.encrypt_menu);
        password("pw");
        assertTrue(AudioJob.getInstance(job.get_id(), app).isEncrypted());
        // Encryption rewrites the file in place, so its bytes differ from the plain ones.
        assertFalse(Arrays.equals(plain, Files.readAllBytes(job.getFinalfileposition().toPath())));
        select(0);
        action(R.id.decrypt_menu);
        // A wrong password leaves the file encrypted and shows a toast.
        password("wrong");
        assertEquals(string(R.string.wrong_password_try_again_), toast());
        select(0);
        action(R.id.decrypt_menu);
        password("pw");
        assertFalse(AudioJob.getInstance(job.get_id(), app).isEncrypted());
        // The right password restores the exact original bytes.
        assertTrue(Arrays.equals(plain, Files.readAllBytes(job.getFinalfileposition().toPath())));
    }

    @Test
    public void voiceTextAndNotesAreOpenedAndDeleted() throws Exception {
        AudioJob job = record("spoken.wav");
        job.setIsVoiceToText(true);
        job.setVoiceToText("hello");
        job.saveToDatabase(job.get_id());
        Notes note = new Notes(app);
        note.setIdRecord(Long.parseLong(job.get_id()));
        note.setNote("remember");
        note.SaveToDatabase();
        start();
        select(0);
        action(R.id.opnvoice_menu);
        Intent viewer = next();
        assertEquals(VoiceToTextViewer.class.getName(), viewer.getComponent().getClassName());
        // The viewer takes the id under the lowercase key id, unlike the ID extra that the other
        // screens use.
        assertEquals(job.get_id(), viewer.getStringExtra("id"));
        select(0);
        action(R.id.deleteVTT_menu);
        assertFalse(AudioJob.getInstance(job.get_id(), app).isVoiceToText());
        select(0);
        action(R.id.deletenote_menu);
        assertEquals(0, new Notes(app).getListbyJobId(Long.parseLong(job.get_id())).size());
    }
}
