// Stand-in for WebRTC's logging types (org.webrtc as dorrador.org.webrtc): the severities the
// native engine reports and the sink that receives its log lines.
package dorrador.org.webrtc

object Logging {
    enum class Severity { LS_VERBOSE, LS_INFO, LS_WARNING, LS_ERROR, LS_NONE }
}

/** Receives the engine's log lines. */
interface Loggable {
    fun onLogMessage(message: String, severity: Logging.Severity, tag: String)
}
