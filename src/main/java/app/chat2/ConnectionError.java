/*
 * ClientError subtype that passes its caller's code and message straight through.
 */
package app.chat2;

public final class ConnectionError extends ClientError {
    public ConnectionError(int code, String message) {
        super(code, message);
    }

}
