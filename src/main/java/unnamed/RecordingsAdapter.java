package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.text.format.Formatter;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.evvitor.editor.R;

/**
 * Rows of the recordings list: the name, the date and size, the audio line (sample rate, bitrate,
 * precision), and the loading progress while the recording is work in progress.
 */
public class RecordingsAdapter extends SimpleCursorAdapter {

    public RecordingsAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(R.id.recordingName)).setText(text(cursor, "Name"));
        ((TextView) view.findViewById(R.id.info)).setText(text(cursor, "date") + ", "
                + Formatter.formatFileSize(context, cursor.getLong(cursor.getColumnIndex("size"))));
        ((TextView) view.findViewById(R.id.infoAudio)).setText(text(cursor, "samplesrate") + " Hz, "
                + text(cursor, "avgBiteateKbps") + " kbps, " + text(cursor, "precision") + " bit");
        boolean working = cursor.getInt(cursor.getColumnIndex("isWorkingProgress")) > 0;
        view.findViewById(R.id.loadingProgress).setVisibility(working ? View.VISIBLE : View.GONE);
    }

    private static String text(Cursor cursor, String column) {
        String value = cursor.getString(cursor.getColumnIndex(column));
        return value == null ? "" : value;
    }
}
