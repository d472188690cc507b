package setup

import app.plugin3.IceServer
import com.shepeliev.webrtckmp.RtpTransceiverDirection
import com.shepeliev.webrtckmp.TrackEvent

/** How a transport's unified-plan handler is set up: direction, ICE servers and where remote tracks go. */
class PlanSetup(
    val direction: RtpTransceiverDirection,
    val iceServers: List<IceServer>,
    val onTrack: suspend (TrackEvent) -> Unit
)
