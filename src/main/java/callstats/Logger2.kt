package callstats

import app.log.BatchLogger
import logging.MediaLogger

/**
 * The transport's logger: a producer logger ([app.logging.Logger2]) and the unified-plan
 * handler's trace sink at once; every line goes to the module logger.
 */
open class Logger2 : app.logging.Logger2(), MediaLogger {
    override fun log(message: String) {
        BatchLogger.info(message)
    }

    companion object {
        @JvmStatic
        fun info(message: String) = BatchLogger.info(message)
    }
}
