// webrtc-kmp's RtcStatsReport, short name: b = the stats by id.
package T6

import dorrador.org.webrtc.RTCStatsReport

class S0_2(native: RTCStatsReport) {
    @JvmField val a: Double = native.getTimestampUs()
    @JvmField val b: Map<String, R0_2> = native.getStatsMap().mapValues { R0_2(it.value) }
}
