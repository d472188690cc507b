package app.plugin3

/**
 * A native receiver and the track it receives.
 */
class RtpReceiver(val nativeReceiver: dorrador.org.webrtc.RtpReceiver, val track: MediaTrack?)
