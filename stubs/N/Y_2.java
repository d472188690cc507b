// Stand-in for CameraX's DeferrableSurface: a() = close, e = the termination future.
package N;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

public abstract class Y_2 {
    public final SettableFuture<Void> e = SettableFuture.create();
    private boolean closed;

    public void a() {
        if (!closed) {
            closed = true;
            e.set(null);
        }
    }

    public ListenableFuture<Void> terminationFuture() {
        return e;
    }
}
