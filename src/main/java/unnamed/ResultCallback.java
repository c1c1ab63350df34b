package unnamed;

/**
 * Told on the main thread how MobihelpService.sendMessage ended.
 */
public interface ResultCallback {
    void onResult(ResultStatus status, int connectionCode);
}
