/*
 * Carries the id of a peer named in a mute event as a payload model.
 */
package inbound

import kotlinx.serialization.Serializable
import payload.PayloadModel

@Serializable
data class WebSocketPeerMuteModel(
        val peerId: String,
): PayloadModel()
