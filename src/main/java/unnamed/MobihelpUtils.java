/*
 * Small helpers shared by the help-desk screens: network checks through ConnectivityChecker, the
 * stored connection code, screen title and action bar setup, an error toast, and date formatting
 * for ticket times.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.ralrolor.mobihelp.R;

import java.text.DateFormat;
import java.util.Date;

public class MobihelpUtils {

    public static boolean isNetworkAvailable(Context context, boolean wifiOnly) {
        ConnectivityChecker checker = new ConnectivityChecker(context);
        // With wifiOnly set, only a Wi-Fi link counts; otherwise any connection does.
        return wifiOnly ? checker.isWifi() : checker.isConnected();
    }

    /**
     * 0 without a network, 1 on Wi-Fi, 2 on another network; kept in the settings.
     */
    public static int computeConnectionCode(ConnectivityChecker checker, AppConfig settings) {
        // Wi-Fi is tested first, so a Wi-Fi link gives 1 even though it is also connected; the
        // code is stored before it is returned.
        int code = checker.isWifi() ? 1 : checker.isConnected() ? 2 : 0;
        settings.setConnectionCode(code);
        return code;
    }

    public static void handleInvalidApp(Activity activity) {
        Toast.makeText(activity, R.string.mobihelp_error_support_section_disabled, Toast.LENGTH_LONG).show();
    }

    public static void setActivityTitle(Activity activity, int titleId) {
        activity.setTitle(titleId);
    }

    /**
     * The home button closes the screen (BaseActionBarActivity).
     */
    public static void setupActionBar(Activity activity) {
        // The cast requires an AppCompatActivity; the bar is null when the theme has none.
        ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public static void afterActivitySetup(Activity activity) {
        Log.d("MOBIHELP", "Screen set up: " + activity.getClass().getSimpleName());
    }

    public static void afterContextSetup(Context context) {
        // Only the stored setting is wanted here, so the returned code is dropped.
        computeConnectionCode(new ConnectivityChecker(context), new AppConfig(context));
    }

    static String formatTime(long time) {
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(time));
    }
}
