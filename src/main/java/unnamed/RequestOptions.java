package unnamed;

/**
 * How a request is sent: its timeout in milliseconds.
 */
public class RequestOptions {
    long timeout = 30000L;

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }
}
