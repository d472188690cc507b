package webrtc

import signaling.ConnectionStateEvent

/**
 * One SFU media event of a transport, on the transport's events: the same envelope as the
 * transport's own [ConnectionStateEvent], with [event] as its payload.
 */
class SfuEventMessage(val event: SfuMediaEvents) : ConnectionStateEvent(event) {
    override fun toString(): String = "SfuEventMessage(event=$event)"
}
