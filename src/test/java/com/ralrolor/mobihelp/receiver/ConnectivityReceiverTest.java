/*
 * Checks that a connectivity broadcast resends requests waiting in the retry queue. queue sends a
 * request while the settings point at a closed port, so it is queued, and then restores the server
 * address. After a one-second pause a connected broadcast empties the queue and starts the service
 * once per request. A broadcast 400 ms after a new failure leaves that request queued and starts
 * nothing. A broadcast with no active network leaves the queue unchanged.
 */
package com.ralrolor.mobihelp.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.ralrolor.mobihelp.service.HelpDeskTest;

import org.junit.Test;

import java.time.Duration;

import unnamed.TicketStore;

public class ConnectivityReceiverTest extends HelpDeskTest {

    private void queue(String text) throws Exception {
        String domain = settings.getDomain();
        pointAtClosedPort();
        send(text);
        // Restoring the real address means the resends below reach the server.
        settings.setCredentials("editor", "secret", domain);
    }

    private void broadcastConnectivityChange() {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper delivers the broadcast to the receiver before the checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectedBroadcastResendsQueuedRequestsOnceIn500ms() throws Exception {
        queue("Mix is silent");
        queue("Export fails");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        broadcastConnectivityChange();
        assertEquals(0, queued());
        runStartedService();
        // One run per queued request; together they store the two tickets.
        runStartedService();
        assertEquals(2, TicketStore.get(app).queryTickets().getCount());

        queue("Fade clicks");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        broadcastConnectivityChange();
        assertEquals(1, queued());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void disconnectedBroadcastLeavesTheQueue() throws Exception {
        queue("Mix is silent");
        // With no active network, the broadcast counts as a disconnect.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        broadcastConnectivityChange();
        assertEquals(1, queued());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
