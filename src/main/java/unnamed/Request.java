package unnamed;

/**
 * A new ticket for the help desk: the user's text and when it was written.
 */
public class Request extends RequestOptions {
    String description;
    long createdAt;

    public Request() {
    }

    public Request(String description) {
        this.description = description;
        this.createdAt = System.currentTimeMillis();
    }
}
