/*
 * Base for the help-desk tests. Each test gets a new HelpDeskServer on a free local port, with
 * three apps in active, suspended and deleted states, and the app's settings use the active app's
 * credentials at that port. Helpers run the service the app started, send a request through it,
 * point the settings at a closed port, count the retry queue, and poll the main looper until a
 * condition holds. The server is stopped after each test.
 */
package com.ralrolor.mobihelp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;

import com.ralrolor.mobihelp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import helpdesk.HelpDeskServer;
import unnamed.AppConfig;
import unnamed.MessageStore;
import unnamed.Request;
import unnamed.TicketStore;

/** Runs the help-desk stand-in in-process, with the app's settings pointing at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class HelpDeskTest {
    protected Application app;
    protected HelpDeskServer server;
    protected AppConfig settings;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port, which getPort reads back.
        server = new HelpDeskServer(0);
        server.addApp("editor", "secret", HelpDeskServer.State.ACTIVE);
        server.addApp("paused", "secret", HelpDeskServer.State.SUSPENDED);
        server.addApp("gone", "secret", HelpDeskServer.State.DELETED);
        server.start();
        settings = new AppConfig(app);
        // Set by the application at start, from its settings.
        assertEquals(app.getString(R.string.mobihelp_domain), settings.getDomain());
        settings.setCredentials("editor", "secret", "127.0.0.1:" + server.getPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the service on the intent the app last started it with, as its worker thread would. */
    protected Intent runStartedService() {
        // getNextStartedService removes the intent it returns, so each call handles one start,
        // oldest first.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(MobihelpService.class.getName(), intent.getComponent().getClassName());
        // onHandleIntent is called directly on the test thread, so the work has finished when it
        // returns.
        Robolectric.buildService(MobihelpService.class, intent).create().get().onHandleIntent(intent);
        return intent;
    }

    protected void send(String text) {
        app.startService(new Intent(app, MobihelpService.class)
                .putExtra("MobihelpServiceRequest", MessageStore.putObject(new Request(text))));
        runStartedService();
    }

    /** Points the settings at a port nothing listens on. */
    protected void pointAtClosedPort() throws IOException {
        // Binding port 0 finds a free port, and closing the socket at once leaves nothing
        // listening there, so connections fail.
        try (ServerSocket socket = new ServerSocket(0)) {
            settings.setCredentials("editor", "secret", "127.0.0.1:" + socket.getLocalPort());
        }
    }

    protected long queued() {
        // Counts the rows in the retry_queue table of the ticket database.
        return DatabaseUtils.queryNumEntries(TicketStore.get(app).getReadableDatabase(), "retry_queue");
    }

    protected static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 100 rounds of 20 ms, about two seconds, with the main looper idled after each
        // sleep; the final assert fails the test if the condition never held.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
