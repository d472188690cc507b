package inbound

import payload.PayloadModel
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

/**
 * compulsoryPeers may be absent and then decodes as null, while peerIds is required.
 */
@Serializable
data class WebSocketSelectedPeersModel(
    val peerIds: List<String>,
    val compulsoryPeers: List<String>? = null,
    ): PayloadModel() {
    companion object {
        /**
         * Slots 0 and 1 line up with peerIds and compulsoryPeers. PUBLICATION lets racing first
         * reads each build a serializer, and only one is kept.
         */
        val serializers: Array<Lazy<KSerializer<List<String>>>> = arrayOf(
            lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(String.serializer()) },
            lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(String.serializer()) },
        )
    }
}
