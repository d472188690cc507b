/*
 * Immutable snapshot of a livestream's playback URL, meeting ID, state and viewer count.
 */
package livestream

data class RtkLivestreamData(val playbackUrl: String?, val meetingId: String, val state: LivestreamState, val viewerCount: Int)
