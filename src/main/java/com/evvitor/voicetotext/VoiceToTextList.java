package com.evvitor.voicetotext;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.evvitor.editor.R;
import com.evvitor.editor.db.RecordsContentProvider;

/**
 * The recordings that have voice text; a row opens its text in VoiceToTextViewer.
 */
public class VoiceToTextList extends AppCompatActivity {

    private Cursor cursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_list);
        cursor = getContentResolver().query(RecordsContentProvider.CONTENT_URI, new String[]{"_id", "Name"},
                "isVoiceToText=?", new String[]{"1"}, "Name");
        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, cursor,
                new String[]{"Name"}, new int[]{android.R.id.text1}, 0));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(VoiceToTextList.this, VoiceToTextViewer.class)
                        .putExtra("id", String.valueOf(id)));
            }
        });
    }

    @Override
    protected void onDestroy() {
        cursor.close();
        super.onDestroy();
    }
}
