/*
 * Shows the user's support tickets in a list backed by a cursor loader, and switches between the
 * list and an empty view depending on whether the loaded cursor has rows. onCreate first checks
 * the stored app state and finishes at once if the app is invalid; otherwise it may open the
 * feedback screen, inflates the layout and wires the adapter and click listeners. Each onResume
 * restarts loader 1, whose result arrives in onLoadFinished and is handed to updateTicketList.
 * That method sets visibility, passes the loader's extra data to the adapter and swaps in the new
 * cursor.
 */
package com.ralrolor.mobihelp.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralrolor.mobihelp.R;

import unnamed.AppConfig;
import unnamed.EmptyViewClickListener;
import unnamed.MobihelpUtils;
import unnamed.TicketItemClickListener;
import unnamed.TicketListAdapter;
import unnamed.TicketsCursorLoader;

public class TicketListActivity extends BaseActionBarActivity implements LoaderManager.LoaderCallbacks {
    private AppConfig settings;

    /**
     * Both listeners are built with a reference to this activity and are attached to the list and
     * the empty view in onCreate.
     */
    AdapterView.OnItemClickListener itemClickListener = new TicketItemClickListener(this);
    View.OnClickListener emptyClickListener = new EmptyViewClickListener(this);

    /**
     * Filled lazily by getListView and getEmptyView; if the layout lacks the view, each later
     * lookup searches again.
     */
    private ListView listView;
    private View emptyView;
    private TicketListAdapter adapter;


    private void openFeedbackScreen() {
        Intent intent = new Intent(this, FeedbackActivity.class);
        startActivity(intent);
    }

    /**
     * Static entry point that lets other classes reach the private openFeedbackScreen on a given
     * activity.
     */
    public static void openFeedbackScreenFor(TicketListActivity ticketListActivity) {
        ticketListActivity.openFeedbackScreen();
    }

    /**
     * The null guard makes this a no-op when the list view cannot be found.
     */
    private void setListVisibility(int visibility) {
        if (getListView() != null) {
            getListView().setVisibility(visibility);
        }
    }

    /**
     * Exactly one of the two views is made visible: true shows the list and hides the empty view,
     * false does the reverse.
     */
    private void setContentVisible(boolean visibility) {
        if (visibility) {
            setListVisibility(View.VISIBLE);
            setEmptyVisibility(View.GONE);
        } else {
            setListVisibility(View.GONE);
            setEmptyVisibility(View.VISIBLE);
        }
    }

    private void setEmptyVisibility(int visibility) {
        if (getEmptyView() != null) {
            getEmptyView().setVisibility(visibility);
        }
    }

    /**
     * The ticket id travels as a decimal string, so 42 becomes "42".
     */
    public void openConversation(long ticketId, String ticketDesc, String ticketTime) {
        Intent intent = new Intent(this, ConversationActivity.class);
        intent.putExtra("ticket_id", Long.toString(ticketId));
        intent.putExtra("ticket_desc", ticketDesc);
        intent.putExtra("tickt_time", ticketTime);
        startActivity(intent);
    }

    /**
     * A null cursor leaves visibility unchanged; a cursor with 0 rows shows the empty view, while
     * one with 3 rows shows the list. Extra data is copied to the adapter only when the loader is
     * a TicketsCursorLoader, before the cursor swap.
     */
    public void updateTicketList(Loader loader, Cursor data) {
        if (data != null) {
            if (data.getCount() == 0) {
                setContentVisible(false);
            } else {
                setContentVisible(true);
            }
        }
        if (adapter != null && (adapter instanceof TicketListAdapter)) {
            if (loader instanceof TicketsCursorLoader) {
                TicketsCursorLoader ticketsLoader = ((TicketsCursorLoader) loader);
                adapter.setExtraData(ticketsLoader.getExtraData());
            }
        }
        adapter.swapCursor(data);
    }

    /**
     * Looked up once and cached in emptyView.
     */
    protected View getEmptyView() {
        if (emptyView == null) {
            emptyView = findViewById(R.id.empty);
        }
        return emptyView;
    }

    protected ListView getListView() {
        if (listView == null) {
            listView = (ListView) findViewById(R.id.list);
        }
        return listView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = new AppConfig(this);

        // An invalid app is handled and the activity finishes before any layout is set, so none of
        // the setup below runs.
        if (settings.isAppInvalid()) {
            MobihelpUtils.handleInvalidApp(this);
            finish();
            return;
        }

        // With no tickets yet, the feedback screen is started on top, and setup continues so this
        // list is ready when the user comes back.
        if (!settings.hasCreatedTickets()) {
            openFeedbackScreen();
        }

        setContentView(R.layout.mobihelp_activity_ticket_list);

        MobihelpUtils.setActivityTitle(this, R.string.mobihelp_activity_title_tickets_list);
        MobihelpUtils.setupActionBar(this);

        // The adapter starts without a cursor; rows arrive only once the loader delivers one.
        adapter = new TicketListAdapter(this, null, 0, null);
        if (getListView() != null) {
            getListView().setAdapter(adapter);
            getListView().setOnItemClickListener(itemClickListener);
        }

        if (getEmptyView() != null) {
            // Hidden until the first load decides whether the list or the empty view should show.
            getEmptyView().setVisibility(View.GONE);
            getEmptyView().setOnClickListener(emptyClickListener);
        }
        MobihelpUtils.afterActivitySetup(this);
        MobihelpUtils.afterContextSetup(getApplicationContext());
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Every loader id gets a TicketsCursorLoader.
        return new TicketsCursorLoader(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mobihelp_ticket_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        updateTicketList(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        if (adapter != null) {
            // Swapping in null detaches the adapter from the old cursor when the loader is reset.
            adapter.swapCursor(null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        // The contact-us item opens the feedback screen and consumes the event; every other item
        // goes to the superclass.
        if (item.getItemId() == R.id.mobihelp_menu_item_contact_us) {
            openFeedbackScreen();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarting rather than initializing discards any earlier loader 1 and reloads, so the
        // list is refreshed every time the activity returns to the foreground.
        getSupportLoaderManager().restartLoader(1, null, this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
