package app.plugin3

/**
 * A transceiver over its native one (webrtc-kmp's RtpTransceiver; nativeTransceiver.getMid()).
 */
typealias TransceiverWrapper = com.shepeliev.webrtckmp.RtpTransceiver
