/*
 * Converts WebSocketJoinStageRequestedPeer to and from four elements: id, which is required, then
 * userId, requestToJoinType and name, which are optional. deserialize records in a bit mask
 * whether id was read, and fails if it was not. It fills REQUEST_TO_PRESENT when the type is
 * absent. serialize always writes id and omits the other three when they hold defaults, unless the
 * format asks for defaults.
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
import inbound.RequestToJoinType
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
object WebSocketJoinStageRequestedPeerSerializer : GeneratedSerializer<WebSocketJoinStageRequestedPeer> {
    /**
     * false marks id as required; true marks the other elements optional.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.mireto.dorrador.socket.events.payloadmodel.outbound.WebSocketJoinStageRequestedPeer", this, 4).apply {
            addElement(
                "id",
                false,
            )
            addElement(
                "userId",
                true,
            )
            addElement(
                "requestToJoinType",
                true,
            )
            addElement(
                "name",
                true,
            )
        }

    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(
            String.serializer(),
            String.serializer().nullable,
            WebSocketJoinStageRequestedPeer.serializers[2]!!.value,
            String.serializer().nullable,
        )

    override fun deserialize(decoder: Decoder): WebSocketJoinStageRequestedPeer {
        val descriptor = this.descriptor
        val compositeDecoder = decoder.beginStructure(descriptor)
        var index: Int
        // Bit 0 is set once id has been read.
        var seen = 0
        var obj: Any? = null
        var obj2: Any? = null
        var obj3: Any? = null
        var obj4: Any? = null

        while (true) {
            index = compositeDecoder.decodeElementIndex(descriptor)
            when (index) {
                -1 -> break
                0 -> {
                    obj = compositeDecoder.decodeStringElement(descriptor, 0)
                    seen = seen or 1
                }
                1 -> obj2 = compositeDecoder.decodeNullableSerializableElement(descriptor, 1, String.serializer(), obj2)
                // The request type comes from the peer's companion array at index 2, matching the
                // descriptor position.
                2 -> obj3 = compositeDecoder.decodeSerializableElement(descriptor, 2, WebSocketJoinStageRequestedPeer.serializers[2]!!.value, obj3)
                3 -> obj4 = compositeDecoder.decodeNullableSerializableElement(descriptor, 3, String.serializer(), obj4)
                else -> throw UnknownFieldException(index)
            }
        }
        compositeDecoder.endStructure(descriptor)

        // "id" is the only required element
        if ((seen and 1) != 1) {
            // Throws with the descriptor so the error names id. For example, {"name":"A"} fails
            // here.
            throwMissingFieldException(seen, 1, descriptor)
        }
        // An absent type takes the constructor default. userId and name simply stay null.
        if (obj3 == null) {
            obj3 = RequestToJoinType.REQUEST_TO_PRESENT
        }
        return WebSocketJoinStageRequestedPeer(
            obj as String,
            obj2 as String?,
            obj3 as RequestToJoinType,
            obj4 as String?,
        )
    }

    override fun serialize(
        encoder: Encoder,
        value: WebSocketJoinStageRequestedPeer,
    ) {
        val descriptor = this.descriptor
        val compositeEncoder = encoder.beginStructure(descriptor)

        // id has no default, so it is written unconditionally.
        compositeEncoder.encodeStringElement(descriptor, 0, value.id)

        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 1) || value.userId != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.userId)
        }

        // Example: a REQUEST_TO_PRESENT peer with null userId and name encodes as just its id when
        // defaults are off.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 2) || value.requestToJoinType != RequestToJoinType.REQUEST_TO_PRESENT) {
            compositeEncoder.encodeSerializableElement(descriptor, 2, WebSocketJoinStageRequestedPeer.serializers[2]!!.value, value.requestToJoinType)
        }

        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 3) || value.name != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 3, String.serializer(), value.name)
        }
        compositeEncoder.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
