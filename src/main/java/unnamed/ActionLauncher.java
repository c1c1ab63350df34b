package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * Broadcasts a help-desk action within the app, with its message in the extra "message".
 */
public class ActionLauncher {

    public static void sendAction(Context context, String action, int messageId) {
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName())
                .putExtra("message", context.getString(messageId)));
    }
}
