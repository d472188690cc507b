package app.self

/**
 * The media client as the self controller uses it for screen sharing: start, and stop with the
 * reason that is reported.
 */
interface ScreenShareClient {
    suspend fun startScreenShare()

    suspend fun stopScreenShare(eventType: String): Boolean
}
