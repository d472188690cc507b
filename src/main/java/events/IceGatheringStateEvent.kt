package events

import app.plugin3.IceGatheringState

/**
 * ICE gathering reached [state]; [negotiationNeeded] (with no state) tells that the connection
 * asks for a new offer.
 */
data class IceGatheringStateEvent(val state: IceGatheringState?) {
    companion object {
        @JvmField
        val negotiationNeeded = IceGatheringStateEvent(null)
    }
}
