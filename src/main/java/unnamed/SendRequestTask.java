package unnamed;

import android.os.AsyncTask;

/**
 * Delivers a result to its callback on the main thread, after the caller's stack has returned.
 */
public class SendRequestTask extends AsyncTask<ResultNotifier, Void, ResultNotifier> {

    @Override
    protected ResultNotifier doInBackground(ResultNotifier... notifiers) {
        return notifiers[0];
    }

    @Override
    protected void onPostExecute(ResultNotifier notifier) {
        notifier.notifyCallback();
    }
}
