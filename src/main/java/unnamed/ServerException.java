package unnamed;

/**
 * The help-desk server refused a request; the error code is null for an error it does not name.
 */
public class ServerException extends Exception {
    private final ErrorCode errorCode;

    public ServerException(ErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
