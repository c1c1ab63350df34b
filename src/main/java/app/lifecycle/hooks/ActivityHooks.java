package app.lifecycle.hooks;

import android.app.Activity;
import android.util.Log;

/**
 * Lifecycle hooks of an activity: each call records that lifecycle step in the program's log.
 */
public class ActivityHooks {

    private static final String TAG = "ActivityHooks";

    public ActivityHooks(Activity activity) {
    }

    public void register(Activity activity) {
        Log.d(TAG, "register " + activity.getClass().getSimpleName());
    }

    public void resume(Activity activity) {
        Log.d(TAG, "resume " + activity.getClass().getSimpleName());
    }

    public void pause(Activity activity) {
        Log.d(TAG, "pause " + activity.getClass().getSimpleName());
    }
}
