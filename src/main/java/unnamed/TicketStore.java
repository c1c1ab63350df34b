/*
 * Keeps the help desk's local SQLite data in three tables: tickets under the server's ids, their
 * messages, and the retry queue of serialized requests. Callers share one instance per application
 * context through get. addTicket writes a ticket and its first message together, then notifies
 * TICKETS_URI, which the tickets loader watches. The query methods return cursors that the caller
 * must close.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * The local store of the help desk: the tickets the server took with their ids, their messages,
 * and the queue of requests waiting to be sent again.
 */
public class TicketStore extends SQLiteOpenHelper {
    /** Notified when a ticket is stored. */
    public static final Uri TICKETS_URI = Uri.parse("content://com.ralrolor.mobihelp/tickets");
    private static TicketStore instance;
    private final Context context;

    private TicketStore(Context context) {
        super(context, "mobihelp.db", null, 1);
        this.context = context;
    }

    public static synchronized TicketStore get(Context context) {
        // The instance is rebuilt only when a different application context arrives; because the
        // comparison uses getApplicationContext, any activity of the same app reuses it.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new TicketStore(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The ticket _id is not autoincremented: it holds the id the server returned.
        db.execSQL("CREATE TABLE tickets (_id INTEGER PRIMARY KEY, description TEXT, created_at INTEGER)");
        db.execSQL("CREATE TABLE messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, ticket_id INTEGER, body TEXT, created_at INTEGER)");
        db.execSQL("CREATE TABLE retry_queue (_id INTEGER PRIMARY KEY AUTOINCREMENT, message TEXT, type TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * A ticket the server took, under its id; its text is the conversation's first message.
     */
    public void addTicket(long id, String description, long createdAt) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues ticket = new ContentValues();
        ticket.put("_id", id);
        ticket.put("description", description);
        ticket.put("created_at", createdAt);
        // Replacing on conflict keeps one ticket row per id, while the message insert below adds a
        // row on each call: adding ticket 5 twice leaves one ticket with two messages.
        db.insertWithOnConflict("tickets", null, ticket, SQLiteDatabase.CONFLICT_REPLACE);
        ContentValues message = new ContentValues();
        message.put("ticket_id", id);
        message.put("body", description);
        message.put("created_at", createdAt);
        db.insert("messages", null, message);
        // Observers of TICKETS_URI, such as the cursor of TicketsCursorLoader, reload.
        context.getContentResolver().notifyChange(TICKETS_URI, null);
    }

    public boolean hasTickets() {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "tickets") > 0;
    }

    /**
     * Newest first.
     */
    public Cursor queryTickets() {
        // Tickets created in the same millisecond are ordered with the higher id first.
        return getReadableDatabase().query("tickets", new String[] {"_id", "description", "created_at"},
                null, null, null, null, "created_at DESC, _id DESC");
    }

    public Map<Long, Integer> countMessages() {
        Map<Long, Integer> counts = new HashMap<Long, Integer>();
        // Tickets without messages get no entry, so callers treat a missing key as 0.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT ticket_id, COUNT(*) FROM messages GROUP BY ticket_id", null)) {
            while (cursor.moveToNext()) {
                counts.put(cursor.getLong(0), cursor.getInt(1));
            }
        }
        return counts;
    }

    public Cursor queryMessages(long ticketId) {
        return getReadableDatabase().query("messages", new String[] {"_id", "body", "created_at"},
                "ticket_id = ?", new String[] {Long.toString(ticketId)}, null, null, "_id");
    }
}
