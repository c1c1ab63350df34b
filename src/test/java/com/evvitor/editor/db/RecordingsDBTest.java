/*
 * Exercises RecordingsDB with real files in the app's files folder. setUp creates two empty wav
 * files and inserts a row for each, and every test closes the database after it runs. The tests
 * cover renaming by path, reading the newest row, paging, looking up a uri by name, deleting, and
 * summing the durations the media player reports. The second row has the higher id and the later
 * timestamp, and it is the one returned as the last and the newest.
 */
package com.evvitor.editor.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class RecordingsDBTest {

    private Context context;
    private RecordingsDB db;
    private File first;
    private File second;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        db = new RecordingsDB(context);
        first = new File(context.getFilesDir(), "first.wav");
        second = new File(context.getFilesDir(), "second.wav");
        first.createNewFile();
        second.createNewFile();
        // Going by the keys read back below, the arguments are id, filename, path, extension,
        // duration, size, four string fields and timestamp.
        db.insert(1, "first", first.getPath(), 2, 3000, 100, "44100", "16", "128", "2", "2026-01-01 10:00");
        db.insert(2, "second", second.getPath(), 2, 5000, 200, "8000", "8", "64", "1", "2026-01-02 10:00");
    }

    @After
    public void tearDown() {
        db.close();
    }

    @Test
    public void insertRenameReadCountListAndFind() {
        // Renames by path: the row holding first's path gets the name "renamed".
        db.update("renamed", first.getPath());

        HashMap<String, String> last = db.getLastRecording();
        assertEquals("second", last.get("filename"));
        assertEquals(second.getPath(), last.get("uri"));
        assertEquals("2", last.get("extension"));
        assertEquals("5000", last.get("duration"));
        assertEquals("200", last.get("size"));
        assertEquals("2026-01-02 10:00", last.get("timestamp"));
        assertEquals(2, db.getTotalCount());

        // getAll(1) returns a single row, the newest one, which is the second recording.
        Cursor newest = db.getAll(1);
        assertEquals(1, newest.getCount());
        newest.moveToFirst();
        // Column indexes follow the RecordingsDB.field enum, so an ordinal gives the column.
        assertEquals("second", newest.getString(RecordingsDB.field.FILENAME.ordinal()));
        newest.close();

        assertEquals(Uri.parse(first.getPath()), db.getUriFromFilename("renamed"));
    }

    @Test
    public void deleteRemovesTheFileFirstAndKeepsTheRowOfAMissingFile() {
        // The file goes and the row count drops from two to one.
        assertTrue(db.delete(second.getPath()));
        assertFalse(second.exists());
        assertEquals(1, db.getTotalCount());

        first.delete();
        // With the file already gone, delete returns false and the row stays, so the count is
        // still one.
        assertFalse(db.delete(first.getPath()));
        assertEquals(1, db.getTotalCount());
    }

    @Test
    public void totalLengthAddsThePlayersDurations() {
        // The shadow player reports 3000 ms for first and 5000 ms for second.
        for (File f : new File[] {first, second}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(f.getPath())),
                    new ShadowMediaPlayer.MediaInfo(f == first ? 3000 : 5000, 0));
        }
        // a row whose file is missing adds nothing
        db.insert(3, "gone", new File(context.getFilesDir(), "gone.wav").getPath(), 2, 1000, 0, "8000", "8", "64", "1", "2026-01-03 10:00");
        // 3000 + 5000 = 8000; the third row's stored 1000 is not counted, so the total comes from
        // the player and not from the rows' duration column.
        assertEquals(8000, db.getTotalLenght());
    }
}
