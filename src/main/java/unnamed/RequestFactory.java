/*
 * Creates a RequestExecutor for the app's settings, or returns null so that callers can skip
 * sending.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

public class RequestFactory {

    /**
     * Null while the app has no help-desk credentials.
     */
    public static RequestExecutor createExecutor(Context context, Intent intent, RequestOptions options, AppConfig settings) {
        // An empty app id stands for missing credentials.
        if (settings.getAppId().isEmpty()) {
            return null;
        }
        return new RequestExecutor(context, settings);
    }
}
