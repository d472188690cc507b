/*
 * Abstract base for client-side errors that keeps an immutable code and message for ErrorInfo and
 * cannot override how it is printed.
 */
package app.chat2;

import app.errors.ErrorInfo;

public abstract class ClientError implements ErrorInfo {
    public final int code;
    public final String message;

    public ClientError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public final String getMessage() {
        return this.message;
    }

    @Override
    public final int getCode() {
        return this.code;
    }

    @Override
    public final String toString() {
        // Each subclass is printed by the shared ChatErrorMapper.describer, because this method is
        // final.
        return ChatErrorMapper.describer.describe(this);
    }
}
