package app.bridge

import app.log.BatchLogger

/**
 * A controller's tagged log line, kept at debug level in the batch log.
 */
fun logMessage(tag: String, message: String) {
    BatchLogger.debug("$tag::$message")
}
