// webrtc-kmp's RtcStats, short name: b = type, c = id, d = members.
package T6

import dorrador.org.webrtc.RTCStats

class R0_2(native: RTCStats) {
    @JvmField val a: Double = native.getTimestampUs()
    @JvmField val b: String = native.getType()
    @JvmField val c: String = native.getId()
    @JvmField val d: Map<String, Any?> = native.getMembers()
}
