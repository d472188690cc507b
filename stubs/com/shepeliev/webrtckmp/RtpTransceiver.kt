// Stand-in for webrtc-kmp's transceiver, sender, receiver and transceiver init over the
// dorrador.org.webrtc stand-in. Short members as the tree uses them: a = native object, a() =
// sender; a sender's Y = native sender and Z = the track it sends.
package com.shepeliev.webrtckmp

class RtpTransceiverInit(
    val direction: RtpTransceiverDirection = RtpTransceiverDirection.SendRecv,
    val streams: List<app.plugin3.MediaStream> = emptyList(),
    val sendEncodings: List<Any?> = emptyList()
)

class RtpSender(val native: dorrador.org.webrtc.RtpSender, var track: app.plugin3.MediaTrack?) {
    val Y: dorrador.org.webrtc.RtpSender get() = native
    var Z: app.plugin3.MediaTrack?
        get() = track
        set(value) { track = value }
}

class RtpReceiver(val native: dorrador.org.webrtc.RtpReceiver) {
    val a: dorrador.org.webrtc.RtpReceiver get() = native
}

class RtpTransceiver(val native: dorrador.org.webrtc.RtpTransceiver, senderTrack: app.plugin3.MediaTrack?) {
    val sender: RtpSender = RtpSender(native.getSender(), senderTrack)
    val receiver: RtpReceiver get() = RtpReceiver(native.getReceiver())
    val mid: String? get() = native.getMid()
    val nativeTransceiver: dorrador.org.webrtc.RtpTransceiver get() = native

    val a: dorrador.org.webrtc.RtpTransceiver get() = native
    fun a(): RtpSender = sender
}
