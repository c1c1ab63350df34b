/*
 * Lists the stored recordings in a grid and lets the user import, open, select and act on them.
 * reloadList deletes provider rows whose file is gone and which are not being worked on, then
 * binds a new RecordingsAdapter and reinstalls the tap and long-press listeners. It runs on
 * resume, after imports, deletes and duplicates, and when the working-progress URI changes while
 * no delete is running. Taps and long presses keep selectedIds in step with the grid's checked
 * rows and open a contextual action mode. ActionModeCallback looks up the menu items that the
 * listeners enable for the selection, and its actions hand work to queues, dialogs or the
 * AsyncTask inner classes. The file and folder choosers report back through onActivityResult,
 * keyed by REQUEST_FILE and REQUEST_FOLDER.
 */
package com.evvitor.editor;

import fileutil.FileSizeUtil;

import runtime.hooks.activity.ActivityHooks;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.provider.MediaStore;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.ShareActionProvider;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.ActionMode;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.stmt.PreparedQuery;
import com.velteria.audio.MediaGain;
import com.velteria.audio.MediaPlayer;
import com.velteria.audio.SampleMediaVTTSecured;
import com.evvitor.editor.db.Backup;
import com.evvitor.editor.db.DatabaseHelper;
import com.evvitor.editor.db.Formats;
import com.evvitor.editor.db.Notes;
import com.evvitor.editor.db.RecordingsDB;
import com.evvitor.editor.db.RecordsContentProvider;
import com.evvitor.editor.db.Tag;
import com.evvitor.editor.filechooser.FileChooserActivity;
import com.evvitor.editor.filechooser.FileChooserConfig;
import com.evvitor.editor.filechooser.FileChooserResult;
import com.evvitor.editor.filechooser.FolderChooserActivity;
import com.evvitor.editor.filechooser.FolderChooserConfig;
import com.evvitor.editor.filechooser.FolderChooserResult;
import com.evvitor.editor.inapp.inappList;
import com.evvitor.voicetotext.VoiceToTextList;
import com.evvitor.voicetotext.VoiceToTextViewer;

import java.io.File;
import java.io.FileNotFoundException;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import unnamed.Developers;
import unnamed.RecordingsAdapter;
import unnamed.BackupPrefs;
import unnamed.MixJobQueue;
import unnamed.ConvertQueue;
import unnamed.ConversionTask;
import unnamed.MixRequest;
import unnamed.AudioJob;
import unnamed.CryptoUtil;
import unnamed.FileRecorder;

/**
 * This activity lists the recordings and lets the user mix, merge, convert,
 * encrypt, back up, share or save them.
 */
public class RecordingList extends AppCompatActivity {


    /**
     * Request code for the file chooser opened by the import menu entry; onActivityResult matches
     * it to run the import confirmation path.
     */
    protected static final int REQUEST_FILE = 1;
    /**
     * Request code for the folder chooser opened by the save action; when it returns,
     * onActivityResult copies currentRecording into the picked folder.
     */
    protected static final int REQUEST_FOLDER = 2;
    /**
     * Static, so it keeps its value across instances of this activity; the open-notes action
     * writes "Done" and the delete-notes action writes "delete".
     */
    private static String lastAction ="";
    /**
     * Public and static; holds the first selected id, written just before the encrypt or decrypt
     * prompt is opened.
     */
    public static String selectedId;
    /**
     * Contextual menu items stay null until onCreateActionMode looks them up. The tap and
     * long-press listeners then enable or disable them from the checked count and the selected
     * job's flags.
     */
    private  MenuItem mixMenu;
    private  MenuItem mergeMenu;
    private  MenuItem recordMenu;
    private  MenuItem openMenu;
    private  MenuItem externalPlayerMenu;
    private  MenuItem saveMenu;
    private  MenuItem duplicateMenu;
    private  MenuItem deleteNoteMenu;
    private  MenuItem backupCloudMenu;
    private MenuItem encryptMenu;
    private MenuItem openVoiceMenu;
    private  MenuItem decryptMenu;
    private  MenuItem deleteVttMenu;
    private MenuItem extraMenuItem;
    private MenuItem spareMenuItem;
    private MenuItem reserveMenuItem;
    private   MenuItem auxMenuItem;
    private MenuItem deleteMenu;
    private   MenuItem convertMenu;
    /**
     * Share provider created anew each time the action mode opens; prepareShareIntent writes to
     * it, so it can only be used after onCreateActionMode has run.
     */
    private ShareActionProvider shareActionProvider;
    /**
     * Recording targeted by the save action. It is set when save is chosen and read in
     * onActivityResult after the folder chooser returns, so it has to hold its value across that
     * round trip.
     */
    AudioJob currentRecording;
    /**
     * Non-null only while the contextual bar is shown. The tap listener uses null to tell a plain
     * tap, which opens the recording, from a selection tap; onDestroyActionMode sets it back to
     * null.
     */
    private ActionMode actionMode;
    private TextView emptyView;
    /**
     * Extension picked in the convert dialog; it is stored through setChooseFormat and read back
     * when the conversions are queued.
     */
    private String chooseFormat;
    /**
     * Adapter over the full list, rebuilt by each reloadList. Search results use their own local
     * adapter, and this one is put back on the grid when the search view is detached.
     */
    private RecordingsAdapter adapter;
    FileRecorder recorder;
    /**
     * Observer on the working-progress URI. It is registered in onCreate and unregistered in
     * onDestroy, so it calls reloadList only while the activity exists.
     */
    private ContentChangeObserver contentObserver;
    /**
     * True while DeleteTask runs. ContentChangeObserver skips reloading while it is set, so the
     * per-row deletes do not each rebuild the list; DeleteTask reloads once when it finishes.
     */
    private boolean busy = false;
    /**
     * Running byte total of the selected recordings, used by the mix and merge free-space checks.
     * Each branch sets it back to 0 after the comparison, so the next request starts from zero.
     */
    private long totalSize = 0L;
    /**
     * Ids, taken as strings from the _id column, of the checked rows. Both listeners keep it in
     * step with the grid and every action reads it. It is volatile because DeleteTask and
     * DuplicateTask read it from background threads.
     */
    volatile ArrayList<String> selectedIds = new ArrayList<String>();

    /**
     * Column names handed to RecordingsAdapter together with listViewIds; how they map onto the
     * three row views is decided inside the adapter.
     */
    private String[] listColumns = new String[]{
            "Name",
            "date",
            "size",
            "samplesrate",
            "avgBiteateKbps",
            "precision",
            "_id","isWorkingProgress"
    };

    /**
     * View ids inside each row layout that RecordingsAdapter fills in.
     */
    private int[] listViewIds = new int[]{
            R.id.recordingName, R.id.info, R.id.infoAudio
    };
    /**
     * The grid showing the recordings. Its checked-item state is the source of truth for
     * selection, and selectedIds mirrors it.
     */
    private GridView listView;
    /**
     * Tag and media helpers created in onCreate. DeleteTask uses them to remove a job's tags and
     * media records before destroying the job.
     */
    Tag tags;
    Notes notes;
    SampleMediaVTTSecured mediaHelper;
    /**
     * Columns fetched for both the list and the search. The click handlers read columns by
     * RecordingsDB.field ordinals, so the position of each name here has to line up with that
     * enum; reordering or inserting a column shifts those indexes.
     */
    private String[] projection = { "_id",
            "Name", "date",
            "duration", "size",
            "isSpecial", "File",
            "samplesrate", "channels",
            "isNoted", "isVoiceToText",
            "isCallRecord", "isJoined",
            "isMixed", "isSelected",
            "isTagged","isWorkingProgress","isEncrypted",
            "isShared","avgBiteateKbps",
            "precision","actionProgressValue","actionProgressText"};
    /**
     * Pipe-separated extensions without dots, built in onCreate. For formats ".mp3" and ".wav" it
     * becomes "mp3|wav|", and the import action drops the trailing pipe to form a regex
     * alternation.
     */
    String supportedFormats = "";
    /**
     * Application object, set in onCreate. It holds the prefs, purchased SKUs, default folder and
     * recorder flags that the rest of the class reads.
     */
    MainApplication app;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout is set first because findViewById further down needs the view tree.
        setContentView(R.layout.activity_recording_list);
        // A new ActivityHooks is created and bound on each lifecycle call: started here and in
        // onResume, stopped in onPause.
        ActivityHooks hooks = new ActivityHooks(this);
        hooks.bind(this);
        hooks.start(this);
        app = (MainApplication)this.getApplicationContext();
        this
                .getSupportActionBar()
                .setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#1888bc")));
        getSupportActionBar().setHomeButtonEnabled(true); //for back button
        tags = new Tag(this);
        notes = new Notes(this);
        mediaHelper = new SampleMediaVTTSecured(this);
        mediaHelper.setDebug(true);
        recorder = new FileRecorder(this);
        // Fullscreen is a setting read from the application object; the window flag is applied
        // before the views are shown.
        if (app.fullScreenMode()) {
            this.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        emptyView = (TextView) findViewById(R.id.empty);
        listView = (GridView) findViewById(R.id.listView1);
        currentRecording = new AudioJob();

        // The player is used only to list the formats it can open, which feed the import file
        // filter.
        MediaPlayer player = new MediaPlayer(this.getApplicationContext());
        String[] formatList =player.getAllSupportedFormats();
        // Each extension loses its dots and surrounding spaces before a pipe is appended, so "
        // .ogg" becomes "ogg|".
        for(String f:formatList)
        {
            supportedFormats += f.replace(".","").trim()+"|";
        }

        // The Handler is created on the main thread, so onChange and the reloadList it triggers
        // run on the UI thread.
        contentObserver = new ContentChangeObserver(new Handler());
        // notifyForDescendants is false, so only notifications for exactly this URI reach the
        // observer, not those for paths below it.
        getContentResolver().registerContentObserver(
                RecordsContentProvider.ISWORKINGPROGRESS_FIELD_CONTENT_URI, false,
                contentObserver);
        // When the activity is started with ACTION_SEND_MULTIPLE, the shared files are imported at
        // once. The list itself is first loaded in onResume, which follows onCreate.
        handleShareIntent();
        // Sets the column count for the orientation the activity starts in.
        updateColumns();

    }

    @Override
    protected void onDestroy() {
        // Unregistering stops the observer from calling reloadList on a destroyed activity.
        getContentResolver().unregisterContentObserver(contentObserver);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityHooks hooks = new ActivityHooks(this);
        hooks.bind(this);
        hooks.stop(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Runs when the activity handles the change itself instead of being recreated, so the
        // column count is recomputed here.
        updateColumns();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Determine number of columns in the list view
     */
    private void updateColumns() {
        // Compares the raw display size: a 1280x720 display gives 2 columns and 720x1280 gives 1.
        // A square display falls into the portrait branch.
        final Display display = getWindowManager().getDefaultDisplay();
        if (display.getHeight() < display.getWidth()) {
            // Landscape mode
            if (listView != null) {
                listView.setNumColumns(2);
            }
        } else {
            // Portrait mode
            if (listView != null) {
                listView.setNumColumns(1);
            }
        }
    }

    /**
     * When some or all items are selected in list , display a contextual
     * action menu A listener is invoked for each click
     */
    public void onListPopulate() {
        // Both listeners are installed again on every reload, because reloadList sets a new
        // adapter each time.
        listView.setOnItemClickListener(createItemClickListener());

        // this code will allow to select items by long press
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick( AdapterView<?> parent, View view, int position, long id) {
                // The cursor belongs to whichever adapter is on the grid, so during a search the
                // id is read from the search results.
                Cursor cursor = ((RecordingsAdapter) parent.getAdapter()).getCursor();
                // Toggle: a checked row is unchecked and its id removed, and an unchecked row is
                // checked and its id appended.
                if (listView.isItemChecked(position)) {
                    cursor.moveToPosition(position);
                    selectedIds.remove(cursor.getString(cursor.getColumnIndex("_id")));
                    listView.setItemChecked(position, false);

                } else {
                    listView.setItemChecked(position, true);
                    cursor.moveToPosition(position);
                    selectedIds.add(cursor.getString(cursor.getColumnIndex("_id")));
                }
                if (listView.getCheckedItemCount() > 0) {
                    // First selection. Starting the action mode runs onCreateActionMode, which
                    // assigns the menu item fields that the lines below enable and disable.
                    if (actionMode == null) {
                        selectedIds.clear();
                        selectedIds = new ArrayList<String>();
                       actionMode = RecordingList.this
                                .startActionMode(new ActionModeCallback());
                        selectedIds.add(cursor.getString(cursor.getColumnIndex("_id")));

                        // One checked row: single-item actions are turned on and mix and merge
                        // off. Encrypt or decrypt is chosen from the job's flag, so an encrypted
                        // job offers only decrypt.
                        if (listView.getCheckedItemCount() <= 1) {
                            AudioJob  job = AudioJob.getInstance(cursor.getString(RecordingsDB.field.ID.ordinal()), app.getApplicationContext());
                            mixMenu.setEnabled(false);
                            mergeMenu.setEnabled(false);
                            recordMenu.setEnabled(true);
                            openMenu.setEnabled(true);
                            externalPlayerMenu.setEnabled(true);
                            saveMenu.setEnabled(true);
                            if(job.isEncrypted())
                            {
                                encryptMenu.setEnabled(false);
                                decryptMenu.setEnabled(true);
                            }
                            else
                            {
                                encryptMenu.setEnabled(true);
                                decryptMenu.setEnabled(false);
                            }

                            if (!job.isNoted()) {
                                deleteNoteMenu.setEnabled(true);
                            }else{
                                deleteNoteMenu.setEnabled(false);
                            }
                            // Deleting and opening the voice-to-text result are enabled only for a
                            // job flagged as having a transcript.
                            if (job.isVoiceToText()) {
                                deleteVttMenu.setEnabled(true);
                                openVoiceMenu.setEnabled(true);
                            }else{
                                deleteVttMenu.setEnabled(false);
                                openVoiceMenu.setEnabled(false);
                            }

                            // The notes table decides last: delete-note is enabled only when at
                            // least one note exists for this job's id.
                            Notes note = new Notes(RecordingList.this);
                            List<Notes> noteList = note.getListbyJobId(Long.parseLong(job.get_id()));
                            if (noteList.size() >= 1) {
                                deleteNoteMenu.setEnabled(true);
                            } else {
                                deleteNoteMenu.setEnabled(false);
                            }
                        }
                        else{
                            // Several rows: mix and merge are on, the single-item actions are off,
                            // and delete voice-to-text stays available.
                            AudioJob   job =  AudioJob.getInstance(cursor.getString(RecordingsDB.field.ID.ordinal()), app.getApplicationContext());
                            mixMenu.setEnabled(true);
                            mergeMenu.setEnabled(true);
                            recordMenu.setEnabled(false);
                            openVoiceMenu.setEnabled(false);
                            externalPlayerMenu.setEnabled(false);
                            saveMenu.setEnabled(false);
                            encryptMenu.setEnabled(false);
                            decryptMenu.setEnabled(false);
                            deleteVttMenu.setEnabled(true);
                        }
                    }else if (actionMode!=null){
                // With the mode already open, the same rules are applied again for the new count;
                // with one row left, the job comes from the first entry of selectedIds.
                if (listView.getCheckedItemCount() <= 1) {

                        AudioJob   job =  AudioJob.getInstance(selectedIds.get(0), app.getApplicationContext());
                        mixMenu.setEnabled(false);
                        mergeMenu.setEnabled(false);
                        recordMenu.setEnabled(true);
                        openMenu.setEnabled(true);
                        externalPlayerMenu.setEnabled(true);
                        saveMenu.setEnabled(true);
                    if(job.isEncrypted())
                    {
                        encryptMenu.setEnabled(false);
                        decryptMenu.setEnabled(true);
                    }
                    else
                    {
                        encryptMenu.setEnabled(true);
                        decryptMenu.setEnabled(false);
                    }


                    Notes note = new Notes(RecordingList.this);
                        List<Notes> noteList = note.getListbyJobId(Long.parseLong(job.get_id()));
                        if (noteList.size() >= 1) {
                            deleteNoteMenu.setEnabled(true);
                        } else {
                            deleteNoteMenu.setEnabled(false);
                        }

                        if (job.isVoiceToText()) {
                            deleteVttMenu.setEnabled(true);
                            openVoiceMenu.setEnabled(true);
                        }else{
                            deleteVttMenu.setEnabled(false);
                            openVoiceMenu.setEnabled(false);
                        }
                    }
                    else{

                        // Several rows with the mode already open: the multi-item set is enabled,
                        // and open, notes, player, save and encryption are switched off.
                        AudioJob   job =  AudioJob.getInstance(cursor.getString(RecordingsDB.field.ID.ordinal()), app.getApplicationContext());
                        mixMenu.setEnabled(true);
                        mergeMenu.setEnabled(true);
                        recordMenu.setEnabled(false);
                        openMenu.setEnabled(false);
                        openVoiceMenu.setEnabled(false);
                        deleteVttMenu.setEnabled(true);
                        deleteNoteMenu.setEnabled(false);
                        externalPlayerMenu.setEnabled(false);
                        saveMenu.setEnabled(false);
                        encryptMenu.setEnabled(false);
                        decryptMenu.setEnabled(false);
                    }
                }
                // The title is the checked count followed by the R.string.selected text.
                actionMode.setTitle(listView.getCheckedItemCount() + " " + getString(R.string.selected));

            }else{
                // Unchecking the last row closes the bar; onDestroyActionMode then clears all
                // checks and sets actionMode to null.
                if (actionMode != null) {
                    actionMode.finish();
                }
            }
        // Returning true consumes the long press, so the item click listener does not also run for
        // it.
        return true;
    }
});
}

    /**
     * Re-populates list of data when an action occurs on some records
     */
    private synchronized void reloadList() {
        // Synchronized on the activity, so two callers cannot interleave the cleanup pass and the
        // adapter swap. Rows with size 0 are left out of both the cleanup and the list.
        Cursor cursor = getContentResolver().query(
                RecordsContentProvider.CONTENT_URI, projection, "size>0", null,
                "_id DESC");
        // The empty view shows when no row has a size above 0; it is set from this first query,
        // before stale rows are removed.
        if (cursor.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);

        } else {
            emptyView.setVisibility(View.INVISIBLE);
        }
        // Cleanup pass: a row whose file no longer exists and whose isWorkingProgress is 0 or
        // below is deleted. Rows still being produced are kept even though their file may not
        // exist yet.
        cursor.moveToFirst();
        while(!cursor.isAfterLast()) {
            String _id = cursor.getString(cursor.getColumnIndex("_id"));
            File file = new File(cursor.getString(cursor.getColumnIndex("File")));
            int workingProgress = cursor.getInt(cursor.getColumnIndex("isWorkingProgress"));
            if(!file.exists() && workingProgress <= 0){
                getContentResolver().delete(
                        RecordsContentProvider.CONTENT_URI, "_id=?",
                        new String[] { _id });
            }
            cursor.moveToNext();
        }
        cursor.moveToFirst();
        // The first cursor is closed and the query is run again, so the adapter sees the rows left
        // after the deletions.
        cursor.close();
        cursor = getContentResolver().query(
                RecordsContentProvider.CONTENT_URI, projection,"size>0",null,
                "_id DESC");

        // Create an array to specify the fields we want to display in the list
        adapter = new RecordingsAdapter(this,
                R.layout.recordings_list_adapter, cursor, listColumns,
                listViewIds, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);


        // Set the adapter for the list view
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Listeners are attached after the adapter is set, so they read from the new cursor.
        onListPopulate();

    }


    /**
     * Reads the intent that started the activity. Only ACTION_SEND_MULTIPLE with a MIME type
     * triggers an import; a single ACTION_SEND is not handled here.
     */
    private void handleShareIntent() {
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            ArrayList<Uri> audioUris = intent
                    .getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            importUris(audioUris);
        }
    }

    /**
     * Picks the unit from the base-1024 digit group. For 1,572,864 bytes, log10(size)/log10(1024)
     * is about 2.06, giving group 2, and 1,572,864/1024² = 1.5 yields "1.5 MB". Zero or negative
     * sizes return "0".
     */
    private static String formatSize(long size) {
        String result;
        if (size <= 0) {
            result = "0";
        } else {
            String[] units = {"bytes", "KB", "MB", "GB", "TB", "PB"};
            int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
            // The "#,##0.#" pattern keeps at most one decimal and groups thousands, so 1,536 bytes
            // becomes "1.5 KB".
            result = new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
        }
        return result;
    }

    /**
     * A file: URI gives its path directly. Any other URI is resolved through the MediaStore DATA
     * column, and any failure there is printed and leaves the path null, which importUris treats
     * as a skip.
     */
    private String getPathFromUri(Uri uri)
    {
        String path = null;
        if(uri.toString().startsWith("file:"))
        {
            path =  uri.getPath();
        }
        else
        {
            try {
                String[] pathColumn = {MediaStore.Audio.Media.DATA};
                Cursor cursor = app.getApplicationContext().getContentResolver()
                        .query(uri, pathColumn, null,null, null);
                // getColumnIndexOrThrow throws when the provider has no DATA column; the catch
                // below turns that into a null path.
                int columnIndex = cursor.getColumnIndexOrThrow
                        (MediaStore.Audio.Media.DATA);
                cursor.moveToFirst();
                path =  cursor.getString(columnIndex);
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        return path;

    }


    /**
     * Starts one thread per non-null URI, so several imports run at the same time. Each creates a
     * job, places or references the file, saves the job and then refreshes the jobs data.
     */
    private void importUris(final ArrayList<Uri> uris) {
        for(final Uri u: uris){
            if (u != null) {
                new Thread(new Runnable() {
                    public void run() {
                        String path = getPathFromUri(u);
                        // A URI that cannot be resolved to a path is skipped without a message.
                        if (path == null) {
                            return;
                        }
                        // The path is parsed into a Uri and turned back into a string before
                        // building the File.
                        Uri uri = Uri.parse(path);
                        File file = new File("" + uri);
                        AudioJob audioJob = new AudioJob(app.getApplicationContext(),null);
                        audioJob.setName(file.getName());
                        audioJob.saveToDatabase(null);
                        // The job is flagged as in progress while its file is being placed;
                        // reloadList keeps rows whose isWorkingProgress is above 0 even when their
                        // file is missing.
                        audioJob.setWorkingProgress(true);
                        // With the copy preference on, the file is copied into the chosen folder
                        // (app.defaultFolder if none is stored) and the job points at the copy.
                        // Otherwise the job points at the original and is marked
                        // deletion-protected.
                        if (app.prefs.getBoolean("prefs_copyimportfile", false)) {
                            File newFile = new File(app.prefs
                                    .getString("prefs_chooseFolder", app.defaultFolder), file
                                    .getName());
                            AudioJob.copyfile(file, newFile);
                            audioJob.setFinalfileposition(newFile);
                        } else {
                            audioJob.setDeletionProtected(true);
                            audioJob.setFinalfileposition(file);
                        }
                        audioJob.setImported(true);
                        audioJob.setBackGround(true);
                        // Saved a second time, passing the job's own id, after the file position
                        // and the imported and background flags are set.
                        audioJob.saveToDatabase(audioJob.get_id());
                        audioJob.setWorkingProgress(false);
                        // The jobs data is refreshed after the in-progress flag is cleared.
                        AudioJob.RefreshJobsData(app.getApplicationContext());

                    }
                }).start();

            }
        }
    }


    /**
     * Builds the single-tap listener. Without an action mode a tap opens the recording in
     * DetailActivity; with the bar open it toggles selection and applies the same menu rules as
     * the long-press listener.
     */
    private AdapterView.OnItemClickListener createItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView l, View v, int position, long id) {
                l.getParent();
                final MediaGain gain = new MediaGain(app.getApplicationContext());
                Cursor cursor = ((RecordingsAdapter) l.getAdapter()).getCursor();
                // Stored file names containing wma, 3gpp, 3gp or 3ga are refused with a toast. The
                // test is a substring match on the FILENAME column value, not on the extension
                // alone.
                if (cursor.getString(RecordingsDB.field.FILENAME.ordinal()).contains("wma") ||
                        cursor.getString(RecordingsDB.field.FILENAME.ordinal()).contains("3gpp") ||
                        cursor.getString(RecordingsDB.field.FILENAME.ordinal()).contains("3gp") ||
                        cursor.getString(RecordingsDB.field.FILENAME.ordinal()).contains("3ga")) {
                    Toast.makeText(app.getApplicationContext(), getString(R.string.Please_convert_your_audio_to_Quixxi_format), Toast.LENGTH_SHORT).show();
                }else {
                    // A row whose loading indicator is visible has a background job running;
                    // tapping it only shows a toast.
                    if (v.findViewById(R.id.loadingProgress).getVisibility() != View.VISIBLE) {
                        if (actionMode == null) {
                            AudioJob job = AudioJob.getInstance(cursor.getString(RecordingsDB.field.ID.ordinal()), app.getApplicationContext());
                            // Encrypted recordings are never opened from a tap; only the decrypt
                            // action in the contextual bar can handle them.
                            if (!job.isEncrypted()) {
                                v.setSelected(true);
                                // A file that MediaGain does not accept as audio is refused with a
                                // toast, and the row is deselected again.
                                if (!gain.checkIfAudioFile(job.getFinalfileposition())) {
                                    v.setSelected(false);
                                    Toast.makeText(RecordingList.this, R.string.this_effect_is_applicable_only_for_audio_files, Toast.LENGTH_SHORT).show();
                                } else {
                                    try {
                                        // The cursor is moved to the tapped row before its id is
                                        // read into the ID extra for DetailActivity.
                                        cursor.moveToPosition(position);
                                        Intent notesIntent = new Intent(
                                                getApplicationContext(),
                                                DetailActivity.class);
                                        notesIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        notesIntent.putExtra("ID", cursor
                                                .getString(RecordingsDB.field.ID
                                                        .ordinal()));
                                        startActivity(notesIntent);
                                        // Choices are cleared so the row does not stay checked
                                        // when the user comes back.
                                        listView.clearChoices();
                                        listView.setItemChecked(position, false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                Formats.getFormat(job.getExtension());

                            } else {
                                v.setSelected(false);
                                Toast.makeText(app.getApplicationContext(), getString(R.string.file_encrypted), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // In selection mode, the row's current checked state decides the
                            // change: checked adds its id and unchecked removes it.
                            if (listView.isItemChecked(position)) {
                                listView.setItemChecked(position, true);
                                cursor.moveToPosition(position);
                                selectedIds.add(cursor.getString(cursor
                                        .getColumnIndex("_id")));
                            } else {
                                listView.setItemChecked(position, false);
                                cursor.moveToPosition(position);
                                selectedIds.remove(cursor.getString(cursor
                                        .getColumnIndex("_id")));

                            }
                            if (listView.getCheckedItemCount() > 0) {
                                if (actionMode == null) {
                                    actionMode = startActionMode(new ActionModeCallback());
                                    // Grid view selection can apply to one or multiple items
                                    if (listView.getCheckedItemCount() <= 1) {
                                        int parent_id = listView.getId();  //get the id of the view
                                        AudioJob job = AudioJob.getInstance(cursor.getString(RecordingsDB.field.ID.ordinal()), app.getApplicationContext());
                                        mixMenu.setEnabled(false);
                                        mergeMenu.setEnabled(false);
                                        recordMenu.setEnabled(true);
                                        openMenu.setEnabled(true);
                                        externalPlayerMenu.setEnabled(true);
                                        saveMenu.setEnabled(true);
                                        if (job.isEncrypted()) {
                                            encryptMenu.setEnabled(false);
                                            decryptMenu.setEnabled(true);
                                        } else {
                                            encryptMenu.setEnabled(true);
                                            decryptMenu.setEnabled(false);
                                        }
                                        Notes note = new Notes();
                                        List<Notes> noteList = note.getListbyJobId(Long.parseLong(job.get_id()));
                                        if (noteList.size() >= 1) {
                                            deleteNoteMenu.setEnabled(true);
                                        } else {
                                            deleteNoteMenu.setEnabled(false);
                                        }
                                        if (job.isVoiceToText()) {
                                            deleteVttMenu.setEnabled(true);
                                            openVoiceMenu.setEnabled(true);
                                        } else {
                                            deleteVttMenu.setEnabled(false);
                                            openVoiceMenu.setEnabled(false);
                                        }
                                    } else {
                                        AudioJob job = AudioJob.getInstance(cursor.getString(RecordingsDB.field.ID.ordinal()), app.getApplicationContext());
                                        mixMenu.setEnabled(true);
                                        mergeMenu.setEnabled(true);
                                        recordMenu.setEnabled(false);
                                        openMenu.setEnabled(false);
                                        openVoiceMenu.setEnabled(false);
                                        deleteVttMenu.setEnabled(true);
                                        deleteNoteMenu.setEnabled(false);
                                        externalPlayerMenu.setEnabled(false);
                                        saveMenu.setEnabled(false);
                                        encryptMenu.setEnabled(false);
                                        decryptMenu.setEnabled(false);
                                    }

                                } else if (actionMode != null) {
                                    // One checked row left: the job is taken from the first entry
                                    // of selectedIds, and the single-item actions are enabled as
                                    // in the long-press listener.
                                    if (listView.getCheckedItemCount() <= 1) {
                                        AudioJob job = AudioJob.getInstance(selectedIds.get(0), RecordingList.this);
                                        mixMenu.setEnabled(false);
                                        mergeMenu.setEnabled(false);
                                        recordMenu.setEnabled(true);
                                        openMenu.setEnabled(true);
                                        externalPlayerMenu.setEnabled(true);
                                        saveMenu.setEnabled(true);
                                        Object object = listView.getItemAtPosition(position);
                                        if (job.isEncrypted()) {
                                            encryptMenu.setEnabled(false);
                                            decryptMenu.setEnabled(true);
                                        } else {
                                            encryptMenu.setEnabled(true);
                                            decryptMenu.setEnabled(false);
                                        }
                                        Notes note = new Notes();
                                        List<Notes> noteList = note.getListbyJobId(Long.parseLong(job.get_id()));
                                        if (noteList.size() >= 1) {
                                            deleteNoteMenu.setEnabled(true);
                                        } else {

                                            deleteNoteMenu.setEnabled(false);
                                        }
                                        if (job.isVoiceToText()) {
                                            deleteVttMenu.setEnabled(true);
                                            openVoiceMenu.setEnabled(true);
                                        } else {
                                            deleteVttMenu.setEnabled(false);
                                            openVoiceMenu.setEnabled(false);
                                        }
                                    } else {
                                        // Several rows: the multi-item set is enabled and the
                                        // single-item actions are disabled.
                                        AudioJob job = AudioJob.getInstance(cursor.getString(RecordingsDB.field.ID.ordinal()), app.getApplicationContext());
                                        mixMenu.setEnabled(true);
                                        mergeMenu.setEnabled(true);
                                        recordMenu.setEnabled(false);
                                        openMenu.setEnabled(false);
                                        externalPlayerMenu.setEnabled(false);
                                        saveMenu.setEnabled(false);
                                        openVoiceMenu.setEnabled(false);
                                        deleteNoteMenu.setEnabled(false);
                                        encryptMenu.setEnabled(false);
                                        deleteVttMenu.setEnabled(true);
                                        decryptMenu.setEnabled(false);
                                    }
                                    // The title is updated to the new checked count.
                                    actionMode.setTitle(listView.getCheckedItemCount() + " " + getString(R.string.selected));

                                }

                            } else if (actionMode != null) {
                                // When nothing is checked any more, the bar is closed.
                                actionMode.finish();
                            }
                        }
                    } else {
                        // Shown when a background job is running on the tapped row.
                        Toast.makeText(app.getApplicationContext(), getString(R.string.background_job_running), Toast.LENGTH_SHORT).show();
                    }

                }
            }
        };
    }


    private void showToast(final String message) {
        ((Activity) app.getApplicationContext()).runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(app.getApplicationContext(),
                        message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Only a true flag posts the finished notification; the given job, when not null, then has its
     * in-progress flag cleared.
     */
    private void notifyJobFinished(boolean finished, AudioJob currentRecording) {
        if (finished) {
            app.showNotification(app.getString(R.string.background_job_finished),
                    app.getString(R.string.background_job_finished), app.getString(R.string.notify_open_app_now), R.drawable.icon_notify_norm);
            if (currentRecording != null)
                currentRecording.setWorkingProgress(false);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Hooks are started again on every resume, mirroring the stop in onPause.
        ActivityHooks hooks = new ActivityHooks(this);
        hooks.bind(this);
        hooks.start(this);
        // VoiceToTextViewer raises refreshFlag to 1 to request a reload, and it is reset to 0 here
        // once the reload has run.
        if(VoiceToTextViewer.refreshFlag==1){
            reloadList();
            VoiceToTextViewer.refreshFlag=0;
        }
        //finish action mode when coming back
        if(actionMode != null) {
            // Any open action mode is closed and the selection emptied, because the list is
            // rebuilt just below and old positions would no longer match.
            actionMode.finish();
            selectedIds.clear();
        }

        // Always reloads, so changes made in other activities show when the user returns.
        reloadList();
    }
    /**
     * Text changes and submits both run the same search. Submit returns false, so the SearchView
     * also performs its default action.
     */
    SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextChange(String newText) {
            Displayresults(newText);
            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String q) {
            Displayresults(q);
            return false;
        }

    };
    /**
     * Matches names containing the text anywhere through LIKE with % on both sides, so "mee" finds
     * "Team meeting". Rows are ordered by _id descending, and unlike reloadList there is no size>0
     * filter.
     */
    public void Displayresults(String q){
        Cursor cursor =this.getContentResolver().query(RecordsContentProvider.CONTENT_URI, projection, "Name like ?",
                new String[]{"%" + q + "%"}, "_id DESC");
        // The cursor of a replaced search adapter is closed; the field adapter's stays open.
        if (listView.getAdapter() != null && listView.getAdapter() != adapter) {
            ((RecordingsAdapter) listView.getAdapter()).getCursor().close();
        }

           // With matches, a new local adapter is set. The field adapter is left untouched so it
           // can be restored when the search view detaches.
           if(cursor.getCount() > 0) {


            cursor.moveToFirst();

            // Create an array to specify the fields we want to display in the list
            RecordingsAdapter adapter = new RecordingsAdapter(this.getApplicationContext(),
                    R.layout.recordings_list_adapter, cursor, listColumns,
                    listViewIds, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);

            // Set the adapter for the list view
            listView.setAdapter(adapter);
        }else{
            // With no match, the cursor is closed and the grid gets no adapter at all.
            cursor.close();
            try {
                listView.setAdapter(null);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Main menu with Import submenu and search
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflates the main menu first; the import submenu is added after it.
        getMenuInflater().inflate(R.menu.recording_list, menu);

        // The import submenu uses item id 1. Its only entry uses id 50, which
        // onOptionsItemSelected handles as the file import.
        SubMenu subMenu = menu.addSubMenu(0, 1, 1, R.string.Imports);
        subMenu.getItem().setIcon(R.drawable.ic_add_background);
        subMenu.getItem().setShowAsAction(
                MenuItem.SHOW_AS_ACTION_ALWAYS
                        | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        subMenu.add(0, 50, 1, R.string.import_local_file);

        MenuItem item = menu.findItem(R.id.action_search);
        MenuItem vtt_item = menu.findItem(R.id.vtt_menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = null;
        searchView = (SearchView) MenuItemCompat.getActionView(item);
        // The search configuration is looked up for this activity's component name.
        if (searchView != null) {
            searchView.setSearchableInfo(searchManager
                    .getSearchableInfo(getComponentName()));
            searchView.setIconifiedByDefault(true);
        }
        searchView.setOnQueryTextListener(queryListener);
        // When the search view leaves the window, the full-list adapter is put back and the
        // listeners are installed again, replacing any search result adapter.
        searchView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (adapter != null) {
                    listView.setAdapter(adapter);
                    onListPopulate();
                }

            }
        });
        return true;
    }

    /*
     * Main menu item selected
     */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The return value is true for the cases handled here, and is taken from super for refresh
        // and for unknown items.
        boolean retValue = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The flag set by the record action is cleared when the user leaves through the Up
                // button.
                if (this.app.editFromList) {
                    this.app.editFromList = false;
                }
                onBackPressed();
                break;
            // Import: with supportedFormats "mp3|wav|", the filter becomes ".*\.(?i:mp3|wav)",
            // which matches those extensions in any letter case.
            case 50:

                FileChooserConfig config = new FileChooserConfig();
                config.mode = FileChooserConfig.ChooserMode.Open;
                config.title = getString(R.string.import_file);
                config.filePattern = ".*\\.(?i:"+(supportedFormats.substring(0,supportedFormats.length()-1))+")";
                String root_sd = Environment.getExternalStorageDirectory().getAbsolutePath();
                // The last import folder, if one was stored, is passed as the chooser's folder;
                // otherwise the external storage root is used.
                if(app.prefs.getString("lastImportFolder",null) != null){
                    config.folder =app.prefs.getString("lastImportFolder","");
                }else{
                    config.folder = root_sd;
                }
                // The chosen file comes back in onActivityResult under REQUEST_FILE.
                startActivityForResult(FileChooserActivity.createIntent(getApplicationContext(), config), REQUEST_FILE);
                break;
            case R.id.vtt_menu:
                // The voice-to-text list opens only when its SKU is in app.purchasedSkus;
                // otherwise the purchase prompt is shown.
                if(app.purchasedSkus.size() > 0 && app.purchasedSkus.contains(getString(R.string.inapp_voicetotext_sku))){
                    try {
                        Intent vttEvvitorEditor = new Intent(RecordingList.this, VoiceToTextList.class);
                        // CLEAR_TOP with SINGLE_TOP reuses a VoiceToTextList already in the task:
                        // the activities above it are cleared and it receives the intent instead
                        // of being created again.
                        vttEvvitorEditor.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(vttEvvitorEditor);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    showInAppDialog(R.string.askfor_voicetotext);
                }
                break;
            case R.id.refresh_menu:
                // On HONEYCOMB and later, RefreshTask runs on a pool created for this call.
                // shutdown right after submission lets the pool finish the queued task and then
                // end its threads.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // Runs the refresh on its own thread pool
                    int corePoolSize = 60;
                    int maximumPoolSize = 80;
                    int keepAliveTime = 10;
                    BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(maximumPoolSize);

                    ThreadPoolExecutor executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.SECONDS, workQueue);
                    new RefreshTask().executeOnExecutor(executor, new Boolean[]{});
                    executor.shutdown();
                } else {

                    new RefreshTask().execute(true);
                }
                // super is still consulted after the refresh starts, and its result is what this
                // call returns.
                retValue = super.onOptionsItemSelected(item);
                break;
            case R.id.stopbckgrnd_menu:
                // Stop-background asks first, and the dialog cannot be cancelled by back or touch.
                // Yes walks every row of the full-list adapter's cursor, not the search results.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.this_will_reset_all_the_work_in_progress_are_you_sure_)
                        .setCancelable(false)
                        .setPositiveButton(R.string.yes,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog, int id) {
                                        Cursor cursor = adapter.getCursor();
                                        for (int position = 0; position< cursor.getCount(); position++) {
                                            cursor.moveToPosition(position);
                                            int workingProgress = cursor.getInt(cursor.getColumnIndex("isWorkingProgress"));
                                            AudioJob job = AudioJob.getInstance(cursor.getString(cursor.getColumnIndex("_id")), RecordingList.this);
                                            // Rows with isWorkingProgress 1 have the recorder
                                            // queried for their file's status. Initializing,
                                            // in-progress and paused files are stopped by absolute
                                            // path; a NullPointerException here is ignored and the
                                            // walk continues.
                                            if(workingProgress == 1){
                                                try {
                                                    int backGroundStatus = recorder.getFileStatus((job.getFinalfileposition()).getAbsolutePath());
                                                    if ((backGroundStatus == SampleMediaVTTSecured.ConversionStatus.INPROGRESS.ordinal())
                                                            || (backGroundStatus == SampleMediaVTTSecured.ConversionStatus.INTIALIZE.ordinal())
                                                            || (backGroundStatus == SampleMediaVTTSecured.ConversionStatus.INPAUSE.ordinal())) {
                                                        if (backGroundStatus == SampleMediaVTTSecured.ConversionStatus.INPAUSE.ordinal()) {
                                                            recorder.Stop(job.getFinalfileposition().getAbsolutePath());
                                                        } else {
                                                            recorder.Stop(job.getFinalfileposition().getAbsolutePath());
                                                        }
                                                    }
                                                } catch (NullPointerException e) {
                                                }
                                            }
                                            // Any job that still reports work in progress is
                                            // destroyed after the stop attempt.
                                            if (job.isWorkingProgress()) {
                                                job.destroy();
                                            }
                                        }
                                        // After the walk, the in-progress flags of all jobs are
                                        // reset in one call.
                                        AudioJob.ResetJobsWorkingProgress(RecordingList.this.getApplicationContext());
                                    }
                                })
                        .setNegativeButton(getString(R.string.no),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                AlertDialog alert = builder.create();
                alert.show();
                break;

            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }

        return retValue;
    }




    /**
     * Handles the results of the file chooser (import) and the folder chooser (save)
     */

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_FILE && resultCode == RESULT_OK) {
            // User has picked a file.
            final FileChooserResult result = FileChooserActivity.obtainResult(data);
            // The chosen folder is stored as lastImportFolder at once, so the next import starts
            // there even if this one is declined.
            app.prefs.edit().putString("lastImportFolder", result.folder).commit();
            final File sourceFile = new File(result.filePath);
            // Only files larger than 1000 bytes are offered for import; anything smaller gets the
            // import error dialog. A larger file that no longer exists gets no dialog at all.
            if (FileSizeUtil.sizeOf(sourceFile) > 1000) {
                if (sourceFile.exists()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(
                            getString(R.string.do_you_want_to_import_)
                                    + " " + sourceFile.getName() + " ?")
                            .setCancelable(true)
                            .setPositiveButton(R.string.si,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog, int id) {
                                            AudioJob job = new AudioJob(getApplicationContext(), null);
                                            job.setName(sourceFile.getName());
                                            // The parent folder with a trailing slash is compared
                                            // with app.defaultFolder, ignoring case. A file
                                            // already in the default folder is referenced, never
                                            // copied, even when the copy preference is on.
                                            String defaultpath = sourceFile.getParentFile().toString() + "/";
                                            boolean defaultPathCheck = defaultpath.equalsIgnoreCase(app.defaultFolder);
                                            if (app.prefs.getBoolean(
                                                    "prefs_copyimportfile", false) && !defaultPathCheck) {
                                                File newFile = new File(
                                                        app.prefs
                                                                .getString(
                                                                        "prefs_chooseFolder",
                                                                        app.defaultFolder),
                                                        sourceFile
                                                                .getName());
                                                AudioJob
                                                        .copyfile(
                                                                sourceFile,
                                                                newFile);
                                                job.setFinalfileposition(newFile);
                                            } else {
                                                // Referenced originals are marked
                                                // deletion-protected, the same rule importUris uses.
                                                job.setDeletionProtected(true);
                                                job.setFinalfileposition(sourceFile);
                                            }
                                            job.setImported(true);
                                            job.setBackGround(true);
                                            // Unlike importUris, the job is saved only once here,
                                            // and no in-progress flag is set.
                                            job.saveToDatabase(null);
                                            // The list is reloaded straight after the save, on the
                                            // UI thread that runs the dialog button.
                                            reloadList();

                                        }
                                    })

                            .setNegativeButton(getString(R.string.no),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                    AlertDialog alert = builder.create();
                    try {
                        alert.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.alert));
                builder.setMessage(getString(R.string.import_error));
                builder.setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                try {
                    alert.show();
                } catch (Exception e) {
                }
            }
        }

        // Save the recording into the chosen folder
        if (requestCode == REQUEST_FOLDER && resultCode == RESULT_OK) {
            // currentRecording was set by the save action before the chooser opened; it is copied
            // into the chosen folder and a success toast follows.
            final FolderChooserResult folderResult = FolderChooserActivity.obtainResult(data);
            File folder = new File(folderResult.path);
            currentRecording.copyFileToFolder(folder);
            app.showToastwithImage(getString(R.string.file_saved_successfully_), R.drawable.accept, true);
        }
        // super runs for every request code, after both branches.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Prompt a password field after choosing encrypt or decrypt operation
     */
    private void promptPasswordCrypt(final Boolean encrypt) {
        // Builds a password dialog for the first selected job. OK either stores an encrypted
        // password and encrypts the file, or checks the password and decrypts it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The job is taken from the first selected id when the prompt opens, not when OK is
        // pressed.
        final AudioJob job = AudioJob.getInstance(selectedIds.get(0), app.getApplicationContext());

        if (encrypt) {
            builder.setTitle(R.string.encrypt_file);
        } else {
            builder.setTitle(R.string.decrypt_file);
        }

        final EditText passwordField = new EditText(app.getApplicationContext());
        passwordField.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordField.setTextColor(Color.BLACK);
        // Masking comes from the transformation method.
        passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
        builder.setView(passwordField);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An empty password only shows a toast; nothing is encrypted or decrypted.
                if (passwordField.length() > 0) {
                    try {
                        if (encrypt) {
                            // The typed password is passed through CryptoUtil.encrypt and stored
                            // on the job before EncryptFile, so a later decrypt has a value to
                            // compare against.
                            job.setPasswordEncrypted(CryptoUtil.encrypt(passwordField.getText().toString()));
                            job.EncryptFile();
                        } else {
                            String stored = null;
                            String entered = null;
                            // The stored value is passed through CryptoUtil.decrypt and compared
                            // exactly, case-sensitively, with the typed text. A mismatch shows a
                            // toast and leaves the file as it is.
                            stored = CryptoUtil.decrypt(job.getPasswordEncrypted());
                            entered = passwordField.getText().toString();
                            if (stored.equals(entered)) {
                                job.DecryptFile();
                            } else {
                                Toast.makeText(app.getApplicationContext(), R.string.wrong_password_try_again_, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        // Any exception in either path is printed, and the dialog closes without a
                        // message.
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(app.getApplicationContext(),
                            R.string.please_insert_a_password_,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Purchase prompt that back or touch cannot dismiss. Yes opens the purchase list, brought to
     * the front if it is already in the task (REORDER_TO_FRONT), and No cancels.
     */
    private void showInAppDialog(int message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.si,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                Intent intent = new Intent(RecordingList.this, inappList.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                startActivity(intent);
                            }

                        }
                )
                .setNegativeButton(getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Queries the Formats rows that both support conversion and are marked preferred for
     * conversion, and returns their extensions in query order. On SQLException it prints the error
     * and returns null, which the convert dialog receives as its item list.
     */
    private CharSequence[] getConversionFormats(){

        DatabaseHelper dh = app.getDh();
        CharSequence[] returnFormats = null;
        try {
            // formats that support conversion and are preferred for conversion
            PreparedQuery<Formats> preparedQuery = dh.getFormatsDao().queryBuilder().where()
                    .eq(Formats.FIELD_SUPPORT_CONVERSION, true)
                    .and().eq(Formats.FIELD_PREFFORCONVERSION,true).prepare();

            List<Formats> formats = dh.getFormatsDao().query(preparedQuery);
            List<String> extensions = new ArrayList<String>();
            for(Formats f:formats){
                extensions.add(f.extension);
            }
            // The array is sized to the list, so toArray fills it in place.
            CharSequence[] csarray = new CharSequence[extensions.size()];
            returnFormats = extensions.toArray(csarray);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return  returnFormats;
    }


    public String getChooseFormat() {
        return chooseFormat;
    }

    public void setChooseFormat(String chooseFormat) {
        this.chooseFormat = chooseFormat;
    }

    /**
     * Utility method to call the delete record
     */
    public void delete() {
        // Asks for confirmation, then runs DeleteTask. On HONEYCOMB and later it is sent to the
        // shared THREAD_POOL_EXECUTOR so it runs alongside other tasks instead of waiting in the
        // serial queue.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    RecordingList.this);
            builder.setTitle(R.string.action_confirm);
            builder.setIcon(R.drawable.discard_img);
            builder.setMessage(R.string.do_you_wanto_to_delete_the_record)
                    .setCancelable(false)
                    .setPositiveButton(R.string.si,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                        new DeleteTask()
                                                .executeOnExecutor(
                                                        AsyncTask.THREAD_POOL_EXECUTOR);
                                    } else {
                                        new DeleteTask().execute(true);
                                    }

                                }
                            })
                    .setNegativeButton(getString(R.string.no),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.cancel();

                                }
                            });
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns the size of a file in megabytes.
     */

    private double sizeInMb(File file)
    {
        // For example, 3,145,728 bytes gives 3.0. Unlike convertBytesToMB, the result keeps the
        // fraction.
        return FileSizeUtil.sizeOf(file)/1024.0/1024.0;
    }
    /**
     * Same division as sizeInMb, but on a given count: 10,485,760 bytes gives 10.0.
     */
    private double bytesToMb(double bytes)
    {
        return bytes/1024.0/1024.0;
    }

    /**
     * Free bytes on external storage are the block size times the available blocks, both widened
     * to long before multiplying. For example, 4,096-byte blocks with 262,144 free give
     * 1,073,741,824 bytes, or 1024 MB; integer division drops any remainder.
     */
    public long megabytesAvailable() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long bytesAvailable = (long)stat.getBlockSize() *(long)stat.getAvailableBlocks();
        return bytesAvailable / (1024 * 1024);
    }
    /**
     * Whole megabytes, rounded down: 1,572,864 bytes gives 1. The divisor 1024*1024 is the int
     * 1,048,576, which fits without overflow.
     */
    public long convertBytesToMB(long bytes)
    {
        return bytes / (1024 * 1024);
    }

    /**
     * Integrates ShareActionProvider support for sharing multiple audio files
     */
    private void prepareShareIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("audio/*");
        shareActionProvider.setShareIntent(intent);
    }

    /**
     *Innerclass for action mode
     */

    public class ActionModeCallback implements ActionMode.Callback {

        ShareActionProvider shareProvider;
        /**
         * Intent built by buildShareIntent when the mode opens; the share-target listener replaces
         * its EXTRA_STREAM list with the current selection.
         */
        private Intent shareIntent;

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Sets up the contextual bar: inflates its menu, assigns each menu field of the
            // activity, applies the purchase gates and attaches the share provider.
            MenuInflater inflater = mode.getMenuInflater();
            // The first title is only the checked count; the listeners later append the "selected"
            // text.
            mode.setTitle(listView.getCheckedItemCount()+"");
            inflater.inflate(R.menu.contextual_menu_recording_list, menu);
            // Each item is looked up here and kept in an activity field; the tap and long-press
            // listeners rely on this having run before they toggle them.
            deleteMenu = menu.findItem(R.id.menu_delete);
            convertMenu=menu.findItem(R.id.convert_menu);
            mixMenu = menu.findItem(R.id.menu_mix);
            mergeMenu = menu.findItem(R.id.menu_merge);
            recordMenu = menu.findItem(R.id.record_menu);
            openMenu = menu.findItem(R.id.open_menu);
            externalPlayerMenu = menu.findItem(R.id.extplayer_menu);
            saveMenu = menu.findItem(R.id.save_menu);
            duplicateMenu = menu.findItem(R.id.duplicate_menu);
            deleteNoteMenu = menu.findItem(R.id.deletenote_menu);
            // Backup starts enabled; outside developer builds the purchase check below may turn it
            // off.
            backupCloudMenu = menu.findItem(R.id.backupcloud_menu).setEnabled(true);
            encryptMenu = menu.findItem(R.id.encrypt_menu);
            decryptMenu = menu.findItem(R.id.decrypt_menu);
            openVoiceMenu = menu.findItem(R.id.opnvoice_menu);
            deleteVttMenu = menu.findItem(R.id.deleteVTT_menu);
            AudioJob job = new AudioJob();
            // Outside developer builds, encrypt and decrypt, cloud backup and open-voice are
            // enabled only when the matching SKU is in app.purchasedSkus. In developer builds the
            // items keep the state set by the menu resource.
            if (!Developers.isDevelopers()) {
                if (app.purchasedSkus.contains(getString(R.string.inapp_encryption_sku))) {
                    encryptMenu.setEnabled(true);
                    decryptMenu.setEnabled(true);
                }else{
                    encryptMenu.setEnabled(false);
                    decryptMenu.setEnabled(false);
                }
                if (app.purchasedSkus.contains(getString(R.string.inapp_backup_sku))) {
                    backupCloudMenu.setEnabled(true);
                }else{
                    backupCloudMenu.setEnabled(false);
                }
                if (app.purchasedSkus.contains(getString(R.string.inapp_voicetotext_sku))) {
                    openVoiceMenu.setEnabled(true);
                }else{
                    openVoiceMenu.setEnabled(false);
                }
            }
            // The provider's view, on the share item, lists the programs that take the selection.
            shareActionProvider = new ShareActionProvider(RecordingList.this);
            if (shareActionProvider != null) {
                // The provider keeps its share history under this file name and uses it to rank
                // targets by past use.
                shareActionProvider.setShareHistoryFileName("editor_audio");
                // The first intent lists the files selected when the mode opened.
                shareActionProvider.setShareIntent(buildShareIntent());
                shareActionProvider
                        .setOnShareTargetSelectedListener(new ShareActionProvider.OnShareTargetSelectedListener() {
                            @Override
                            public boolean onShareTargetSelected(ShareActionProvider source, Intent intent) {
                                // Before the chosen target gets the intent, each selected job is
                                // marked shared and saved, and its file URI is collected. This way
                                // selections made after the mode opened are included.
                                ArrayList<Uri> audioUris = new ArrayList<Uri>();
                                for (int i = 0; i < selectedIds.size(); i++) {
                                    AudioJob job = AudioJob.getInstance(selectedIds.get(i), RecordingList.this);
                                    job.setShared(true);
                                    job.saveToDatabase(job.get_id());
                                    audioUris.add(Uri.fromFile(new File(job.getFinalfileposition()
                                            .getAbsolutePath())));
                                }
                                ArrayList<Uri> streamList = shareIntent
                                        .getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                                streamList.clear();
                                streamList.addAll(audioUris);
                                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                                        audioUris);
                                return false;
                            }
                        });
                // The provider's view becomes the share item's action view.
                menu.findItem(R.id.share_menu).setActionView(shareActionProvider.onCreateActionView());
            } else {
                System.out.println("ShareActionProvider" + shareActionProvider);
                Log.e("Recordinglist", "Shareactionprovider not intialized");
            }

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // The menu state is managed by the tap and long-press listeners rather than here.
            return true;
        }

        /**
         * Builds one file URI per selected id from each job's final file. A job that throws is
         * printed and skipped, and the remaining files are still listed. The result is also kept
         * in shareIntent.
         */
        private Intent buildShareIntent() {
            shareIntent = new Intent();
            ArrayList<Uri> audioUris = new ArrayList<Uri>();
            for (int i = 0; i < selectedIds.size(); i++) {
                try {
                    AudioJob job = AudioJob.getInstance(selectedIds.get(i), RecordingList.this);
                    audioUris.add(Uri.fromFile(new File(job.getFinalfileposition()
                            .getAbsolutePath())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, audioUris);
            shareIntent.setType("audio/*");
            return shareIntent;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

            // Every row is unchecked, whether the mode closed through back, an action or the last
            // uncheck. selectedIds is not cleared here.
            for (int i = 0; i < listView.getCount(); i++) {
                listView.setItemChecked(i, false);
            }
            // actionMode is set to null only when this mode is still the current one, so a newer
            // mode is not dropped.
            if (mode == actionMode) {
                actionMode = null;
            }
        }
    // Returns the preferred backup services, or null if none is set
        public ArrayList<String> getPrefenceBackupService(){
            // The preference holds comma-separated names: "a,b" gives ["a", "b"]. An empty string
            // counts as unset, and spaces around names are kept.
            String prefereBackupService = null;
            prefereBackupService = app.prefs.getString("prefs_backup_prefereedService", null);
            String[] prefereService = null;
                 if (prefereBackupService != null && !"".equals(prefereBackupService)){
                     prefereService=prefereBackupService.split(",");
                 }else{
                     return null;
                 }
            return new ArrayList<String>(Arrays.asList(prefereService));
        }

        @Override
        public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
            // Handles one contextual action. Actions that do not return early fall through to the
            // common close-and-uncheck at the end.
            MediaGain gain = new MediaGain(app.getApplicationContext());
            switch (item.getItemId()) {
                case R.id.menu_delete:
                    // Only asks for confirmation. The mode is closed at the end of this method
                    // before the answer arrives, and selectedIds is left intact for DeleteTask.
                    delete();
                    break;
                case R.id.convert_menu:
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            RecordingList.this);
                    builder.setTitle(R.string.choose_the_format);
                    final CharSequence[] formatNames = getConversionFormats();
                    // The neutral button opens FormatsActivity with showConversionFormats set to
                    // true.
                    builder.setNeutralButton(R.string.manage_more_formats, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(RecordingList.this, FormatsActivity.class);
                            intent.putExtra("showConversionFormats",true);
                            startActivity(intent);
                        }
                    });
                    builder.setItems(formatNames,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    if (formatNames[which].equals(getString(R.string.buy_more_formats))) {
                                        Intent intent = new Intent(RecordingList.this, inappList.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                        startActivity(intent);
                                    } else {
                                        // The picked extension is stored first; queueConversions
                                        // then reads it through getChooseFormat.
                                        setChooseFormat(formatNames[which].toString());
                                        ArrayList<ConversionTask> conversions = new ArrayList<ConversionTask>();
                                        // Encrypted selections are left out of the conversion
                                        // without a message.
                                        for (int i = 0; i < selectedIds.size(); i++) {
                                            AudioJob currentRecording = AudioJob.getInstance(selectedIds.get(i), app.getApplicationContext());
                                                // don't convert if it is encrypted
                                                if(!currentRecording.isEncrypted()){
                                                    try {
                                                        ConversionTask work = new ConversionTask();
                                                        work.job = currentRecording;
                                                        conversions.add(work);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                        }
                                        // Conversions are queued only with more than 20 MB free on
                                        // external storage; exactly 20 MB is refused with an error
                                        // dialog, and nothing is queued.
                                        if (megabytesAvailable() > 20) {
                                            if (conversions.size() > 0) {
                                                queueConversions(conversions, getChooseFormat());

                                            }
                                        } else {
                                            new AlertDialog.Builder(RecordingList.this)
                                                    .setTitle(getString(R.string.app_name))
                                                    .setIcon(R.mipmap.ic_launcher)
                                                    .setCancelable(false).setMessage(getString(R.string.memory_error_convert))
                                                    .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {

                                                        }
                                                    }).create().show();
                                        }
                                    }
                                }

                                // For each task, an output job in the chosen format is created,
                                // saved and flagged in progress before it joins the ConvertQueue,
                                // so its row stays in the list while the file is produced.
                                private void queueConversions(
                                        ArrayList<ConversionTask> conversions, String chooseFormat) {
                                    ConvertQueue queue = new ConvertQueue(RecordingList.this);
                                    for (ConversionTask r : conversions) {
                                        r.format = chooseFormat;
                                        AudioJob curr = new AudioJob(app.getApplicationContext(), r.format);
                                        curr.saveToDatabase(null);
                                        curr.setWorkingProgress(true);
                                        r.output = curr;
                                        try {
                                        queue.addToQueue(r);
                                        } catch (FileNotFoundException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });

                    // The dialog is shown after both listeners are attached.
                    builder.show();
                    break;
                case R.id.menu_mix:
                    // The mode is closed first, which clears the grid checks, but selectedIds
                    // keeps the ids used below.
                    mode.finish();
                    // Exactly two selections can be mixed without a purchase; more than two need
                    // the mix SKU; with fewer than two the mix action does nothing.
                    if (selectedIds.size() == 2) {
                        MixRequest request = new MixRequest();
                        int[] selected = new int[selectedIds.size()];
                        for (int i = 0; i < selectedIds.size(); i++) {
                            selected[0] = Integer.parseInt(selectedIds.get(i));
                            AudioJob currentRecording = AudioJob.getInstance(selectedIds.get(i), app.getApplicationContext());
                            if (!currentRecording.isEncrypted()) {
                                // Encrypted recordings are left out of the sources but still
                                // counted in totalSize.
                                request.sources.add(currentRecording);
                                request.multiTrack = true;
                            }

                            totalSize += currentRecording.getSize();
                        }
                        // The free-space test compares whole megabytes. convertBytesToMB divides by
                        // 1024*1024, so a totalSize of 52,428,800 gives 50, and the mix goes ahead
                        // only with at least 51 MB free. Encrypted recordings are left out of the
                        // sources but still counted in totalSize.
                        if (megabytesAvailable() > convertBytesToMB(totalSize)) {
                            totalSize = 0L;
                            // At least two unencrypted sources are required. For example, two
                            // selections with one encrypted get the minimum-two toast instead.
                            if (request.sources.size() > 1) {
                                request.operation = "Mix";
                                // The request goes to MixJobQueue with operation "Mix", and the
                                // list is reloaded so the new job shows.
                                new MixJobQueue(RecordingList.this).addItem(request);
                                reloadList();
                            } else {
                                Toast.makeText(RecordingList.this,
                                        getString(R.string.minimum_2_records_to_mix),
                                        Toast.LENGTH_LONG).show();
                            }
                            // Returning here skips the shared close-and-uncheck at the end, which
                            // the earlier mode.finish already covered.
                            return true;
                        } else {
                            totalSize = 0L;
                            new AlertDialog.Builder(RecordingList.this)
                                    .setTitle(getString(R.string.app_name))
                                    .setIcon(R.mipmap.ic_launcher)
                                    .setCancelable(false).setMessage(getString(R.string.memory_error_mix))
                                    .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    }).create().show();
                        }
                    } else if (selectedIds.size() > 2) {
                        // With more than two selections, the mix SKU must have been purchased;
                        // otherwise the purchase prompt is shown.
                        if (app.purchasedSkus.size() > 0 && app.purchasedSkus.contains(getString(R.string.inapp_mix_sku))) {

                                MixRequest request = new MixRequest();
                                for (int i = 0; i < selectedIds.size(); i++) {
                                    AudioJob currentRecording = AudioJob.getInstance(selectedIds.get(i), app.getApplicationContext());
                                    if (!currentRecording.isEncrypted()) {
                                        request.sources.add(currentRecording);
                                    }
                                    totalSize += currentRecording.getSize();
                                }
                                // multiTrack is set once after the loop here, whether or not any
                                // source was added.
                                request.multiTrack = true;
                                if (megabytesAvailable() > convertBytesToMB(totalSize)) {
                                    totalSize = 0L;
                                    if (request.sources.size() > 1) {
                                        request.operation = "Mix";
                                        new MixJobQueue(RecordingList.this).addItem(request);

                                        reloadList();
                                    } else {
                                        Toast.makeText(RecordingList.this,
                                                getString(R.string.minimum_2_records_to_mix),
                                                Toast.LENGTH_LONG).show();
                                    }
                                    return true;
                                } else {
                                    totalSize = 0L;
                                    new AlertDialog.Builder(RecordingList.this)
                                            .setTitle(getString(R.string.app_name))
                                            .setIcon(R.mipmap.ic_launcher)
                                            .setCancelable(false).setMessage(getString(R.string.memory_error_mix))
                                            .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            }).create().show();
                                }
                        } else {
                            showInAppDialog(R.string.askfor_mixplugin);
                        }
                    }
                    break;

                case R.id.menu_merge:
                    mode.finish();
                    // Merge takes any count above one, needs no purchase, and uses the same
                    // free-space check and minimum of two unencrypted sources, with operation
                    // "Merge".
                    if (selectedIds.size() > 1) {
                            MixRequest request = new MixRequest();
                            for (int i = 0; i < selectedIds.size(); i++) {
                                AudioJob currentRecording = AudioJob.getInstance(selectedIds.get(i), app.getApplicationContext());
                                if (!currentRecording.isEncrypted()) {
                                request.sources.add(currentRecording);
                                }
                                totalSize += currentRecording.getSize();
                            }
                            if (megabytesAvailable() > convertBytesToMB(totalSize)) {
                                totalSize = 0L;
                                if (request.sources.size() > 1) {
                                    request.operation = "Merge";
                                    new MixJobQueue(RecordingList.this).addItem(request);
                                    reloadList();

                                } else {
                                    Toast.makeText(app.getApplicationContext(), getString(R.string.minimum_2_records_to_merge), Toast.LENGTH_LONG).show();
                                }
                                return true;
                            } else {
                                totalSize = 0L;
                                new AlertDialog.Builder(RecordingList.this)
                                        .setTitle(getString(R.string.app_name))
                                        .setIcon(R.mipmap.ic_launcher)
                                        .setCancelable(false).setMessage(getString(R.string.memory_error_merge))
                                        .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        }).create().show();
                            }
                    }
                    break;
                case R.id.record_menu:

                    // Refused while either app.recorderActive or app.backgroundRecorderActive is
                    // true.
                    if (app.recorderActive == true || app.backgroundRecorderActive == true) {
                        Toast.makeText(app.getApplicationContext(), getString(R.string.Recorder_is_running_please_stop_it), Toast.LENGTH_SHORT).show();
                    } else {
                        AudioJob job = AudioJob.getInstance(selectedIds.get(0), RecordingList.this);
                        if (job != null) {
                            int id = Integer.parseInt(job.get_id());
                            // A file MediaGain does not accept as audio gets a toast and returns
                            // false, so the mode stays open.
                            if (!gain.checkIfAudioFile(job.getFinalfileposition())) {
                                Toast.makeText(app.getApplicationContext(),
                                        R.string.this_effect_is_applicable_only_for_audio_files, Toast.LENGTH_SHORT).show();
                                return false;
                            } else {
                                // The job id is passed through app.editJobId with app.editFromList
                                // set to true. MainActivity is started with CLEAR_TOP and
                                // SINGLE_TOP so an instance already in the task is reused.
                                final Intent i = new Intent();
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                app.editFromList = true;
                                app.editJobId = String.valueOf(id);
                                i.setClass(app.getApplicationContext(),
                                        MainActivity.class);
                                startActivity(i);
                            }
                        } else {
                            return true;
                        }
                    }

                    break;
                case R.id.open_menu:
                    // Opens NotesActivity for the first selected job, passing its id in the ID
                    // extra.
                    Intent notesIntent = new Intent( getApplicationContext(), NotesActivity.class);
                    notesIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    notesIntent.putExtra("ID", AudioJob.getInstance(selectedIds.get(0), RecordingList.this).get_id());
                    startActivity(notesIntent);
                    lastAction = "Done";
                    break;

                case R.id.extplayer_menu:
                    Intent intent = new Intent();
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    AudioJob playJob = AudioJob.getInstance(selectedIds.get(0), RecordingList.this);
                    File file = new File(playJob.getFinalfileposition().getAbsolutePath());
                    intent.setDataAndType(Uri.fromFile(file), "audio/*");
                    startActivity(intent);
                    break;

                case R.id.save_menu:

                    // currentRecording is set before the chooser opens and is read in
                    // onActivityResult under REQUEST_FOLDER.
                    FolderChooserConfig config = new FolderChooserConfig();
                    config.title = getString(R.string.save_recording);
                    currentRecording = AudioJob.getInstance(selectedIds.get(0), RecordingList.this);
                    startActivityForResult(FolderChooserActivity.createIntent(RecordingList.this, config), REQUEST_FOLDER);
                    break;

                case R.id.duplicate_menu:

                    // The duplicate task runs on the shared pool on HONEYCOMB and later, as delete
                    // does.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new DuplicateTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        new DuplicateTask().execute(true);
                    }
                    break;
                case R.id.backupcloud_menu:
                    // Backup needs BackupPrefs.BACKUP_ENABLED and at least one preferred service.
                    // Each selected job is added to the backup table; an SQLException for one job
                    // is printed and the others are still added.
                    if(app.prefs.getBoolean(BackupPrefs.BACKUP_ENABLED,false)){
                        if (getPrefenceBackupService() != null){
                            for (int i = 0; i < selectedIds.size(); i++) {
                                AudioJob backupJob = AudioJob.getInstance(selectedIds.get(i), RecordingList.this);
                                Backup backup = new Backup(RecordingList.this);
                                try {
                                    backup.SaveToDatabase(backupJob);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }

                            }
                            Toast.makeText(RecordingList.this, R.string.recordings_sent_to_the_backup_queeue, Toast.LENGTH_LONG).show();
                        }
                        else
                        {
                            Toast.makeText(RecordingList.this, getString(R.string.Please_set_a_prefered_backup_service), Toast.LENGTH_LONG).show();
                        }
                    }else{
                        Toast.makeText(RecordingList.this, R.string.backup_service_not_enabled_please_fix_in_options, Toast.LENGTH_LONG).show();
                    }
                    break;
                //Using crypt
                case R.id.encrypt_menu:
                    // selectedId is written before the purchase check, so it changes even when the
                    // prompt is not shown.
                    selectedId = selectedIds.get(0);
                    if (app.purchasedSkus.size() > 0 && app.purchasedSkus.contains(getString(R.string.inapp_encryption_sku))) {
                            try {
                                promptPasswordCrypt(true);
                                decryptMenu.setEnabled(true);


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                    } else {
                        showInAppDialog(R.string.askfor_encryption);
                    }
                    break;
                case R.id.decrypt_menu:
                    selectedId = selectedIds.get(0);
                    // Decrypt uses the same purchase gate as encrypt.
                    if (app.purchasedSkus.size() > 0 && app.purchasedSkus.contains(getString(R.string.inapp_encryption_sku))) {
                            try {
                                promptPasswordCrypt(false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                    } else {
                        showInAppDialog(R.string.askfor_encryption);
                    }
                    break;
                case R.id.opnvoice_menu:
                    currentRecording = AudioJob.getInstance(selectedIds.get(0), RecordingList.this);
                    // Opens the viewer with the job id only when a transcript exists; otherwise a
                    // toast.
                    if (currentRecording.isVoiceToText()) {
                        Intent intentVTT = new Intent(RecordingList.this, VoiceToTextViewer.class);
                        intentVTT.putExtra("id", currentRecording.get_id());
                        startActivity(intentVTT);
                    } else {
                        Toast.makeText(RecordingList.this, R.string.this_record_has_not_already_converted_to_text, Toast.LENGTH_SHORT)
                                .show();
                    }
                    break;
                case R.id.deleteVTT_menu:
                    // DetailActivity.hasVoiceToText is cleared. Each selected job with a
                    // transcript then gets an empty text and a cleared flag, saved under its own
                    // id; jobs without one are left untouched.
                    DetailActivity.hasVoiceToText=false;
                    for (int k = 0; k < selectedIds.size(); k++) {
                        AudioJob job = AudioJob.getInstance(selectedIds.get(k), RecordingList.this);
                        if (job.isVoiceToText()) {
                            job.setVoiceToText("");
                            job.setIsVoiceToText(false);
                            job.saveToDatabase(job.get_id());
                        }
                    }
                    break;
                    case R.id.deletenote_menu:
                        // For each selected id, all notes of that job are deleted through
                        // DeleteAllByIdJob.
                        for(String selectedId:selectedIds) {
                            notes.DeleteAllByIdJob(Long.valueOf(selectedId));
                            Notes note = new Notes();
                            note.setIdRecord(Long.valueOf(selectedId));
                            note.setNote("");
                            try {
                                notes.SaveToDatabase();
                                lastAction = "delete";
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }


                break;


            default:
                break;
            }

            // Every action that does not return early ends here: the mode is closed and all rows
            // are unchecked.
            mode.finish();
            for (int i = 0; i < listView.getCount(); i++) {
                listView.setItemChecked(i, false);
            }
            return true;
        }


    } //actionmode class ends

    /**
     * Innerclass for deleting records from Async task
     */

    class DeleteTask extends AsyncTask<Boolean, Integer, Boolean> {

        /**
         * Created in onPreExecute and dismissed in onPostExecute, both on the UI thread.
         */
        private ProgressDialog progressDialog = null;

        @Override
        protected void onProgressUpdate(Integer... values) {
            progressDialog.setProgress(values[0]);
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            // busy is set before anything is deleted, so the observer ignores the resulting
            // changes until onPostExecute.
            busy = true;
            progressDialog = new ProgressDialog(RecordingList.this);
            progressDialog.setTitle(R.string.delete_all);
            progressDialog.setIcon(R.drawable.ic_action_discard);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            // The maximum is the number of selected ids. Progress advances only for jobs actually
            // deleted, so a kept background track leaves the bar short of full.
            progressDialog.setMax(selectedIds.size());
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                }
            }

            // Sends a media-scanner broadcast for the external storage root after the deletions.
            app.sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                    .parse("file://"
                            + Environment.getExternalStorageDirectory())));
            // The list is reloaded once, before busy is cleared.
            reloadList();
            busy = false;
            super.onPostExecute(result);
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {

            int count = listView.getCount();
            for (int p = 0; p < selectedIds.size(); p++) {
                AudioJob job = AudioJob.getInstance(selectedIds.get(p), RecordingList.this.app.getApplicationContext());
                if (job != null) {
                    AudioJob lastJob = currentRecording;
                }
                try {
                    // The job whose name equals MainActivity.backgroundTrackName is kept, and a
                    // toast is posted on the UI thread. An exception for one job is printed and
                    // the loop moves on.
                    if (MainActivity.backgroundTrackName.equals(job.getName())) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(RecordingList.this.app.getApplicationContext(), getString(R.string.remove_background), Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        // Removal order: tags first, then the media records found by id and file
                        // path, then the job itself.
                        tags.DeleteAllByIdJob(Long.valueOf(job.get_id()));
                        mediaHelper.deleteJobId(job.get_id(), job.getFinalfileposition().getAbsolutePath());
                        job.destroy();
                        publishProgress(p + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
    }

    /**
     * Inner class for duplicating audio records.
     */

    class DuplicateTask extends AsyncTask<Boolean, Integer, Boolean> {

        private ProgressDialog progressDialog = null;

        @Override
        protected void onProgressUpdate(Integer... values) {
            progressDialog.setProgress(values[0]);
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The dialog is dismissed and the list reloaded only if the dialog is still showing;
            // exceptions from either are dropped.
            super.onPostExecute(result);
            {
                if ((progressDialog != null && progressDialog.isShowing())) {

                    try {
                        progressDialog.dismiss();
                        reloadList();
                    } catch (Exception e) {
                    }
                }
            }
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(RecordingList.this);

            progressDialog.setTitle(R.string.duplicate_record);
            progressDialog
                    .setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            // One step per selected id.
            progressDialog.setMax(selectedIds.size());
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {

            for (int p = 0; p < selectedIds.size(); p++) {
                AudioJob job = AudioJob.getInstance(
                        selectedIds.get(p), RecordingList.this);
                // A recording is duplicated only when at least 20 MB is free and its size in MB is
                // below the free space. For example, a 30 MB file with 25 MB free gets the alert
                // on the UI thread and no copy.
                double recSize = bytesToMb(job.getSize());
                   long mbSize =  CryptoUtil.getAvailableSpaceInMB();
                if(mbSize >=20 && recSize < mbSize) {
                    job.duplicateJob();
                } else {
                    RecordingList.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new AlertDialog.Builder(RecordingList.this)
                                    .setTitle(getString(R.string.app_name))
                                    .setIcon(R.mipmap.ic_launcher)
                                    .setCancelable(false)
                                    .setMessage(getString(R.string.memory_error_duplicate))
                                    .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .create().show();
                        }
                    });
                }
                // Progress advances for each id, whether it was copied or not.
                publishProgress(p + 1);
            }
                // The selection is emptied on the worker thread after the loop.
                selectedIds.clear();
            return true;
        }
    }

    /**
     * Innerclass that refreshes the jobs data in the background
     */
    public class RefreshTask extends AsyncTask<Boolean, Integer, Boolean> {

        private ProgressDialog progressDialog = null;

        @Override
        protected void onPreExecute() {

            // Shows an indeterminate dialog that neither back nor a touch outside can dismiss
            // while the refresh runs.
            progressDialog = ProgressDialog
                    .show(RecordingList.this, getString(R.string.app_name),
                            getString(R.string.refreshing_data_), true);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // If the dialog's window is no longer attached, dismiss can throw
            // IllegalArgumentException; it is printed here.
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

            super.onPostExecute(result);

        }

        @Override
        protected Boolean doInBackground(Boolean... params) {

            // The refresh runs off the UI thread.
            AudioJob.RefreshJobsData(app.getApplicationContext());

            return true;
        }
    }


    /**
     * Reloads the list when the working-progress URI is notified. Because of the Handler created
     * in onCreate, it runs on the main thread.
     */
    class ContentChangeObserver extends ContentObserver {

        public ContentChangeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            // Notifications that arrive while DeleteTask runs are dropped; DeleteTask reloads once
            // when it finishes.
            if (!busy) {
                reloadList();

            }
            super.onChange(selfChange);
        }
    }

}
