package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ralrolor.mobihelp.service.MobihelpService;

/**
 * The queue of requests that did not reach the server, kept in the ticket store until sent again.
 */
public class RetryMessageSender {
    private final Context context;

    public RetryMessageSender(Context context) {
        this.context = context;
    }

    /**
     * Returns the queue row's id, -1 when it could not be written.
     */
    public long queueMessage(String message, String typeKey) {
        ContentValues values = new ContentValues();
        values.put("message", message);
        values.put("type", typeKey);
        return TicketStore.get(context).getWritableDatabase().insert("retry_queue", null, values);
    }

    /**
     * Each queued request leaves the queue and goes back to the service by key; the service queues
     * it again if it still does not reach the server.
     */
    public void resendMessages() {
        SQLiteDatabase db = TicketStore.get(context).getWritableDatabase();
        try (Cursor cursor = db.query("retry_queue", new String[] {"_id", "message", "type"}, null, null, null, null, "_id")) {
            while (cursor.moveToNext()) {
                try {
                    Object request = new JsonParser().fromJson(cursor.getString(1), ClassUtils.getType(cursor.getString(2)));
                    context.startService(new Intent(context, MobihelpService.class)
                            .putExtra("MobihelpServiceRequest", MessageStore.putObject(request)));
                } catch (JsonParserException | ClassNotFoundException e) {
                    Log.e("MOBIHELP", "Dropped unreadable message from retry", e);
                }
                db.delete("retry_queue", "_id = ?", new String[] {cursor.getString(0)});
            }
        }
    }
}
