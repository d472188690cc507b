/*
 * Reads and writes PresignedUrlResponse as a structure with one required element, data, a
 * PresignedUrlData handled by PresignedUrlDataSerializer. Decoding loops over element indexes
 * until DECODE_DONE and throws on any index other than 0. It also throws a missing-field error
 * when data never appeared.
 */
package app.network.models

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder.Companion.DECODE_DONE
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
object PresignedUrlResponseSerializer : GeneratedSerializer<PresignedUrlResponse> {
    /**
     * The single required element "data" is index 0.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.mireto.dorrador.network.models.PresignedUrlResponse", this, 1).apply {
        addElement("data", false)
    }

    /**
     * Lists PresignedUrlDataSerializer for index 0, the same serializer that deserialize and
     * serialize use.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(PresignedUrlDataSerializer)

    override fun deserialize(decoder: Decoder): PresignedUrlResponse {
        val descriptor = descriptor
        val composite = decoder.beginStructure(descriptor)
        var data: PresignedUrlData? = null
        var seen0 = 0
        loop@ while (true) {
            when (val index = composite.decodeElementIndex(descriptor)) {
                DECODE_DONE -> break@loop
                0 -> {
                    // The data read so far is passed as the previous value, which lets a decoder
                    // that supports merging combine a repeated data element with it.
                    data = composite.decodeSerializableElement(descriptor, 0, PresignedUrlDataSerializer, data)
                    seen0 = seen0 or 1
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        // seen0 has one bit per required element, and 1 is the mask for data. A response with no
        // data element, such as {}, fails here instead of reaching the cast.
        if ((seen0 and 1) != 1) {
            throwMissingFieldException(seen0, 1, descriptor)
        }
        return PresignedUrlResponse(data as PresignedUrlData)
    }

    override fun serialize(encoder: Encoder, value: PresignedUrlResponse) {
        val descriptor = descriptor
        val composite = encoder.beginStructure(descriptor)
        composite.encodeSerializableElement(descriptor, 0, PresignedUrlDataSerializer, value.data)
        composite.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
