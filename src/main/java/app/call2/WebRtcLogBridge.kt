/*
 * Forwards WebRTC log messages into the app's batch logger, prefixing each with its tag.
 */
package app.call2

import app.log.BatchLogger
import dorrador.org.webrtc.Loggable
import dorrador.org.webrtc.Logging

object WebRtcLogBridge: Loggable {
    override fun onLogMessage(message: String, severity: Logging.Severity, tag: String) {
        // LS_NONE messages are dropped and verbose maps to debug. Error, warning and info map to
        // their matching levels with no extra context.
        when (severity) {
            Logging.Severity.LS_NONE -> {
            }
            Logging.Severity.LS_ERROR -> {
                BatchLogger.errorWithContext("$tag: $message", null)
            }
            Logging.Severity.LS_VERBOSE -> {
                BatchLogger.debug("$tag: $message")
            }
            Logging.Severity.LS_WARNING -> {
                BatchLogger.warnWithContext("$tag: $message", null)
            }
            Logging.Severity.LS_INFO -> {
                BatchLogger.infoWithContext("$tag: $message", null)
            }
        }
    }

}
