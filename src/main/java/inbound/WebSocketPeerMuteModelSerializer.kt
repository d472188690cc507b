// PluginGeneratedSerialDescriptor and UnknownFieldException are only published for generated serializers.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package inbound

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * Reads and writes a WebSocketPeerMuteModel, whose single element, peerId, is required.
 */
@OptIn(InternalSerializationApi::class)
object WebSocketPeerMuteModelSerializer : GeneratedSerializer<WebSocketPeerMuteModel> {
    /**
     * The count 1 matches the single addElement call; passing false marks peerId as required.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.mireto.dorrador.socket.events.payloadmodel.inbound.WebSocketPeerMuteModel", this, 1).apply {
        addElement("peerId", false)
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer()
    )

    /**
     * Loops over element indices from the decoder until DECODE_DONE and sets bit 1 once peerId is
     * read. Any other index throws UnknownFieldException.
     */
    override fun deserialize(decoder: Decoder): WebSocketPeerMuteModel {
        val descriptor = this.descriptor
        val compositeDecoder = decoder.beginStructure(descriptor)
        var index = 0

        var peerId: String? = null
        var loop = true

        while (loop) {
            when (val elementIndex = compositeDecoder.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> loop = false
                0 -> {
                    peerId = compositeDecoder.decodeStringElement(descriptor, 0)
                    index = index or 1
                }
                else -> throw UnknownFieldException(elementIndex)
            }
        }
        compositeDecoder.endStructure(descriptor)
        // An object without peerId leaves index at 0, so the check fails and a missing-field
        // exception naming peerId is thrown.
        if ((index and 1) != 1) {
            throwMissingFieldException(index, 1, descriptor)
        }
        // Reaching this point means bit 1 is set, so peerId was assigned.
        return WebSocketPeerMuteModel(peerId!!)
    }

    override fun serialize(encoder: Encoder, value: WebSocketPeerMuteModel) {
        val descriptor = this.descriptor
        val compositeEncoder = encoder.beginStructure(descriptor)
        // peerId has no default, so it is written unconditionally.
        compositeEncoder.encodeStringElement(descriptor, 0, value.peerId)

        compositeEncoder.endStructure(descriptor)
    }
}
