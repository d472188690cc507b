// webrtc-kmp's direction conversion, short name: a(direction) = the native direction.
package T6

import dorrador.org.webrtc.RtpTransceiver

object Z0_2 {
    @JvmStatic
    fun a(direction: X0_2): RtpTransceiver.RtpTransceiverDirection =
        RtpTransceiver.RtpTransceiverDirection.entries[direction.ordinal]
}
