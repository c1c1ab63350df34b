package runtime.hooks.activity;

import android.app.Activity;
import android.util.Log;

/**
 * Lifecycle hooks of an activity: each call records that lifecycle step in the program's log.
 */
public class ActivityHooks {

    private static final String TAG = "ActivityHooks";

    public ActivityHooks(Activity activity) {
    }

    public void bind(Activity activity) {
        Log.d(TAG, "bind " + activity.getClass().getSimpleName());
    }

    public void start(Activity activity) {
        Log.d(TAG, "start " + activity.getClass().getSimpleName());
    }

    public void stop(Activity activity) {
        Log.d(TAG, "stop " + activity.getClass().getSimpleName());
    }
}
