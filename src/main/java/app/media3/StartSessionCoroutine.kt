/*
 * Shares the microphone by passing the client's micTrack to shareMic.
 */
package app.media3

internal suspend fun RealtimeSfuClient.startSessionCoroutine() {
    val track = micTrack
    shareMic(track)
}
