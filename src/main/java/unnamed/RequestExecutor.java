/*
 * Talks to the help-desk server's tickets endpoint over HTTP, with Basic authentication built from
 * the app's id and secret. prepare must run before each call: it opens a fresh connection, and
 * send disconnects it in its finally block, so one connection serves exactly one request. Posting
 * a Request sends its description as a form body and records the returned ticket id in
 * TicketStore; a bare RequestOptions fetches the server's ticket list. Network, HTTP-error and
 * JSON failures surface as ConnectionException, ServerException and JsonParserException.
 */
package unnamed;

import android.content.Context;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends one request over HTTP to the tickets of the app on the help-desk server of its domain,
 * with the app's id and secret.
 */
public class RequestExecutor {
    private final Context context;
    private final AppConfig settings;
    private HttpURLConnection connection;

    RequestExecutor(Context context, AppConfig settings) {
        this.context = context;
        this.settings = settings;
    }

    public void prepare() throws ConnectionException {
        try {
            connection = (HttpURLConnection) new URL("http://" + settings.getDomain() + "/tickets").openConnection();
        } catch (IOException e) {
            throw new ConnectionException(e);
        }
        String credentials = settings.getAppId() + ":" + settings.getAppSecret();
        // NO_WRAP keeps the Base64 value on a single line, as a header value needs.
        connection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP));
    }

    /**
     * A new ticket: the server answers with its id, and the ticket is kept in the local store.
     */
    public long execute(Request request) throws ConnectionException, ServerException, JsonParserException {
        String body;
        try {
            // URLEncoder's unsupported-encoding failure is an IOException, and it is reported here
            // as a JsonParserException.
            body = "description=" + URLEncoder.encode(request.description, "UTF-8");
        } catch (IOException e) {
            throw new JsonParserException(e);
        }
        // optLong yields -1 when the answer has no usable id, so any negative value counts as
        // missing.
        long id = send(request, body).optLong("id", -1);
        if (id < 0) {
            throw new ServerException(null, "No ticket id in the answer");
        }
        TicketStore.get(context).addTicket(id, request.description, request.createdAt);
        return id;
    }

    /**
     * Checks the app with the server: the ids of the tickets the server keeps for it.
     */
    public JSONArray execute(RequestOptions options) throws ConnectionException, ServerException, JsonParserException {
        // Null when the answer holds no tickets array.
        return send(options, null).optJSONArray("tickets");
    }

    private JSONObject send(RequestOptions options, String body) throws ConnectionException, ServerException, JsonParserException {
        try {
            connection.setConnectTimeout((int) options.timeout);
            connection.setReadTimeout((int) options.timeout);
            if (body != null) {
                // Enabling output turns the request into a POST; without a body the request stays
                // a GET.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes("UTF-8"));
                }
            }
            int status = connection.getResponseCode();
            // For a status of 400 or above, the body is read from the error stream.
            String text = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
            JSONObject json = new JSONObject(text);
            if (status >= 400) {
                // The server's error field picks the ErrorCode, and the message keeps both the
                // status and the raw body, for example 401 followed by the JSON text.
                throw new ServerException(ErrorCode.forName(json.optString("error")), status + " " + text);
            }
            return json;
        } catch (IOException e) {
            throw new ConnectionException(e);
        } catch (JSONException e) {
            throw new JsonParserException(e);
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return bytes.toString("UTF-8");
    }
}
