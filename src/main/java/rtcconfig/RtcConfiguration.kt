package rtcconfig

import app.plugin3.IceServer

/** What the SFU client builds a transport with: the ICE servers of its connection. */
class RtcConfiguration(val kind: Int) {
    var iceServers: List<IceServer> = emptyList()
}
