// Short names of webrtc-kmp's types, joined to the stand-in (com.shepeliev.webrtckmp) and to the
// tree's copies of its track types (app.plugin3).
package T6

/** Short name of webrtc-kmp's PeerConnection impl (a = native connection, c = event flow, e = local tracks, a(track, kind, init) = addTransceiver, c(desc) = setLocalDescription), joined to the stand-in. */
typealias w0_2 = com.shepeliev.webrtckmp.PeerConnection

/** Short name of webrtc-kmp's SessionDescription (a = type, b = sdp), joined to the stand-in. */
typealias a1_2 = com.shepeliev.webrtckmp.SessionDescription

/** Short name of webrtc-kmp's RtpTransceiverDirection, joined to the stand-in. */
typealias X0_2 = com.shepeliev.webrtckmp.RtpTransceiverDirection

/** Short name of webrtc-kmp's MediaStreamTrackKind, joined to the tree's copy of it. */
typealias Y_2 = app.plugin3.MediaKind

/** Short name of webrtc-kmp's MediaStreamTrack, joined to the tree's copy of it (app.plugin3.MediaTrack). */
typealias V_2 = app.plugin3.MediaTrack

/** Short name of webrtc-kmp's MediaStreamTrack, joined to the tree's copy of it (app.plugin3.MediaTrack). */
typealias X_2 = app.plugin3.MediaTrack

/** Short name of webrtc-kmp's MediaStream, joined to the tree's copy of it. */
typealias S_2 = app.plugin3.MediaStream

/** Short name of webrtc-kmp's RtpTransceiver (a = native, a() = sender wrapper), joined to the stand-in. */
typealias W0_2 = com.shepeliev.webrtckmp.RtpTransceiver

/** Short name of webrtc-kmp's RtpReceiver (a = native), joined to the stand-in. */
typealias V0_2 = com.shepeliev.webrtckmp.RtpReceiver

