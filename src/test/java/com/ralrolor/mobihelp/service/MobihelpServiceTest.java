/*
 * Robolectric tests of the help-desk send path, built on the server, settings and helpers of
 * HelpDeskTest. They check that an unreachable server leaves the request queued, that refused
 * credentials draw a suspension broadcast and set the app-invalid flag, and that
 * MobihelpService.sendMessage reports each case through its callback.
 */
package com.ralrolor.mobihelp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.ralrolor.mobihelp.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ResultStatus;

public class MobihelpServiceTest extends HelpDeskTest {

    @Test
    public void unreachableServerQueuesTheRequestForRetry() throws Exception {
        pointAtClosedPort();
        send("Mix is silent");
        // With the port closed, exactly one request waits for retry and no ticket counts as
        // created.
        assertEquals(1, queued());
        assertFalse(settings.hasCreatedTickets());
    }

    @Test
    public void serverErrorsSetTheFlagsAndBroadcastSuspension() {
        String[][] apps = {{"editor", "wrong"}, {"paused", "secret"}, {"gone", "secret"}};
        // Expected app-invalid flag after each pair: the first pair draws the same broadcast yet
        // leaves the flag false.
        boolean[] invalidAfter = {false, true, true};
        for (int i = 0; i < apps.length; i++) {
            settings.setCredentials(apps[i][0], apps[i][1], "127.0.0.1:" + server.getPort());
            send("Mix is silent");
            // The app id is the failure message, so a failed check names the pair.
            assertEquals(apps[i][0], invalidAfter[i], settings.isAppInvalid());
            List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
            Intent last = broadcasts.get(broadcasts.size() - 1);
            // Broadcasts pile up across the loop, so each send must add exactly one: 1, 2, 3.
            assertEquals(i + 1, broadcasts.size());
            assertEquals("com.ralrolor.mobihelp.actions.AccountSuspensionResponseAction", last.getAction());
            assertEquals(app.getString(R.string.mobihelp_error_support_section_disabled), last.getStringExtra("message"));
        }
        assertEquals(0, queued());
        assertFalse(settings.hasCreatedTickets());
    }

    @Test
    public void sendMessageReportsItsStatus() throws Exception {
        List<String> results = new ArrayList<>();
        MobihelpService.sendMessage(app, settings, (status, code) -> results.add(status + " " + code));
        // Each call is awaited before the next, so results keep call order; this first one runs
        // before any send.
        idleUntil(() -> results.size() == 1);
        send("Mix is silent");
        MobihelpService.sendMessage(app, settings, (status, code) -> results.add(status + " " + code));
        idleUntil(() -> results.size() == 2);
        pointAtClosedPort();
        MobihelpService.sendMessage(app, settings, (status, code) -> results.add(status + " " + code));
        idleUntil(() -> results.size() == 3);
        // A null active network makes the shadowed ConnectivityManager report no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MobihelpService.sendMessage(app, settings, (status, code) -> results.add(status + " " + code));
        idleUntil(() -> results.size() == 4);
        settings.setAccountSuspended(true);
        MobihelpService.sendMessage(app, settings, (status, code) -> results.add(status + " " + code));
        idleUntil(() -> results.size() == 5);
        // One entry per call, in order: no tickets yet, success after a send, no connection for
        // both the closed port and the missing network, then invalid app.
        assertEquals(Arrays.asList(ResultStatus.STATUS_NO_TICKETS_CREATED + " 0", ResultStatus.STATUS_SUCCESS + " 2",
                ResultStatus.STATUS_NO_NETWORK_CONNECTION + " 2", ResultStatus.STATUS_NO_NETWORK_CONNECTION + " 2",
                ResultStatus.STATUS_INVALID_APP + " 0"), results);
    }
}
