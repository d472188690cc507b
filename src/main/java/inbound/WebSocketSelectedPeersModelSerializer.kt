// PluginGeneratedSerialDescriptor and UnknownFieldException are only published for generated serializers.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package inbound

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * Reads and writes WebSocketSelectedPeersModel, which has two list elements: peerIds, which is
 * required, and compulsoryPeers, which is optional and nullable. Both element serializers come
 * from the model's companion array, indexed by element position, whose entries are read without a
 * null check.
 */
@OptIn(InternalSerializationApi::class)
@Suppress("UNCHECKED_CAST")
object WebSocketSelectedPeersModelSerializer : GeneratedSerializer<WebSocketSelectedPeersModel> {
    /**
     * The count 2 matches the two addElement calls. Only compulsoryPeers is flagged optional.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.mireto.dorrador.socket.events.payloadmodel.inbound.WebSocketSelectedPeersModel", this, 2).apply {
        addElement("peerIds", false)
        addElement("compulsoryPeers", true)
    }

    /**
     * Entry 1 is cast and wrapped nullable because compulsoryPeers may hold null. Entry 0 is used
     * as it is.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val serializers = WebSocketSelectedPeersModel.serializers
        return arrayOf(
            serializers[0].value,
            (serializers[1].value as KSerializer<List<String>>).nullable
        )
    }

    /**
     * Sets bit 1 for peerIds and bit 2 for compulsoryPeers as each is decoded. Any other index
     * throws UnknownFieldException.
     */
    override fun deserialize(decoder: Decoder): WebSocketSelectedPeersModel {
        val descriptor = this.descriptor
        val compositeDecoder = decoder.beginStructure(descriptor)
        val serializers = WebSocketSelectedPeersModel.serializers
        var index = 0

        var peerIds: List<String>? = null
        var compulsoryPeers: List<String>? = null
        var loop = true

        while (loop) {
            when (val elementIndex = compositeDecoder.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> loop = false
                0 -> {
                    peerIds = compositeDecoder.decodeSerializableElement(descriptor, 0, serializers[0].value as KSerializer<List<String>>, peerIds)
                    index = index or 1
                }
                1 -> {
                    compulsoryPeers = compositeDecoder.decodeNullableSerializableElement(descriptor, 1, serializers[1].value as KSerializer<List<String>>, compulsoryPeers)
                    index = index or 2
                }
                else -> throw UnknownFieldException(elementIndex)
            }
        }
        compositeDecoder.endStructure(descriptor)
        // Only bit 1 is required. For example, input holding only compulsoryPeers leaves index at
        // 2, and 2 and 1 is 0, so a missing-field exception for peerIds is thrown.
        if ((index and 1) != 1) {
            throwMissingFieldException(index, 1, descriptor)
        }
        // A missing compulsoryPeers key leaves the local at null, and that null is what the model
        // receives.
        return WebSocketSelectedPeersModel(peerIds!!, compulsoryPeers)
    }

    /**
     * peerIds is always written. compulsoryPeers is written only when it is non-null or the
     * encoder requests defaults, so a null list produces no key.
     */
    override fun serialize(encoder: Encoder, value: WebSocketSelectedPeersModel) {
        val descriptor = this.descriptor
        val compositeEncoder = encoder.beginStructure(descriptor)
        val serializers = WebSocketSelectedPeersModel.serializers
        compositeEncoder.encodeSerializableElement(descriptor, 0, serializers[0].value as KSerializer<List<String>>, value.peerIds)
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 1) || value.compulsoryPeers != null) compositeEncoder.encodeNullableSerializableElement(
                descriptor,
                1,
                serializers[1].value as KSerializer<List<String>>,
                value.compulsoryPeers
        )

        compositeEncoder.endStructure(descriptor)
    }
}
