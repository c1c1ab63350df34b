/*
 * Checks the Formats table in the app's database. It is seeded with 188 formats when the database
 * is created, and reopening the database does not seed again. A format can be looked up by
 * extension in any case, and lists can be narrowed by framework, then family, then group. Each
 * filter is checked against the fields of every returned row rather than exact counts.
 */
package com.evvitor.editor.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FormatsTest {

    @Test
    public void seededOnceWhenTheDatabaseIsCreated() {
        assertEquals(188, Formats.getSupportedFormats().size());
        // The database is closed, then opened again by the query: no new seed.
        RuntimeEnvironment.getApplication().onTerminate();
        assertEquals(188, Formats.getSupportedFormats().size());
    }

    @Test
    public void getFormatMatchesTheExtensionInAnyCase() {
        Formats mp3 = Formats.getFormat("MP3");
        assertEquals("mp3", mp3.extension);
        assertEquals(Formats.framework.velteria, mp3.frameworkKind);
        // An unknown extension gives null rather than throwing.
        assertNull(Formats.getFormat("nosuchformat"));
    }

    @Test
    public void queriesByFrameworkFamilyAndGroup() {
        List<Formats> ffmpeg = Formats.getSupportedFormats(Formats.framework.ffmpeg);
        assertTrue(ffmpeg.size() > 0);
        for (Formats f : ffmpeg) {
            assertEquals(Formats.framework.ffmpeg, f.frameworkKind);
        }
        List<Formats> audio = Formats.getSupportedFormats(Formats.framework.velteria, Formats.family.Audio);
        assertTrue(audio.size() > 0);
        for (Formats f : audio) {
            assertEquals(Formats.framework.velteria, f.frameworkKind);
            assertEquals(Formats.family.Audio, f.familyKind);
        }
        // Every velteria audio format is in the mpeg group, so adding that group keeps the same
        // count, while raw matches none.
        assertEquals(audio.size(), Formats.getSupportedFormats(Formats.framework.velteria,
                Formats.family.Audio, Formats.group.mpeg).size());
        assertEquals(0, Formats.getSupportedFormats(Formats.framework.velteria,
                Formats.family.Audio, Formats.group.raw).size());
    }
}
