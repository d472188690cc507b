/*
 * BatchLogger gathers log entries in memory and posts them in batches through a MeetingApi client.
 * Every level-specific entry point ends in log, which drops null attribute values and launches a
 * coroutine on the IO scope to record the entry. flush reads from the shared buffer under the
 * mutex, sends up to 500 entries, and only then removes what was sent. Nothing is sent until both
 * metadata and apiClient are set.
 */
package app.log

import io.ktor.utils.io.core.toByteArray
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.UtcOffset
import kotlinx.datetime.format.format
import kotlinx.datetime.format.DateTimeComponents
import network.MeetingApi
import network.NetworkJson

object BatchLogger {
    var apiClient: MeetingApi? = null
    var metadata: LogMetadata? = null
    /**
     * log launches its work here, so callers return without waiting for the entry to be recorded.
     */
    internal val scope = CoroutineScope(Dispatchers.IO + CoroutineName("RtkLogger"))
    /**
     * Pairs an ISO local date-time with an ISO offset.
     */
    private val format = DateTimeComponents.Format {
        dateTime(LocalDateTime.Formats.ISO)
        offset(UtcOffset.Formats.ISO)
    }

    /**
     * Formats the current instant at offset zero, giving a sample of the output shape.
     */
    fun describeFormat(): String =
        format.format { setDateTimeOffset(Clock.System.now(), UtcOffset.ZERO) }

    /**
     * Guards buffer; flush both reads and removes entries while holding it.
     */
    internal val mutex = LogLock()
    internal val buffer = mutableListOf<RtkLog>()
    /**
     * Runs a partial flush every interval milliseconds until the coroutine is cancelled; since
     * flush catches its own exceptions, a failed send does not end the loop.
     */
    suspend fun flushPeriodically(interval: Long) {
        while (true) {
            flush(false)
            delay(interval)
        }
    }
    @JvmStatic
    fun debug(message: String) = log(message, LogLevel.Debug, null)
    @JvmStatic
    fun errorWithException(message: String, throwable: Throwable) {
        log(message, LogLevel.Error, buildMap {
            put("error.message", throwable.message)
            put("error.stack", throwable.stackTraceToString())
            put("error.isException", "true")
        })
    }

    internal val channel = AtomicInteger()

    fun errorWithContext(message: String, attributes: Map<String, String>?) =
        log(message, LogLevel.Error, attributes)

    fun error(message: String) = errorWithContext(message, null)

    fun infoWithContext(message: String, attributes: Map<String, String>?) =
        log(message, LogLevel.Info, attributes)

    fun info(message: String) = infoWithContext(message, null)

    fun log(message: String, level: LogLevel, attributes: Map<String, String?>?) {
        @Suppress("UNCHECKED_CAST")
        val attrs = attributes?.filterValues { it != null } as Map<String, String>?
        scope.launch {
            LockedLogLambda(level, message, attrs)(this)
        }
    }
    internal suspend fun flush(full: Boolean) {
        // Until the meeting's init sets the metadata and the API client, entries stay buffered.
        val session = metadata ?: return
        val sender = apiClient ?: return
        try {
            var logsToSend = mutex.withLock {
                // A full flush takes the whole buffer, otherwise the first 500 entries in buffer
                // order; an empty result returns before any request is built.
                buffer.take(if (full) Int.MAX_VALUE else 500)
            }.takeIf { it.isNotEmpty() } ?: return
            var request = PostRtkLogs(session, logsToSend)
            // Integer division rounds down, so 154,000 bytes gives 150 and is kept whole, while
            // 154,624 bytes gives 151 and triggers filtering.
            val sizeKB = NetworkJson.encodeToString(PostRtkLogs.serializer(), request).toByteArray().size / 1024
            // Oversized payloads keep only warnings and errors
            if (sizeKB > 150) {
                // Debug and Info entries are left out of the request and, not being in logsToSend,
                // stay in the buffer.
                logsToSend = logsToSend.mapNotNull {
                    when (it.level) {
                        LogLevel.Warn -> it
                        LogLevel.Error -> it
                        else -> null
                    }
                }
                request = PostRtkLogs(session, logsToSend)
            }
            sender.sendOtelLogs(request)
            // Removal happens only after the send returns, so entries added during the send stay
            // buffered.
            mutex.withLock {
                buffer.removeAll(logsToSend)
            }
        } catch (e: Exception) {
            // Logs not yet removed stay buffered for the next flush
        }
    }
    fun warnWithException(
        message: String,
        exception: Exception
    ) {
        // A null exception message becomes a null value that log filters out.
        val finalAttributes = mapOf(
            "error.message" to exception.message,
            "error.stack" to exception.stackTraceToString(),
            "error.isException" to "true"
        )

        log(message, LogLevel.Warn, finalAttributes)
    }

    fun warnWithContext(
        message: String,
        attributes: Map<String, String>?
    ) {
        log(message, LogLevel.Warn, attributes)
    }

    fun warnWithContextAndException(
        message: String,
        attributes: Map<String, String>,
        exception: Exception
    ) {
        // On a key clash the exception entries replace the caller's values.
        val finalAttributes = attributes + mapOf(
            "error.message" to exception.message,
            "error.stack" to exception.stackTraceToString(),
            "error.isException" to "true"
        )
        log(message, LogLevel.Warn, finalAttributes)
    }

    fun warn(message: String) = warnWithContext(message,null)

    /** The periodic flush that the meeting's init starts in [scope]. */
    suspend fun flushLoop() = FlushDelayLambda()(scope)

    fun logError(message: String, throwable: Throwable) = errorWithException(message, throwable)

    /** An entry at info level with its attributes. */
    @JvmStatic
    fun log(message: String, attributes: Map<String, *>? = null) = log(message, LogLevel.Info, text(attributes))

    fun debug(message: String, attributes: Map<String, *>?) = log(message, LogLevel.Debug, text(attributes))

    fun info(message: String, attributes: Map<String, *>?) = infoWithContext(message, text(attributes))

    /**
     * Logged at info level, the same as info.
     */
    fun notice(message: String, attributes: Map<String, *>?) = infoWithContext(message, text(attributes))

    fun w(message: String, attributes: Map<String, *>?) = warnWithContext(message, text(attributes))

    /** The detail is the exception that was caught, or the entry's attributes, or null. */
    fun error(message: String, detail: Any?) = when (detail) {
        is Throwable -> errorWithException(message, detail)
        is Map<*, *> -> errorWithContext(message, text(detail as Map<String, *>))
        else -> errorWithContext(message, null)
    }

    /**
     * Only an Exception is matched, so any other Throwable is logged without detail.
     */
    fun warn(message: String, detail: Any?) = when (detail) {
        is Exception -> warnWithException(message, detail)
        is Map<*, *> -> warnWithContext(message, text(detail as Map<String, *>))
        else -> warnWithContext(message, null)
    }

    /**
     * Calls toString on each non-null value; a null map gives null.
     */
    private fun text(attributes: Map<String, *>?): Map<String, String>? =
        attributes?.entries?.filter { it.value != null }?.associate { it.key to it.value.toString() }
}
