/*
 * Holds the state sent on joining a room: a waitlist flag, three peer lists, an optional start
 * time and pinned peer id, and a stage status. It is a PayloadModel with value-based equality. Its
 * JSON form is handled by WebSocketJoinRoomModelSerializer, which takes the list and stage-status
 * serializers from the companion array by element index.
 */
package app.websocket

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import inbound.StageStatus
import payload.PayloadModel

@Serializable(with = WebSocketJoinRoomModelSerializer::class)
class WebSocketJoinRoomModel(
    val waitlisted: Boolean = false,
    val peers: List<WebSocketJoinStageRequestedPeer> = emptyList(),
    val waitlistedPeers: List<WebSocketWaitlistedPeer> = emptyList(),
    val requestToJoinPeersList: List<WebSocketJoinStageRequestedPeer> = emptyList(),
    val startedAt: String? = null,
    val pinnedPeerId: String? = null,
    val stageStatus: StageStatus = StageStatus.OFF_STAGE,
) : PayloadModel() {
    companion object {
        /**
         * Indexed like the constructor parameters, with null where the serializer uses a built-in
         * (Boolean, String?) directly. PUBLICATION lets several threads compute a value at once,
         * but all of them use the first one stored. The casts let one array type hold every entry,
         * and reordering entries breaks the serializer's indices.
         */
        @Suppress("UNCHECKED_CAST")
        val serializers: Array<Lazy<KSerializer<Any>>?> =
            arrayOf(
                null,
                lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(WebSocketJoinStageRequestedPeerSerializer) as KSerializer<Any> },
                lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(WebSocketWaitlistedPeerSerializer) as KSerializer<Any> },
                lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(WebSocketJoinStageRequestedPeerSerializer) as KSerializer<Any> },
                null,
                null,
                lazy(LazyThreadSafetyMode.PUBLICATION) { StageStatus.serializer() as KSerializer<Any> },
            )
    }

    /**
     * Compares all seven properties in declaration order, with lists compared element by element
     * through each peer's equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is WebSocketJoinRoomModel) {
            return false
        }

        if (this.waitlisted != other.waitlisted) {
            return false
        }

        if (this.peers != other.peers) {
            return false
        }

        if (this.waitlistedPeers != other.waitlistedPeers) {
            return false
        }

        if (this.requestToJoinPeersList != other.requestToJoinPeersList) {
            return false
        }
        if (this.startedAt != other.startedAt) {
            return false
        }
        if (this.pinnedPeerId != other.pinnedPeerId) {
            return false
        }
        return this.stageStatus == other.stageStatus
    }

    /**
     * Folds the same seven properties with multiplier 31, counting null strings as 0, so models
     * that are equal hash equally.
     */
    override fun hashCode(): Int {
        return (
            (
                (
                    (
                        (
                            (
                                waitlisted.hashCode() * 31 + peers.hashCode()
                            ) * 31 + waitlistedPeers.hashCode()
                        ) * 31 + requestToJoinPeersList.hashCode()
                    ) * 31 + (startedAt?.hashCode() ?: 0)
                ) * 31 + (pinnedPeerId?.hashCode() ?: 0)
            ) * 31 + stageStatus.hashCode()
        )
    }

    override fun toString(): String = "WebSocketJoinRoomModel(waitlisted=$waitlisted, peers=$peers, waitlistedPeers=$waitlistedPeers, requestToJoinPeersList=$requestToJoinPeersList, startedAt=$startedAt, pinnedPeerId=$pinnedPeerId, stageStatus=$stageStatus)"
}
