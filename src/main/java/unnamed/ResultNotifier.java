/*
 * Captures the status and connection code of a send, so that SendRequestTask can hand both to the
 * callback once it reaches the main thread.
 */
package unnamed;

/**
 * One result for its callback.
 */
public class ResultNotifier {
    private final ResultCallback callback;
    private final ResultStatus status;
    private final int connectionCode;

    public ResultNotifier(ResultCallback callback, ResultStatus status, int connectionCode) {
        this.callback = callback;
        this.status = status;
        this.connectionCode = connectionCode;
    }

    void notifyCallback() {
        callback.onResult(status, connectionCode);
    }
}
