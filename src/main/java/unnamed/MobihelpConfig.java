package unnamed;

/**
 * The help-desk configuration of this process, copied from the settings when the service starts.
 */
public enum MobihelpConfig {
    INSTANCE;

    private String appId;
    private String appSecret;
    private String host;
    private String additionalSetting;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setAdditionalSetting(String additionalSetting) {
        this.additionalSetting = additionalSetting;
    }
}
