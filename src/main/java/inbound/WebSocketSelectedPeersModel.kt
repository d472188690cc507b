package inbound

import bridge.SerializedModel
import kotlinx.serialization.Serializable

/**
 * compulsoryPeers may be absent and then decodes as null, while peerIds is required.
 */
@Serializable
data class WebSocketSelectedPeersModel(
    val peerIds: List<String>,
    val compulsoryPeers: List<String>? = null,
    ): SerializedModel()
