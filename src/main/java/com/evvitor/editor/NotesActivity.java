/*
 * Shows the notes stored for the recording whose _id comes in the intent extra "ID", and adds new
 * notes. The id is parsed once in onCreate and used both to load the notes and to link new ones.
 * After a save succeeds, the input field is cleared and the list is reloaded.
 */
package com.evvitor.editor;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.evvitor.editor.db.Notes;

import java.sql.SQLException;

import unnamed.AudioJob;

/**
 * The notes of the recording of the extra "ID", and a field to add one.
 */
public class NotesActivity extends AppCompatActivity {

    private long idRecord;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes);
        String id = getIntent().getStringExtra("ID");
        // Throws if the extra is missing or is not a number, so the screen needs a numeric "ID".
        idRecord = Long.parseLong(id);
        setTitle(AudioJob.getInstance(id, this).getName());
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.list)).setAdapter(adapter);
        findViewById(R.id.addNote).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNote();
            }
        });
        // This is the first load. addNote calls showNotes again after each save.
        showNotes();
    }

    private void showNotes() {
        // The list is cleared before refilling, so repeated loads do not add duplicate rows.
        adapter.clear();
        for (Notes note : new Notes(this).getListbyJobId(idRecord)) {
            adapter.add(note.getNote());
        }
    }

    private void addNote() {
        EditText field = (EditText) findViewById(R.id.noteText);
        // Text is trimmed first, so input made only of spaces counts as empty and is refused.
        String text = field.getText().toString().trim();
        if (text.length() == 0) {
            Toast.makeText(this, R.string.note_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // This is a fresh, unsaved note, so SaveToDatabase inserts it rather than updating an
        // existing one.
        Notes note = new Notes(this);
        note.setIdRecord(idRecord);
        note.setNote(text);
        try {
            note.SaveToDatabase();
            // The field is cleared and the list reloaded only after the save succeeds. On failure
            // the typed text stays in the field.
            field.setText("");
            showNotes();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
