package com.ralrolor.mobihelp.activity;

import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrolor.mobihelp.R;

import unnamed.MobihelpUtils;
import unnamed.TicketStore;

/**
 * One ticket (extras ticket_id, ticket_desc, tickt_time): its description, its time and its
 * messages from the local store.
 */
public class ConversationActivity extends BaseActionBarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobihelp_activity_conversation);
        MobihelpUtils.setActivityTitle(this, R.string.mobihelp_activity_title_conversation);
        MobihelpUtils.setupActionBar(this);
        ((TextView) findViewById(R.id.mobihelp_ticket_desc)).setText(getIntent().getStringExtra("ticket_desc"));
        ((TextView) findViewById(R.id.mobihelp_ticket_time)).setText(getIntent().getStringExtra("tickt_time"));
        long ticketId = Long.parseLong(getIntent().getStringExtra("ticket_id"));
        ((ListView) findViewById(R.id.list)).setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1,
                TicketStore.get(this).queryMessages(ticketId), new String[] {"body"}, new int[] {android.R.id.text1}, 0));
    }
}
