/*
 * Carries, as its cause, the failure that stopped a JSON conversion or the encoding of a request.
 */
package unnamed;

public class JsonParserException extends Exception {
    public JsonParserException(Throwable cause) {
        super(cause);
    }
}
