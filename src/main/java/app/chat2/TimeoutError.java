/*
 * ClientError subtype that forwards a caller-supplied code and message unchanged.
 */
package app.chat2;

public final class TimeoutError extends ClientError {
    public TimeoutError(int code, String message) {
        super(code, message);
    }

}
