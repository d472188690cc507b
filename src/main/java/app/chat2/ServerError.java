/*
 * ApiError subtype that forwards its caller's code and message unchanged.
 */
package app.chat2;

public final class ServerError extends ApiError {
    public ServerError(int code, String message) {
        super(code, message);
    }

}
