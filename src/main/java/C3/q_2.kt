package C3

import app.log.BatchLogger

/**
 * The socket handlers' logger under its short name, handing on to [BatchLogger]: c = info,
 * d = error with its exception, e = error with attributes, g = info with attributes.
 */
object q_2 {
    @JvmStatic
    fun c(message: String) = BatchLogger.info(message)

    @JvmStatic
    fun d(message: String, throwable: Throwable) = BatchLogger.errorWithException(message, throwable)

    @JvmStatic
    fun e(message: String, attributes: Map<String, *>?) = BatchLogger.errorWithContext(message, attributes?.mapValues { it.value.toString() })

    @JvmStatic
    fun g(message: String, attributes: Map<String, *>?) = BatchLogger.info(message, attributes)
}
