/*
 * Holds one meeting peer as received over the socket, as a serializable payload model. Only id and
 * userId lack defaults, so every other key may be absent from the input. Some properties are read
 * and written under different JSON keys: clientSpecificId, metadata and preset. The companion's
 * lazily created serializers are indexed by element position and are shared with the hand-written
 * serializer.
 */
package inbound

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames
import payload.PayloadModel

/**
 * Property order sets the element indices 0 to 16 that the serializer's descriptor, decode
 * branches and bitmask all rely on, so reordering or inserting a property shifts every index.
 */
@Serializable
data class WebSocketMeetingPeerUser @OptIn(ExperimentalSerializationApi::class) constructor(
        val id: String,
        val userId: String,
        @JsonNames("name", "displayName")
        val name: String? = null,
        val device: Device? = null,
        val picture: String? = null,
        val isHost: Boolean? = null,
        val webinarHiddenParticipant: Boolean = false,
        val flags: MeetingPeerFlags = MeetingPeerFlags(),
        @SerialName("clientSpecificId")
        val customParticipantId: String? = null,
        val audioMuted: Boolean = false,
        val hiddenParticipant: Boolean = false,
        @SerialName("metadata")
        val participantMetadata: MeetingPeerMetadata = MeetingPeerMetadata(),
        val stageStatus: StageStatus = StageStatus.OFF_STAGE,
        val requestToJoinType: RequestToJoinType? = null,
        @SerialName("preset")
        val presetType: String? = null,
        val videoEnabled: Boolean? = null,
        val recorderType: RecorderType = RecorderType.NONE,
): PayloadModel() {
    companion object {
        /**
         * Slot i belongs to element i, so StageStatus sits at 12, RequestToJoinType at 13 and
         * RecorderType at 16; all other slots are null and must not be unwrapped. PUBLICATION mode
         * lets concurrent first reads each compute the value but keeps only one.
         */
        val serializers: Array<Lazy<KSerializer<*>>?> = arrayOf(
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                lazy(LazyThreadSafetyMode.PUBLICATION) {
                    StageStatusSerializer
                },
                lazy(LazyThreadSafetyMode.PUBLICATION) {
                    RequestToJoinTypeSerializer
                },
                null,
                null,
                lazy(LazyThreadSafetyMode.PUBLICATION) {
                    RecorderTypeSerializer
                },
        )
    }
}
