// Placeholder class R8 merged from small providers the i.kt hub builds by kind: 27 the uptime
// clock and 28 the wall clock of datatransport; any other kind is a provider whose get() returns
// the value it was built with.
package sources

import android.os.SystemClock
import persistence.Clock

class SourceProvider @JvmOverloads constructor(@JvmField val kind: Int, @JvmField val value: Any? = null) : Clock {
    override fun getTime(): Long = when (kind) {
        27 -> SystemClock.elapsedRealtime()
        else -> System.currentTimeMillis()
    }

    fun get(): Any? = when (kind) {
        27, 28 -> this
        else -> value
    }
}
