package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The device's active network, as the connectivity service reports it.
 */
public class ConnectivityChecker {
    private final ConnectivityManager manager;

    public ConnectivityChecker(Context context) {
        manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public boolean isConnected() {
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean isWifi() {
        return isConnected() && manager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI;
    }
}
