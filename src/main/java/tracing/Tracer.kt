package tracing

import android.os.Trace

/**
 * Async trace spans keyed by a caller-chosen cookie, so that a begin and its end can run on
 * different threads; a span that never ends stays open in the trace.
 */
object Tracer {
    fun begin(cookie: Int, name: String) {
        Trace.beginAsyncSection(name, cookie)
    }

    fun end(cookie: Int, name: String) {
        Trace.endAsyncSection(name, cookie)
    }
}
