/*
 * ApiError subtype that stores the code and message exactly as its caller gives them.
 */
package app.chat2;

public final class UnknownError extends ApiError {
    public UnknownError(int code, String message) {
        super(code, message);
    }

}
