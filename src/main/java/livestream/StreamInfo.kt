/*
 * Status and playback URL of the active livestream, as read by leaveMediaRoom.
 */
package livestream

internal class StreamInfo(val status: String, val playbackUrl: String)
