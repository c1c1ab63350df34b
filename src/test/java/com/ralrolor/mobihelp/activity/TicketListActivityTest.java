/*
 * Tests the ticket list screen against the server that HelpDeskTest runs, creating tickets through
 * the feedback screen and the service. Opening the list starts FeedbackActivity, and nextActivity
 * takes each started activity in turn and checks its class. sendFeedback fills and sends the form,
 * then runs the service the send started, so the ticket is stored before the list is checked.
 * idleUntil then waits for the list to show it. When the settings mark the app deleted, the list
 * shows a toast, closes and opens nothing.
 */
package com.ralrolor.mobihelp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrolor.mobihelp.R;
import com.ralrolor.mobihelp.service.HelpDeskTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class TicketListActivityTest extends HelpDeskTest {

    private void sendFeedback(Intent intent, String text) {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        ((EditText) feedback.findViewById(R.id.mobihelp_feedback_text)).setText(text);
        feedback.findViewById(R.id.mobihelp_feedback_send).performClick();
        // Sending finishes the feedback screen; under Robolectric a started service does not run
        // by itself, so it is run here.
        assertTrue(feedback.isFinishing());
        runStartedService();
    }

    private Intent nextActivity(Class<?> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void sentTicketsShowInTheOpenListNewestFirstAndOpenTheirConversation() throws Exception {
        ActivityController<TicketListActivity> controller = Robolectric.buildActivity(TicketListActivity.class).setup();
        // The feedback intent the list started is kept and reused for every send.
        Intent feedback = nextActivity(FeedbackActivity.class);
        ListView list = controller.get().findViewById(R.id.list);
        View empty = controller.get().findViewById(R.id.empty);
        // With no tickets yet, the empty view becomes visible once loading ends; idleUntil polls
        // until it does.
        idleUntil(() -> empty.getVisibility() == View.VISIBLE);

        FeedbackActivity blank = Robolectric.buildActivity(FeedbackActivity.class, feedback).setup().get();
        // Sending with no text sets the field error and starts no service.
        blank.findViewById(R.id.mobihelp_feedback_send).performClick();
        EditText text = blank.findViewById(R.id.mobihelp_feedback_text);
        assertEquals(app.getString(R.string.mobihelp_feedback_empty), text.getError().toString());
        assertNull(shadowOf(app).getNextStartedService());

        // The list stays open: each ticket shows once the service has stored it.
        sendFeedback(feedback, "Fade cuts the end");
        idleUntil(() -> list.getAdapter().getCount() == 1);
        sendFeedback(feedback, "Export fails");
        idleUntil(() -> list.getAdapter().getCount() == 2);
        assertTrue(settings.hasCreatedTickets());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
        // A ListView creates its child rows only when laid out; without these two calls getChildAt
        // returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        View row = list.getChildAt(0);
        // Row 0 holds the ticket sent last, so the list is newest first.
        assertEquals("Export fails", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        String info = ((TextView) row.findViewById(android.R.id.text2)).getText().toString();
        // Each new ticket has one message, so the second line ends with "messages: 1".
        assertTrue(info, info.endsWith("messages: 1"));

        // Clicking a row starts ConversationActivity for that ticket, built below from the started
        // intent.
        list.performItemClick(row, 0, list.getItemIdAtPosition(0));
        Intent open = nextActivity(ConversationActivity.class);
        ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class, open).setup().get();
        assertEquals("Export fails", ((TextView) conversation.findViewById(R.id.mobihelp_ticket_desc)).getText().toString());
        // The conversation's time text is the row's second line without its tail: "<time>,
        // messages: 1" becomes "<time>".
        assertEquals(info.substring(0, info.lastIndexOf(", messages")),
                ((TextView) conversation.findViewById(R.id.mobihelp_ticket_time)).getText().toString());
        // The conversation lists the ticket's single message.
        assertEquals(1, ((ListView) conversation.findViewById(R.id.list)).getAdapter().getCount());
    }

    @Test
    public void emptyViewAndContactUsOpenTheFeedbackScreen() throws Exception {
        TicketListActivity activity = Robolectric.buildActivity(TicketListActivity.class).setup().get();
        nextActivity(FeedbackActivity.class);
        View empty = activity.findViewById(R.id.empty);
        idleUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.list).getVisibility());

        // The empty view and the contact-us menu item each start the feedback screen, and each
        // nextActivity call takes one start.
        empty.performClick();
        nextActivity(FeedbackActivity.class);
        shadowOf(activity).clickMenuItem(R.id.mobihelp_menu_item_contact_us);
        nextActivity(FeedbackActivity.class);
    }

    @Test
    public void invalidAppShowsSupportDisabledAndClosesWithoutTheFeedbackScreen() {
        // The settings mark the app deleted before the screen is created.
        settings.setAppDeleted(true);
        // Only create() runs, since the activity finishes during it.
        TicketListActivity activity = Robolectric.buildActivity(TicketListActivity.class).create().get();
        assertEquals(app.getString(R.string.mobihelp_error_support_section_disabled), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // The feedback screen is never started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
