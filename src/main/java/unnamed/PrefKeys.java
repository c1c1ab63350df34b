package unnamed;

/**
 * Preference key of the backup upload service.
 */
public class PrefKeys {
    public static final String BACKUP_SERVICE_ENABLED = "prefs_backup_serviceEnabled";
}
