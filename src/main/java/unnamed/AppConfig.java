package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The help-desk settings of this app, in their own preferences: credentials and domain (set at
 * start), the suspended and deleted flags the server's errors set, and the last connection code.
 */
public class AppConfig {
    private final Context context;
    private final SharedPreferences prefs;

    public AppConfig(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("mobihelp", Context.MODE_PRIVATE);
    }

    public void setCredentials(String appId, String appSecret, String domain) {
        prefs.edit().putString("app_id", appId).putString("app_secret", appSecret).putString("domain", domain).apply();
    }

    public String getAppId() {
        return prefs.getString("app_id", "");
    }

    public String getAppSecret() {
        return prefs.getString("app_secret", "");
    }

    public String getDomain() {
        return prefs.getString("domain", "");
    }

    public String getAdditionalSetting() {
        return prefs.getString("additional_setting", "");
    }

    public boolean isAppInvalid() {
        return prefs.getBoolean("account_suspended", false) || prefs.getBoolean("app_deleted", false);
    }

    public void setAccountSuspended(boolean suspended) {
        prefs.edit().putBoolean("account_suspended", suspended).apply();
    }

    public void setAppDeleted(boolean deleted) {
        prefs.edit().putBoolean("app_deleted", deleted).apply();
    }

    public boolean hasCreatedTickets() {
        return TicketStore.get(context).hasTickets();
    }

    public int getConnectionCode() {
        return prefs.getInt("connection_code", 0);
    }

    void setConnectionCode(int code) {
        prefs.edit().putInt("connection_code", code).apply();
    }
}
