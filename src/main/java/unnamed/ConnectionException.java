package unnamed;

/**
 * A request that did not reach the help-desk server; the service queues it for retry.
 */
public class ConnectionException extends Exception {
    public ConnectionException(Throwable cause) {
        super(cause);
    }
}
