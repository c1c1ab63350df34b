/*
 * Robolectric tests that open the app's screens for recordings saved in the application's
 * database. Setup makes two one-second WAV files with the external sox tool and saves them as
 * jobs, only the first with voice text. Each test points a screen at the first job, either through
 * an intent extra or through application fields, then reads its views. List rows are read through
 * a helper that yields each adapter item's string, or null. The voice-text test also builds the
 * viewer from the intent that the list screen fired.
 */
package com.evvitor.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evvitor.editor.db.Formats;
import com.evvitor.voicetotext.VoiceToTextList;
import com.evvitor.voicetotext.VoiceToTextViewer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.AudioJob;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private MainApplication app;
    /**
     * The recording with voice text, which every test except the formats one opens.
     */
    private AudioJob job;

    @Before
    public void recordings() throws Exception {
        app = (MainApplication) RuntimeEnvironment.getApplication();
        job = saved("take.wav", "call the office at nine");
        // Saved without voice text, so the voice-text list must skip it and show exactly one row.
        saved("other.wav", null);
    }

    /** A one-second recording in the recordings folder, with that voice text. */
    private AudioJob saved(String name, String voiceText) throws Exception {
        File wav = new File(app.defaultFolder, name);
        // Generates one second of silence at 8000 Hz, 16-bit mono, so 8000 × 2 = 16000 sample
        // bytes plus the header, which the detail screen shows as 16.04 kB; waitFor blocks until
        // sox has written the file.
        new ProcessBuilder("sox", "-n", "-r", "8000", "-b", "16", "-c", "1", wav.getPath(), "trim", "0", "1")
                .start().waitFor();
        AudioJob job = new AudioJob(app, null);
        job.setName(name);
        job.setFinalfileposition(wav);
        // With null text the voice-to-text flags are left unset.
        if (voiceText != null) {
            job.setVoiceToText(voiceText);
            job.setIsVoiceToText(true);
        }
        // Persisting gives the job the id that the screens look it up by.
        job.saveToDatabase(null);
        return job;
    }

    private static String text(Activity activity, int id) {
        // Casting to TextView covers EditText fields as well.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            Object row = list.getItemAtPosition(i);
            // Non-string items become null, so indexOf and contains treat them as misses instead
            // of failing on a cast.
            rows.add(row instanceof String ? (String) row : null);
        }
        return rows;
    }

    @Test
    public void detailShowsTheRecording() {
        Intent intent = new Intent(app, DetailActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("ID", job.get_id());
        // setup() runs create, start and resume, so the views are filled before they are read.
        Activity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        assertEquals("take.wav", text(detail, R.id.detailName));
        assertTrue(text(detail, R.id.detailDate).matches("Date: \\d{4}-\\d\\d-\\d\\d.*"));
        assertTrue(text(detail, R.id.detailDuration).matches("Duration: \\d\\d:\\d\\d"));
        assertEquals("Size: 16.04 kB", text(detail, R.id.detailSize));
        assertEquals("Format: wav", text(detail, R.id.detailFormat));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.detailVoiceText).getVisibility());
        // A static flag on DetailActivity, set because this recording has voice text.
        assertTrue(DetailActivity.hasVoiceToText);
    }

    @Test
    public void editorShowsTheRecordingOpenedFromTheList() {
        // The editor takes its job from these application fields rather than from intent extras,
        // so both must be set before the activity is built.
        app.editFromList = true;
        app.editJobId = job.get_id();
        Intent intent = new Intent(app, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Activity editor = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals("take.wav", text(editor, R.id.editName));
        assertEquals(job.getFinalfileposition().getAbsolutePath(), text(editor, R.id.editFile));
    }

    @Test
    public void notesAddsANoteAndRefusesAnEmptyOne() {
        Intent intent = new Intent(app, NotesActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("ID", job.get_id());
        Activity notes = Robolectric.buildActivity(NotesActivity.class, intent).setup().get();
        ListView list = notes.findViewById(R.id.list);
        EditText field = notes.findViewById(R.id.noteText);

        // Whitespace-only text counts as empty: a toast appears and the job stays un-noted, which
        // getInstance confirms by reloading it.
        field.setText("  ");
        notes.findViewById(R.id.addNote).performClick();
        assertEquals(notes.getString(R.string.note_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(AudioJob.getInstance(job.get_id(), app).isNoted());

        field.setText("Cut the first minute");
        notes.findViewById(R.id.addNote).performClick();
        // Only the new note is listed.
        assertEquals("[Cut the first minute]", rows(list).toString());
        assertTrue(AudioJob.getInstance(job.get_id(), app).isNoted());
    }

    @Test
    public void formatsTickedAreSavedForConversion() throws Exception {
        // With this extra only conversion formats are listed, so the H.261 video entry is absent.
        Intent intent = new Intent(app, FormatsActivity.class).putExtra("showConversionFormats", true);
        Activity screen = Robolectric.buildActivity(FormatsActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.list);
        List<String> rows = rows(list);
        assertFalse(rows.contains("h261 - raw H.261 - video compression standard"));
        int mp3 = rows.indexOf("mp3 - MPEG Layer 3 compressed audio");
        int aif = rows.indexOf("aif - Audio Interchange File Format - used on old Apple Macs");
        // By default mp3 starts ticked and aif does not.
        assertTrue(list.isItemChecked(mp3));
        assertFalse(list.isItemChecked(aif));

        // Each click toggles the row, and the new state is written to the Formats table at once:
        // aif becomes ticked and mp3 unticked.
        list.performItemClick(null, aif, 0);
        list.performItemClick(null, mp3, 0);
        List<Formats> saved = app.getDh().getFormatsDao().queryForEq(Formats.FIELD_PREFFORCONVERSION, true);
        List<String> extensions = new ArrayList<String>();
        for (Formats f : saved) {
            extensions.add(f.extension);
        }
        assertTrue(extensions.contains("aif"));
        assertFalse(extensions.contains("mp3"));
    }

    @Test
    public void voiceTextListOpensTheViewerOfARecording() {
        Intent intent = new Intent(app, VoiceToTextList.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Activity screen = Robolectric.buildActivity(VoiceToTextList.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.list);
        assertEquals(1, list.getCount());
        // The list starts the viewer through an intent, which Robolectric records instead of
        // launching.
        list.performItemClick(null, 0, list.getItemIdAtPosition(0));

        Intent opened = shadowOf(screen).getNextStartedActivity();
        Activity viewer = Robolectric.buildActivity(VoiceToTextViewer.class, opened).setup().get();
        // The viewer's title is the recording name, and its body is the voice text.
        assertEquals("take.wav", viewer.getTitle().toString());
        assertEquals("call the office at nine", text(viewer, R.id.voiceText));
    }
}
