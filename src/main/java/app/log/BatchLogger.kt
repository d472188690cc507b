package app.log

import app.result.IdCache
import io.ktor.utils.io.core.toByteArray
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.UtcOffset
import kotlinx.datetime.format
import kotlinx.datetime.format.DateTimeComponents
import network.MeetingApi
import network.NetworkJson

object BatchLogger {
    var sender: MeetingApi? = null
    var session: LogSession? = null
    private val scope = CoroutineScope(Dispatchers.IO + CoroutineName("RtkLogger"))
    private val format = DateTimeComponents.Format {
        dateTime(LocalDateTime.Formats.ISO)
        offset(UtcOffset.Formats.ISO)
    }

    /**
     * The current time is rendered in UTC, so every entry has a zero offset.
     */
    fun describeFormat(): String =
        format.format { setDateTimeOffset(Clock.System.now(), UtcOffset.ZERO) }

    private val mutex = IdCache()
    private val buffer = mutableListOf<RtkLog>()
    suspend fun flushPeriodically(interval: Long) {
        // This loop flushes once right away and runs until its coroutine is cancelled.
        while (true) {
            flush(false)
            delay(interval)
        }
    }
    fun debug(message: String) = log(message, LogLevel.Debug, null)
    fun errorWithException(message: String, throwable: Throwable) {
        log(message, LogLevel.Error, buildMap {
            put("error.message", throwable.message)
            put("error.stack", throwable.stackTraceToString())
            put("error.isException", "true")
        })
    }

    private val channel = Channel<Unit>()

    fun errorWithContext(message: String, attributes: Map<String, String>?) =
        log(message, LogLevel.Error, attributes)

    fun error(message: String) = errorWithContext(message, null)

    fun infoWithContext(message: String, attributes: Map<String, String>?) =
        log(message, LogLevel.Info, attributes)

    fun info(message: String) = infoWithContext(message, null)

    private fun log(message: String, level: LogLevel, attributes: Map<String, String?>?) {
        // Each call appends from its own coroutine, so buffer order may not match call order. The
        // timestamp is taken when the coroutine runs, not when log is called.
        scope.launch {
            val entry = RtkLog(
                timestamp = describeFormat(),
                level = level,
                message = message,
                attributes = attributes
            )
            mutex.withLock {
                buffer.add(entry)
            }
        }
    }
    private suspend fun flush(full: Boolean) {
        // Without a session and sender nothing is sent, so entries keep piling up in the buffer
        // until both are set.
        val session = session ?: return
        val sender = sender ?: return
        try {
            var logsToSend = mutex.withLock {
                // Without a full flush, at most the 500 oldest entries go per request. Anything
                // beyond that waits for later ticks.
                buffer.take(if (full) Int.MAX_VALUE else 500)
            }.takeIf { it.isNotEmpty() } ?: return
            var request = PostRtkLogs(session, logsToSend.map { it.toFields() })
            // Integer division rounds down, so 153,599 bytes gives 149 and still counts as within
            // the 150 KB limit.
            val sizeKB = NetworkJson.encodeToString(PostRtkLogs.serializer(), request).toByteArray().size / 1024
            // Oversized payloads keep only warnings and errors
            if (sizeKB > 150) {
                logsToSend = logsToSend.mapNotNull {
                    when (it.level) {
                        LogLevel.Warn -> it
                        LogLevel.Error -> it
                        else -> null
                    }
                }
                request = PostRtkLogs(session, logsToSend.map { it.toFields() })
            }
            sender.sendOtelLogs(request)
            // Only entries that were actually sent are removed here. Anything logged while the
            // request was in flight stays buffered.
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
        // On a duplicate key, the exception values replace the caller's attributes.
        val finalAttributes = attributes + mapOf(
            "error.message" to exception.message,
            "error.stack" to exception.stackTraceToString(),
            "error.isException" to "true"
        )
        log(message, LogLevel.Warn, finalAttributes)
    }

    fun warn(message: String) = warnWithContext(message,null)
}
