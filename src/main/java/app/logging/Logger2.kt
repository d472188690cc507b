package app.logging

import app.log.BatchLogger

/**
 * The producer's logger; its messages go to the module logger.
 */
open class Logger2 {
    companion object {
        @JvmStatic
        fun info(message: String) = BatchLogger.info(message)
    }
}
