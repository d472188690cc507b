/*
 * Unchecked wrapper for an IOException; cause is final, and lastCause starts equal but is
 * reassignable.
 */
package calls;

import java.io.IOException;

public final class IoFailure extends RuntimeException {
    public final IOException cause;
    public IOException lastCause;

    public IoFailure(IOException cause) {
        super(cause);
        this.cause = cause;
        this.lastCause = cause;
    }
}
