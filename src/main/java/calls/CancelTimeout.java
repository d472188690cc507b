/*
 * TimeoutWatcher whose timedOut callback cancels the HttpCall it was built with.
 */
package calls;

import buffer.TimeoutWatcher;

public final class CancelTimeout extends TimeoutWatcher {
    public final HttpCall call;

    public CancelTimeout(HttpCall call) {
        this.call = call;
    }

    @Override
    public final void timedOut() {
        this.call.cancel();
    }
}
