/*
 * Binds ticket rows from TicketStore.queryTickets into the platform's two-line list item. Each row
 * also shows the ticket's message count, taken from a map that is supplied separately from the
 * cursor.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrolor.mobihelp.R;

import java.util.Map;

/**
 * A row a ticket: its description, then its time and its message count from the extra data.
 */
public class TicketListAdapter extends CursorAdapter {
    private Map<Long, Integer> extraData;

    public TicketListAdapter(Context context, Cursor cursor, int flags, Map<Long, Integer> extraData) {
        super(context, cursor, flags);
        this.extraData = extraData;
    }

    /**
     * Replaces the counts; rows bound afterwards use the new map.
     */
    public void setExtraData(Map<Long, Integer> extraData) {
        this.extraData = extraData;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The platform layout simple_list_item_2 provides the text1 and text2 views bound below.
        return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // A null map, or a ticket id missing from it, gives a count of 0.
        Integer count = extraData == null ? null : extraData.get(cursor.getLong(0));
        ((TextView) view.findViewById(android.R.id.text1)).setText(cursor.getString(1));
        ((TextView) view.findViewById(android.R.id.text2)).setText(context.getString(R.string.mobihelp_ticket_info,
                MobihelpUtils.formatTime(cursor.getLong(2)), count == null ? 0 : count));
    }
}
