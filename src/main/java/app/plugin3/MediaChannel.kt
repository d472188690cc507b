package app.plugin3

/**
 * An offer or answer exchanged with the server (webrtc-kmp's SessionDescription).
 */
typealias MediaChannel = com.shepeliev.webrtckmp.SessionDescription
