/*
 * Converts WebSocketWaitlistedPeer to and from two elements, a required id and an optional name.
 * deserialize loops over element indices and marks in a bit mask whether id appeared, throwing if
 * it did not. serialize always writes id and writes name only when it is non-null or the format
 * asks for defaults.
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
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
object WebSocketWaitlistedPeerSerializer : GeneratedSerializer<WebSocketWaitlistedPeer> {
    /**
     * The 2 is the element count; id is flagged required and name optional.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.mireto.dorrador.socket.events.payloadmodel.outbound.WebSocketWaitlistedPeer", this, 2).apply {
            addElement(
                "id",
                false,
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
        )

    override fun deserialize(decoder: Decoder): WebSocketWaitlistedPeer {
        val descriptor = this.descriptor
        val compositeDecoder = decoder.beginStructure(descriptor)
        var index: Int
        // Bit 0 records that id was read.
        var seen = 0
        var obj: Any? = null
        var obj2: Any? = null

        while (true) {
            index = compositeDecoder.decodeElementIndex(descriptor)
            when (index) {
                -1 -> break
                0 -> {
                    obj = compositeDecoder.decodeStringElement(descriptor, 0)
                    seen = seen or 1
                }
                // A JSON null or an absent name both leave name null.
                1 -> obj2 = compositeDecoder.decodeNullableSerializableElement(descriptor, 1, String.serializer(), obj2)
                else -> throw UnknownFieldException(index)
            }
        }
        compositeDecoder.endStructure(descriptor)

        // "id" is the only required element
        if ((seen and 1) != 1) {
            // For example, {"name":"B"} fails, while {"id":"x"} decodes to a peer with a null
            // name.
            throwMissingFieldException(seen, 1, descriptor)
        }
        return WebSocketWaitlistedPeer(
            obj as String,
            obj2 as String?,
        )
    }

    override fun serialize(
        encoder: Encoder,
        value: WebSocketWaitlistedPeer,
    ) {
        val descriptor = this.descriptor
        val compositeEncoder = encoder.beginStructure(descriptor)

        // id is always written first, because it has no default.
        compositeEncoder.encodeStringElement(descriptor, 0, value.id)

        // With defaults off, a peer with a null name encodes only its id.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 1) || value.name != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.name)
        }
        compositeEncoder.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
