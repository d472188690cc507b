/*
 * Abstract base for API-side errors that holds a fixed code and message, exposes them through
 * ErrorInfo, and formats itself with a shared describer.
 */
package app.chat2;

import app.errors.ErrorInfo;

public abstract class ApiError implements ErrorInfo {
    public final int code;
    public final String message;

    public ApiError(int code, String message) {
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
        // toString is final here, so every subclass is printed by ChatErrorMapper.describer.
        return ChatErrorMapper.describer.describe(this);
    }
}
