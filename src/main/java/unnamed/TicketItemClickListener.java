/*
 * Opens a ticket's conversation when its list row is tapped.
 */
package unnamed;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.ralrolor.mobihelp.activity.TicketListActivity;

/**
 * A tapped ticket opens its conversation.
 */
public class TicketItemClickListener implements AdapterView.OnItemClickListener {
    private final TicketListActivity activity;

    public TicketItemClickListener(TicketListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor cursor = (Cursor) parent.getItemAtPosition(position);
        // The rows come from TicketStore.queryTickets: column 1 is the description and column 2
        // the creation time in milliseconds. The id parameter is the row's _id, which is the
        // server's ticket id.
        activity.openConversation(id, cursor.getString(1), MobihelpUtils.formatTime(cursor.getLong(2)));
    }
}
