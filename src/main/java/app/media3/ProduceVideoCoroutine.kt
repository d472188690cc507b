/*
 * Shares the camera by passing the client's videoHandler to shareCam.
 */
package app.media3

internal suspend fun RealtimeSfuClient.produceVideoCoroutine() {
    val track = videoHandler
    shareCam(track)
}
