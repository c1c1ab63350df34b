/*
 * Drives the file and folder chooser activities through their list of entries and checks what each
 * returns. rows reads the shown entries from the list adapter, and click presses the entry with a
 * given text. Tests therefore name entries as shown: folders end in a slash, and ".." goes up a
 * level. The file chooser test builds a tree in a temporary folder and shows that the pattern
 * hides files that don't match. The folder chooser test starts from external storage, since its
 * config sets no folder.
 */
package com.evvitor.editor.filechooser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.widget.ListView;

import com.evvitor.editor.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChoosersTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static List<String> rows(Activity activity) {
        // Every entry comes from the adapter, not from the laid-out children, so rows that are off
        // screen are included too.
        ListView list = activity.findViewById(R.id.list);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add((String) list.getAdapter().getItem(i));
        }
        return rows;
    }

    private static void click(Activity activity, String row) {
        ListView list = activity.findViewById(R.id.list);
        // rows is read again on each click, so the index matches the listing currently shown.
        list.performItemClick(null, rows(activity).indexOf(row), 0);
    }

    @Test
    public void fileChooserWalksIntoAFolderAndReturnsAMatchingFile() throws Exception {
        File root = tmp.newFolder("music");
        File takes = new File(root, "takes");
        takes.mkdir();
        // The upper-case extension shows that the pattern's (?i:...) group ignores case.
        File wav = new File(takes, "take.WAV");
        try (FileOutputStream out = new FileOutputStream(wav)) {
            out.write(new byte[2000]);
        }
        // notes.txt does not match the pattern, so it is left out of the listing below.
        new File(takes, "notes.txt").createNewFile();
        // as RecordingList's import builds it
        FileChooserConfig config = new FileChooserConfig();
        config.mode = FileChooserConfig.ChooserMode.Open;
        config.title = "Import file";
        // Accepts names ending in .mp3 or .wav in any case, such as take.WAV.
        config.filePattern = ".*\\.(?i:mp3|wav)";
        config.folder = root.getAbsolutePath();
        Activity chooser = Robolectric.buildActivity(FileChooserActivity.class,
                FileChooserActivity.createIntent(RuntimeEnvironment.getApplication(), config)).setup().get();
        assertEquals("Import file", chooser.getTitle().toString());
        // ".." is listed even at the configured start folder.
        assertEquals(Arrays.asList("..", "takes/"), rows(chooser));

        click(chooser, "takes/");
        assertEquals(Arrays.asList("..", "take.WAV"), rows(chooser));
        // Stepping up and back in before choosing shows that the result reflects the folder
        // reached by navigation.
        click(chooser, "..");
        click(chooser, "takes/");
        click(chooser, "take.WAV");

        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        // The result carries both the folder last shown and the full path of the chosen file.
        FileChooserResult result = FileChooserActivity.obtainResult(shadowOf(chooser).getResultIntent());
        assertEquals(takes.getAbsolutePath(), result.folder);
        assertEquals(wav.getAbsolutePath(), result.filePath);
    }

    @Test
    public void folderChooserReturnsTheFolderWalkedInto() {
        // Created under external storage, where this chooser starts, so "Saved/" is listed.
        File saved = new File(Environment.getExternalStorageDirectory(), "Saved");
        saved.mkdirs();
        FolderChooserConfig config = new FolderChooserConfig();
        config.title = "Save recording";
        Activity chooser = Robolectric.buildActivity(FolderChooserActivity.class,
                FolderChooserActivity.createIntent(RuntimeEnvironment.getApplication(), config)).setup().get();
        assertEquals("Save recording", chooser.getTitle().toString());

        click(chooser, "Saved/");
        // A folder is chosen with the chooseFolder button, not a row click, and the folder
        // currently shown is returned.
        chooser.findViewById(R.id.chooseFolder).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals(saved.getAbsolutePath(),
                FolderChooserActivity.obtainResult(shadowOf(chooser).getResultIntent()).path);
    }
}
