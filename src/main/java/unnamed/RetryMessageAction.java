package unnamed;

import android.content.Context;

/**
 * Sends again every request waiting in the retry queue.
 */
public class RetryMessageAction {

    public void run(Context context) {
        new RetryMessageSender(context).resendMessages();
    }
}
