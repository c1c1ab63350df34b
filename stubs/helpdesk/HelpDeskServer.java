package helpdesk;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the help-desk server, which can't be had: an HTTP server on the loopback address.
 * It knows its apps and their credentials (HTTP Basic, app id and secret), takes the tickets each
 * app posts to /tickets and answers with their ids, lists those ids on GET /tickets, and refuses
 * bad credentials, a suspended app and a deleted app with the errors ErrorCode names.
 *
 * java -cp target/classes helpdesk.HelpDeskServer PORT APP_ID:SECRET[:SUSPENDED|:DELETED]...
 */
public class HelpDeskServer {

    public enum State { ACTIVE, SUSPENDED, DELETED }

    private final HttpServer server;
    private final Map<String, String> secrets = new ConcurrentHashMap<String, String>();
    private final Map<String, State> states = new ConcurrentHashMap<String, State>();
    private final Map<String, List<Long>> ticketIds = new ConcurrentHashMap<String, List<Long>>();
    private final AtomicLong nextId = new AtomicLong(1);

    public HelpDeskServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/tickets", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
    }

    public void addApp(String appId, String secret, State state) {
        secrets.put(appId, secret);
        states.put(appId, state);
        ticketIds.put(appId, new ArrayList<Long>());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private synchronized void answer(HttpExchange exchange) throws IOException {
        String appId = null;
        String secret = null;
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("Basic ")) {
            String[] pair = new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8).split(":", 2);
            appId = pair[0];
            secret = pair.length > 1 ? pair[1] : null;
        }
        if (appId == null || secret == null || !secret.equals(secrets.get(appId))) {
            answer(exchange, 401, "{\"error\":\"INVALID_APP_CREDENTIALS\"}");
        } else if (states.get(appId) == State.SUSPENDED) {
            answer(exchange, 403, "{\"error\":\"ACCOUNT_SUSPENDED\"}");
        } else if (states.get(appId) == State.DELETED) {
            answer(exchange, 410, "{\"error\":\"APP_DELETED\"}");
        } else if ("POST".equals(exchange.getRequestMethod())) {
            long id = nextId.getAndIncrement();
            ticketIds.get(appId).add(id);
            answer(exchange, 201, "{\"id\":" + id + "}");
        } else {
            answer(exchange, 200, "{\"tickets\":" + ticketIds.get(appId) + "}");
        }
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        HelpDeskServer server = new HelpDeskServer(Integer.parseInt(args[0]));
        for (int i = 1; i < args.length; i++) {
            String[] app = args[i].split(":");
            server.addApp(app[0], app[1], app.length > 2 ? State.valueOf(app[2]) : State.ACTIVE);
        }
        server.start();
        System.out.println("Help-desk stand-in on 127.0.0.1:" + server.getPort());
    }
}
