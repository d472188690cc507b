/*
 * Loads the active livestream value from the API into playbackUrl and sets STREAMING through
 * setState, which fires a change event; any exception instead forces IDLE and is logged.
 */
package livestream

import app.log.BatchLogger

internal class LoadUrlCoroutine(private val livestream: LivestreamController) {

    suspend fun run() {
        try {
            val url = livestream.apiClient.getActiveLivestreamId()
            livestream.playbackUrl = url
            livestream.setState(LivestreamState.STREAMING)
        } catch (e: Exception) {
            // Reset directly, without emitting a state change event
            livestream.state = LivestreamState.IDLE
            BatchLogger.infoWithContext("LivestreamController::loadURL::failed",null)
        }
    }
}
