/*
 * Names the help-desk server's error codes, each with a readable message.
 */
package unnamed;

/**
 * The errors the help-desk server answers with, by name.
 */
public enum ErrorCode {
    INVALID_APP_CREDENTIALS("Mobihelp app id or secret is invalid"),
    ACCOUNT_SUSPENDED("Mobihelp account is suspended"),
    APP_DELETED("Mobihelp app has been deleted");

    private final String message;

    ErrorCode(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Exact, case-sensitive match on the constant name; returns null for a null or unknown name.
     */
    static ErrorCode forName(String name) {
        for (ErrorCode code : values()) {
            if (code.name().equals(name)) {
                return code;
            }
        }
        return null;
    }
}
