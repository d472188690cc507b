/*
 * Pairs a coroutine Mutex, created unlocked, with a volatile Integer id that starts null.
 */
package app.result;

import kotlinx.coroutines.sync.Mutex;
import kotlinx.coroutines.sync.MutexKt;

public final class IdCache {
    public final Mutex lock = MutexKt.Mutex(false);
    public volatile Integer cachedId;
}
