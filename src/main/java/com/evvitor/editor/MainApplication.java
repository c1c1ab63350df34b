/*
 * Holds state shared across the program's screens and services: preferences, the recordings and
 * cache folder paths, edit and recorder flags, and one database helper. onCreate fills the
 * folders, opens the database and registers the notification channel before any screen runs.
 * getAppContext hands out the single instance to code with no Context. The helper is created
 * lazily by getDh and released again in onTerminate.
 */
package com.evvitor.editor;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvitor.editor.db.DatabaseHelper;
import com.evvitor.editor.inapp.Billing;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.io.File;
import java.util.List;

import unnamed.AppConfig;

/**
 * The application: shared settings, folders and state of the screens, the database helper and
 * the notifications of background jobs.
 */
public class MainApplication extends Application {

	/**
	 * The channel is registered in onCreate on API 26 and later, and every notification built
	 * below uses it.
	 */
	private static final String CHANNEL_ID = "background_jobs";
	/**
	 * A single fixed id, so each showNotification replaces the notification posted before it.
	 */
	private static final int NOTIFICATION_ID = 1;

	/**
	 * Set at the start of onCreate; getAppContext returns null until then.
	 */
	private static MainApplication instance;

	public SharedPreferences prefs;
	/** The recordings folder, ending with "/". */
	public String defaultFolder;
	public String tempDirPath;
	/** The in-app items owned, as the billing answers them. */
	public List<String> purchasedSkus = Billing.getPurchasedSkus();
	public boolean editFromList;
	public String editJobId;
	public boolean recorderActive;
	public boolean backgroundRecorderActive;

	private DatabaseHelper dh;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		File folder = getExternalFilesDir(Environment.DIRECTORY_MUSIC);
		folder.mkdirs();
		// The trailing "/" lets callers append a file name directly, for example ".../Music/" plus
		// "take1.wav".
		defaultFolder = folder.getAbsolutePath() + "/";
		tempDirPath = getCacheDir().getAbsolutePath();
		// Opened here, so a new database is created and its formats seeded while the application
		// holds the helper.
		getDh().getWritableDatabase();
		new AppConfig(this).setCredentials(getString(R.string.mobihelp_app_id), getString(R.string.mobihelp_app_secret), getString(R.string.mobihelp_domain));
		// Notification channels exist only from API 26, so older systems skip this block.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
					getString(R.string.notification_channel), NotificationManager.IMPORTANCE_DEFAULT);
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
		}
	}

	@Override
	public void onTerminate() {
		// Releases the helper taken through OpenHelperManager in getDh, and clears the field so a
		// later getDh would take it again.
		if (dh != null) {
			OpenHelperManager.releaseHelper();
			dh = null;
		}
		super.onTerminate();
	}

	public static Context getAppContext() {
		return instance;
	}

	/** The database helper, held for the life of the application. */
	public synchronized DatabaseHelper getDh() {
		// Synchronized and lazy, so concurrent callers share one helper instead of each taking
		// their own.
		if (dh == null) {
			dh = OpenHelperManager.getHelper(this, DatabaseHelper.class);
		}
		return dh;
	}

	public boolean fullScreenMode() {
		return prefs.getBoolean("prefs_fullscreen", false);
	}

	/** Posts a notification that opens the program when tapped. */
	public void showNotification(String title, String ticker, String text, int icon) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
				.setSmallIcon(icon)
				.setContentTitle(title)
				.setTicker(ticker)
				.setContentText(text)
				.setAutoCancel(true);
		// When the package has no launch intent, the notification is posted without any tap
		// action.
		Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		if (intent != null) {
			// Request code 0 with FLAG_UPDATE_CURRENT means each call reuses one PendingIntent and
			// refreshes its intent.
			builder.setContentIntent(PendingIntent.getActivity(this, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, builder.build());
	}

	public void showToastwithImage(String text, int drawable, boolean longDuration) {
		// Builds a horizontal row, the image first and then the text, and shows it as a toast's
		// custom view.
		LinearLayout layout = new LinearLayout(this);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		ImageView image = new ImageView(this);
		image.setImageResource(drawable);
		layout.addView(image);
		TextView textView = new TextView(this);
		textView.setText(text);
		layout.addView(textView);
		Toast toast = new Toast(this);
		toast.setView(layout);
		toast.setDuration(longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		toast.show();
	}
}
