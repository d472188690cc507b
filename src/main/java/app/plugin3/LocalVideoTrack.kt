package app.plugin3

import dorrador.org.webrtc.VideoTrack

/**
 * A video track; the producer and consumer models also use it for the tracks they hold.
 */
class LocalVideoTrack(track: VideoTrack) : MediaTrack(track), Disposable
