package diagnostics

import app.log.BatchLogger

/**
 * Logger of the stats collector; messages go to the module logger.
 */
object StatsLogger {
    @JvmStatic
    fun info(message: String) = BatchLogger.info(message)

    @JvmStatic
    fun warn(message: String) = BatchLogger.warn(message, null)

    @JvmStatic
    fun error(message: String, e: Throwable?) = BatchLogger.error(message, e)
}
