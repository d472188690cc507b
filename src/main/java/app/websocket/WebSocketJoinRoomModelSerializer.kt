/*
 * Converts WebSocketJoinRoomModel to and from seven named elements. The descriptor lists them in
 * constructor order, all optional. deserialize collects values by index and fills constructor
 * defaults for the ones that are absent. serialize omits values equal to those defaults unless the
 * format asks for defaults. The descriptor, childSerializers and the model's companion array must
 * share one index order.
 */
package app.websocket

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import inbound.StageStatus

@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
object WebSocketJoinRoomModelSerializer : GeneratedSerializer<WebSocketJoinRoomModel> {
    /**
     * The 7 is the element count and must match the addElement calls. Every element is flagged
     * optional, so an empty object decodes to a model built from defaults.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.mireto.dorrador.socket.events.payloadmodel.outbound.WebSocketJoinRoomModel", this, 7).apply {
            addElement(
                "waitlisted",
                true,
            )
            addElement(
                "peers",
                true,
            )
            addElement(
                "waitlistedPeers",
                true,
            )
            addElement(
                "requestToJoinPeersList",
                true,
            )
            addElement(
                "startedAt",
                true,
            )
            addElement(
                "pinnedPeerId",
                true,
            )
            addElement(
                "stageStatus",
                true,
            )
        }

    /**
     * One serializer per element, in descriptor order. The !! requires entries 1, 2, 3 and 6 of
     * the companion array to be non-null.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(
            Boolean.serializer(),
            WebSocketJoinRoomModel.serializers[1]!!.value,
            WebSocketJoinRoomModel.serializers[2]!!.value,
            WebSocketJoinRoomModel.serializers[3]!!.value,
            String.serializer().nullable,
            String.serializer().nullable,
            WebSocketJoinRoomModel.serializers[6]!!.value,
        )

    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): WebSocketJoinRoomModel {
        val descriptor = this.descriptor
        // beginStructure and endStructure bracket the loop. decodeElementIndex returns -1 once no
        // elements remain.
        val compositeDecoder = decoder.beginStructure(descriptor)
        var index: Int
        // Each local stays at false or null until its element is read; a null therefore means the
        // element was absent.
        var z0 = false
        var asList: List<WebSocketJoinStageRequestedPeer>? = null
        var asList2: List<WebSocketWaitlistedPeer>? = null
        var asList3: List<WebSocketJoinStageRequestedPeer>? = null
        var obj: Any? = null
        var obj2: Any? = null
        var obj3: Any? = null

        while (true) {
            index = compositeDecoder.decodeElementIndex(descriptor)
            when (index) {
                -1 -> break
                0 -> z0 = compositeDecoder.decodeBooleanElement(descriptor, 0)
                1 -> asList = compositeDecoder.decodeSerializableElement(descriptor, 1, WebSocketJoinRoomModel.serializers[1]!!.value, asList) as List<WebSocketJoinStageRequestedPeer>
                2 -> asList2 = compositeDecoder.decodeSerializableElement(descriptor, 2, WebSocketJoinRoomModel.serializers[2]!!.value, asList2) as List<WebSocketWaitlistedPeer>
                3 -> asList3 = compositeDecoder.decodeSerializableElement(descriptor, 3, WebSocketJoinRoomModel.serializers[3]!!.value, asList3) as List<WebSocketJoinStageRequestedPeer>
                4 -> obj = compositeDecoder.decodeNullableSerializableElement(descriptor, 4, String.serializer(), obj)
                5 -> obj2 = compositeDecoder.decodeNullableSerializableElement(descriptor, 5, String.serializer(), obj2)
                6 -> obj3 = compositeDecoder.decodeSerializableElement(descriptor, 6, WebSocketJoinRoomModel.serializers[6]!!.value, obj3)
                else -> throw UnknownFieldException(index)
            }
        }
        compositeDecoder.endStructure(descriptor)

        // Absent lists become empty lists, matching the constructor defaults. startedAt and
        // pinnedPeerId stay null, which is also their default.
        if (asList == null) {
            asList = emptyList()
        }
        var asList4 = asList
        if (asList2 == null) {
            asList2 = emptyList()
        }
        var asList5 = asList2
        if (asList3 == null) {
            asList3 = emptyList()
        }
        var asList6 = asList3

        // Example: {"waitlisted":true} decodes to waitlisted true, three empty lists, two nulls
        // and OFF_STAGE.
        if (obj3 == null) {
            obj3 = StageStatus.OFF_STAGE
        }
        return WebSocketJoinRoomModel(
            z0,
            asList4,
            asList5,
            asList6,
            obj as String?,
            obj2 as String?,
            obj3 as StageStatus,
        )
    }

    override fun serialize(
        encoder: Encoder,
        value: WebSocketJoinRoomModel,
    ) {
        val descriptor = this.descriptor
        val compositeEncoder = encoder.beginStructure(descriptor)

        // Each element is written only when the format asks for defaults or the value differs from
        // its default. With defaults off, a model built from defaults encodes as an empty object.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 0) || value.waitlisted) {
            compositeEncoder.encodeBooleanElement(descriptor, 0, value.waitlisted)
        }
        // The list is compared with emptyList by content, so any empty list counts as default and
        // is omitted.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 1) || value.peers != emptyList<WebSocketJoinStageRequestedPeer>()) {
            compositeEncoder.encodeSerializableElement(descriptor, 1, WebSocketJoinRoomModel.serializers[1]!!.value, value.peers)
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 2) || value.waitlistedPeers != emptyList<WebSocketWaitlistedPeer>()) {
            compositeEncoder.encodeSerializableElement(descriptor, 2, WebSocketJoinRoomModel.serializers[2]!!.value, value.waitlistedPeers)
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 3) || value.requestToJoinPeersList != emptyList<WebSocketJoinStageRequestedPeer>()) {
            compositeEncoder.encodeSerializableElement(descriptor, 3, WebSocketJoinRoomModel.serializers[3]!!.value, value.requestToJoinPeersList)
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 4) || value.startedAt != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 4, String.serializer(), value.startedAt)
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 5) || value.pinnedPeerId != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 5, String.serializer(), value.pinnedPeerId)
        }

        // Example: a model whose only non-default value is pinnedPeerId "p1" encodes just that one
        // element.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 6) || value.stageStatus != StageStatus.OFF_STAGE) {
            compositeEncoder.encodeSerializableElement(descriptor, 6, WebSocketJoinRoomModel.serializers[6]!!.value, value.stageStatus)
        }
        compositeEncoder.endStructure(descriptor)
    }

    /**
     * The model has no type parameters.
     */
    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
