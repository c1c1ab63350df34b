package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.Cursor;

import com.evvitor.editor.MainApplication;
import com.evvitor.editor.db.RecordsContentProvider;
import com.velteria.audio.MediaGain;
import com.velteria.audio.MediaPlayer;
import com.velteria.audio.SampleMediaVTTSecured.ConversionStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioQueuesTest {

    private MainApplication app;

    @Before
    public void setUp() {
        app = (MainApplication) RuntimeEnvironment.getApplication();
    }

    private AudioJob recording(double seconds, String... options) throws Exception {
        AudioJob job = new AudioJob(app, "wav");
        Sox.sine(job.getFinalfileposition(), seconds, options);
        job.saveToDatabase(null);
        return job;
    }

    /** The recordings list's columns of the job, as the provider serves them. */
    private long[] row(AudioJob job) {
        String[] columns = { "isWorkingProgress", "size", "duration", "samplesrate", "channels", "avgBiteateKbps", "precision" };
        Cursor c = app.getContentResolver().query(RecordsContentProvider.CONTENT_URI, columns, "_id=?",
                new String[] { job.get_id() }, null);
        assertTrue(c.moveToFirst());
        long[] values = new long[columns.length];
        for (int i = 0; i < columns.length; i++) {
            values[i] = c.getLong(i);
        }
        c.close();
        return values;
    }

    private void awaitDone(AudioJob output) throws InterruptedException {
        Sox.await(() -> {
            AudioJob stored = AudioJob.getInstance(output.get_id(), app);
            return stored == null || !stored.isWorkingProgress();
        });
    }

    /** As RecordingList's queueConversions does it. */
    private AudioJob convert(ConvertQueue queue, AudioJob job, String format) {
        ConversionTask work = new ConversionTask();
        work.job = job;
        work.format = format;
        AudioJob curr = new AudioJob(app, work.format);
        curr.saveToDatabase(null);
        curr.setWorkingProgress(true);
        work.output = curr;
        try {
            queue.addToQueue(work);
        } catch (FileNotFoundException e) {
            assertNull(AudioJob.getInstance(curr.get_id(), app));
            return null;
        }
        return curr;
    }

    @Test
    public void conversionWritesEachOutputAndSkipsAMissingSource() throws Exception {
        AudioJob missing = recording(1);
        missing.setFinalfileposition(new File(app.defaultFolder, "gone.wav"));
        ConvertQueue queue = new ConvertQueue(app);
        AudioJob first = convert(queue, recording(3), "flac");
        assertNull(convert(queue, missing, "flac"));
        AudioJob second = convert(queue, recording(5, "-c", "2"), "flac");

        awaitDone(second);
        assertArrayEquals(new long[] { 0, Files.size(first.getFinalfileposition().toPath()), 3000, 8000, 1 },
                Arrays.copyOf(row(first), 5));
        assertArrayEquals(new long[] { 5000, 8000, 2, 16 }, new long[] { row(second)[2], row(second)[3], row(second)[4], row(second)[6] });
        assertTrue(row(second)[5] > 0);
        assertTrue(second.getFinalfileposition().getName().endsWith(".flac"));
        assertEquals(5.0, Sox.seconds(second.getFinalfileposition()), 0.01);
    }

    @Test
    public void mixTakesTheLongestAndMergeTheSumOfTheLengths() throws Exception {
        List<AudioJob> sources = Arrays.asList(recording(2), recording(3, "-r", "16000", "-c", "2"));
        for (String operation : new String[] { "Mix", "Merge" }) {
            MixRequest request = new MixRequest();
            request.sources.addAll(sources);
            request.multiTrack = true;
            request.operation = operation;
            new MixJobQueue(app).addItem(request);
        }
        Cursor c = app.getContentResolver().query(RecordsContentProvider.CONTENT_URI, new String[] { "_id" }, null, null, "_id");
        c.moveToLast();
        AudioJob merged = AudioJob.getInstance(c.getString(0), app);
        c.moveToPrevious();
        AudioJob mixed = AudioJob.getInstance(c.getString(0), app);
        c.close();

        awaitDone(merged);
        assertEquals(3000, row(mixed)[2]);
        assertEquals(5000, row(merged)[2]);
        assertEquals(8000, row(merged)[3]);
        assertEquals(5.0, Sox.seconds(merged.getFinalfileposition()), 0.01);
    }

    @Test
    public void fileRecorderReportsAndStopsTheWorkWritingAFile() throws Exception {
        FileRecorder recorder = new FileRecorder(app);
        ConvertQueue queue = new ConvertQueue(app);
        AudioJob running = convert(queue, recording(1200), "mp3");
        AudioJob waiting = convert(queue, recording(1), "mp3");
        String runningPath = running.getFinalfileposition().getAbsolutePath();
        String waitingPath = waiting.getFinalfileposition().getAbsolutePath();
        assertEquals(ConversionStatus.INTIALIZE.ordinal(), recorder.getFileStatus(waitingPath));
        assertEquals(1, row(waiting)[0]);
        Sox.await(() -> recorder.getFileStatus(runningPath) == ConversionStatus.INPROGRESS.ordinal());

        recorder.Stop(waitingPath);
        recorder.Stop(runningPath);
        assertEquals(ConversionStatus.UNKNOWN.ordinal(), recorder.getFileStatus(runningPath));
        assertEquals(ConversionStatus.UNKNOWN.ordinal(), recorder.getFileStatus(waitingPath));
        awaitDone(waiting);
        awaitDone(running);
        assertNull(AudioJob.getInstance(running.get_id(), app));
        assertNull(AudioJob.getInstance(waiting.get_id(), app));
        assertEquals(ConversionStatus.UNKNOWN.ordinal(), recorder.getFileStatus(app.defaultFolder + "none.wav"));
    }

    @Test
    public void formatsAudioCheckAndRefreshComeFromTheEngine() throws Exception {
        List<String> formats = Arrays.asList(new MediaPlayer(app).getAllSupportedFormats());
        assertTrue(formats.containsAll(Arrays.asList(".wav", ".mp3", ".flac", ".ogg")));

        AudioJob job = recording(2);
        File text = new File(app.defaultFolder, "notes.wav");
        Files.write(text.toPath(), "not audio at all".getBytes());
        assertTrue(new MediaGain(app).checkIfAudioFile(job.getFinalfileposition()));
        assertFalse(new MediaGain(app).checkIfAudioFile(text));

        Sox.sine(job.getFinalfileposition(), 4, "-r", "22050", "-c", "2");
        AudioJob.RefreshJobsData(app);
        long[] row = row(job);
        assertEquals(Files.size(job.getFinalfileposition().toPath()), row[1]);
        assertArrayEquals(new long[] { 4000, 22050, 2, 706, 16 }, Arrays.copyOfRange(row, 2, 7));
    }
}
