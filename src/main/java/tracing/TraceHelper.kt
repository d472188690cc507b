package tracing

import android.os.Trace

/**
 * begin opens a section on the calling thread (closed by Trace.endSection on that thread);
 * beginAsync / endAsync open and close a span keyed by its cookie.
 */
object TraceHelper {
    fun begin(name: String) {
        Trace.beginSection(name)
    }

    fun beginAsync(cookie: Int, name: String) {
        Trace.beginAsyncSection(name, cookie)
    }

    fun endAsync(cookie: Int, name: String) {
        Trace.endAsyncSection(name, cookie)
    }
}
