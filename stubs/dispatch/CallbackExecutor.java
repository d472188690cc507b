// Stand-in for the executor androidx.window hands layouts over on (Android-only library).
package dispatch;

import java.util.concurrent.Executor;

public interface CallbackExecutor extends Executor {
}
