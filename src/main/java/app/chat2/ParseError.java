/*
 * ClientError subtype that forwards its caller's code and message unchanged.
 */
package app.chat2;

public final class ParseError extends ClientError {
    public ParseError(int code, String message) {
        super(code, message);
    }

}
