package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;

import java.util.Map;

/**
 * Loads the local tickets, newest first, and as extra data each ticket's message count; loads
 * again when a ticket is stored.
 */
public class TicketsCursorLoader extends CursorLoader {
    private final ForceLoadContentObserver observer = new ForceLoadContentObserver();
    private Map<Long, Integer> extraData;

    public TicketsCursorLoader(Context context) {
        super(context);
    }

    @Override
    public Cursor loadInBackground() {
        TicketStore store = TicketStore.get(getContext());
        extraData = store.countMessages();
        Cursor cursor = store.queryTickets();
        cursor.getCount();
        cursor.setNotificationUri(getContext().getContentResolver(), TicketStore.TICKETS_URI);
        cursor.registerContentObserver(observer);
        return cursor;
    }

    public Map<Long, Integer> getExtraData() {
        return extraData;
    }
}
