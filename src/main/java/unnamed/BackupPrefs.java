package unnamed;

/**
 * Preference keys of the cloud backup option.
 */
public class BackupPrefs {
    public static final String BACKUP_ENABLED = "prefs_backup_enabled";
}
