/*
 * Shows the details of one recording, looked up by the _id given in the intent extra "ID" through
 * the records content provider. It fills the name, date, duration, size and format views from that
 * row, and sets the shared hasVoiceToText flag that decides whether the voice text view is shown.
 */
package com.evvitor.editor;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.evvitor.editor.db.RecordsContentProvider;

/**
 * Details of the recording of the extra "ID": name, date, duration, size and format.
 */
public class DetailActivity extends AppCompatActivity {

    /**
     * Whether the recording shown has voice text; the list clears it when it deletes voice text.
     */
    public static boolean hasVoiceToText = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        // The projection fixes the column indexes read below: 0 name, 1 date, 2 duration, 3 size,
        // 4 extension, 5 isVoiceToText.
        Cursor cursor = getContentResolver().query(RecordsContentProvider.CONTENT_URI,
                new String[]{"Name", "date", "duration", "size", "extension", "isVoiceToText"},
                "_id=?", new String[]{getIntent().getStringExtra("ID")}, null);
        // With no matching row the views keep their layout text, and hasVoiceToText keeps whatever
        // value it last had. Duration is read as milliseconds and cut to whole seconds: 125000
        // becomes 125, which formatElapsedTime shows as "02:05".
        if (cursor.moveToFirst()) {
            ((TextView) findViewById(R.id.detailName)).setText(cursor.getString(0));
            ((TextView) findViewById(R.id.detailDate)).setText(getString(R.string.detail_date, cursor.getString(1)));
            ((TextView) findViewById(R.id.detailDuration)).setText(getString(R.string.detail_duration,
                    DateUtils.formatElapsedTime(cursor.getLong(2) / 1000)));
            ((TextView) findViewById(R.id.detailSize)).setText(getString(R.string.detail_size,
                    Formatter.formatFileSize(this, cursor.getLong(3))));
            ((TextView) findViewById(R.id.detailFormat)).setText(getString(R.string.detail_format, cursor.getString(4)));
            // This flag is static, so it stays after the screen closes and holds the value of the
            // last recording shown.
            hasVoiceToText = cursor.getInt(5) > 0;
            findViewById(R.id.detailVoiceText).setVisibility(hasVoiceToText ? View.VISIBLE : View.GONE);
        }
        // The cursor is closed here, after every column has been read into the views.
        cursor.close();
    }
}
