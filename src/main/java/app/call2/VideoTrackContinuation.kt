/*
 * Builds a local video source and a track over it from the peer connection factory, with a random
 * UUID as track id, and returns both attached to a new VideoTrackResult.
 */
package app.call2

import app.plugin3.CapturedVideoTrack
import app.plugin3.VideoTrackResult
import app.plugin3.peerConnectionFactory
import rtc.capture.LocalVideoSource
import java.util.UUID

suspend fun videoTrackContinuation(): VideoTrackResult {
    val videoSource = peerConnectionFactory().createVideoSource(false)
    val source = LocalVideoSource(videoSource)
    val videoTrack = peerConnectionFactory().createVideoTrack(UUID.randomUUID().toString(), videoSource)
    val track = CapturedVideoTrack(videoTrack, source)
    return VideoTrackResult().apply { attach(track) }
}
