// The plugin helpers used below are internal to the serialization runtime.
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.network.models

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.EMPTY_SERIALIZER_ARRAY
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * Two required string elements: meetingId at index 0 and peerId at index 1.
 */
object PluginAuthorizationModelSerializer : GeneratedSerializer<PluginAuthorizationModel> {
    /**
     * Element names and order define the wire shape; the two false flags match the two-bit mask 3
     * that deserialize checks.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.mireto.dorrador.network.models.PluginAuthorizationModel", this, 2).apply {
            addElement("meetingId", false)
            addElement("peerId", false)
        }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            StringSerializer,
            StringSerializer,
        )
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return EMPTY_SERIALIZER_ARRAY
    }

    /**
     * Here the loop only collects values and breaks on -1; endStructure and the missing-field
     * check follow after it.
     */
    override fun deserialize(decoder: Decoder): PluginAuthorizationModel {
        val compositeDecoder = decoder.beginStructure(descriptor)
        // roomName holds the value of element 0, serial name meetingId, and becomes the first
        // constructor argument.
        var roomName: String? = null
        var peerId: String? = null
        var index: Int
        // Bit n is set once element n has been decoded.
        var seen = 0

        while (true) {
            index = compositeDecoder.decodeElementIndex(descriptor)
            if (index == -1) {
                break
            }

            when (index) {
                0 -> {
                    roomName = compositeDecoder.decodeStringElement(descriptor, 0)
                    // Or-ing keeps bits from earlier elements, so decoding peerId first and
                    // meetingId second still ends with seen at 3.
                    seen = seen or 1
                }
                1 -> {
                    peerId = compositeDecoder.decodeStringElement(descriptor, 1)
                    seen = seen or 2
                }
                else -> throw UnknownFieldException(index)
            }
        }

        compositeDecoder.endStructure(descriptor)
        // Example: input with only peerId gives seen 2, and 2 and 3 is 2, not 3, so the exception
        // is raised for bit 0, meetingId.
        if ((seen and 3) != 3) {
            throwMissingFieldException(seen, 3, descriptor)
        }
        // Both casts succeed because the mask check showed that each variable was assigned from a
        // string element.
        return PluginAuthorizationModel(roomName as String, peerId as String)
    }

    override fun serialize(encoder: Encoder, value: PluginAuthorizationModel) {
        val compositeEncoder = encoder.beginStructure(descriptor)
        // value.meetingId is written under index 0, whose serial name is meetingId, which is the
        // element deserialize reads back as the first constructor argument.
        compositeEncoder.encodeStringElement(descriptor, 0, value.meetingId)
        // Both elements are written unconditionally because both are required.
        compositeEncoder.encodeStringElement(descriptor, 1, value.peerId)
        compositeEncoder.endStructure(descriptor)
    }

}
