package log

import app.log.BatchLogger

/** Debug and warning lines of the media transport, written to the module logger. */
object PlatformLog {
    fun d(message: String) = BatchLogger.debug(message)

    fun w(message: String, error: Throwable?) =
        if (error != null) BatchLogger.warn(message, error) else BatchLogger.warn(message)
}
