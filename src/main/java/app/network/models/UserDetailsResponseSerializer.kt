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
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * Serializer for UserDetailsResponse with four required nested objects, each delegated to its own
 * serializer object in the same positional order across descriptor, childSerializers, deserialize
 * and serialize.
 */
object UserDetailsResponseSerializer : GeneratedSerializer<UserDetailsResponse> {
    /**
     * The false flags mark all four elements required; their bits 1, 2, 4 and 8 together form the
     * mask 0xf used in deserialize.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.mireto.dorrador.network.models.UserDetailsResponse", this, 4).apply {
            addElement("participant", false)
            addElement("preset", false)
            addElement("meeting", false)
            addElement("socket", false)
        }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            app.network.models.ParticipantDataSerializer,
            app.network.models.ParticipantPresetSerializer,
            app.network.models.MeetingDataSerializer,
            app.network.models.SocketDataSerializer
        )
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return EMPTY_SERIALIZER_ARRAY
    }

    /**
     * Gathers nested objects in any order until the decoder reports -1, then ends the structure
     * and checks that all four bits are present before building the response.
     */
    override fun deserialize(decoder: Decoder): UserDetailsResponse {
        val compositeDecoder = decoder.beginStructure(descriptor)
        // The four holders are Any? so each can be passed back as a previous value and cast to its
        // type only after the mask check.
        var participant: Any? = null
        var preset: Any? = null
        var meeting: Any? = null
        var socket: Any? = null
        // Bit n is set once element n has been decoded.
        var seen = 0

        while(true) {
            val index = compositeDecoder.decodeElementIndex(descriptor)
            if (index == -1) {
                compositeDecoder.endStructure(descriptor)
                // Example: participant, preset and socket present but meeting absent gives seen 1
                // or 2 or 8 = 0xb; 0xb and 0xf is 0xb, so the exception reports bit 4, meeting.
                if ((seen and 0xf) != 0xf) {
                    throwMissingFieldException(seen, 0xf, descriptor)
                }
                // Constructor arguments are passed positionally in element order.
                return UserDetailsResponse(participant as ParticipantData, preset as ParticipantPreset, meeting as MeetingData, socket as SocketData)
            }

            // Index n sets bit 1 shl n; a repeated index decodes again with the earlier value as
            // previous and leaves seen unchanged.
            when (index) {
                0 -> {
                    participant = compositeDecoder.decodeSerializableElement(descriptor, 0, ParticipantDataSerializer, participant)
                    seen = seen or 1
                }
                1 -> {
                    preset = compositeDecoder.decodeSerializableElement(descriptor, 1, ParticipantPresetSerializer, preset)
                    seen = seen or 2
                }
                2 -> {
                    meeting = compositeDecoder.decodeSerializableElement(descriptor, 2, MeetingDataSerializer, meeting)
                    seen = seen or 4
                }
                3 -> {
                    socket = compositeDecoder.decodeSerializableElement(descriptor, 3, SocketDataSerializer, socket)
                    seen = seen or 8
                }
                else -> throw UnknownFieldException(index)
            }
        }
    }

    /**
     * Every element is written in index order, since none is optional.
     */
    override fun serialize(encoder: Encoder, value: UserDetailsResponse) {
        val compositeEncoder = encoder.beginStructure(descriptor)
        compositeEncoder.encodeSerializableElement(descriptor, 0, ParticipantDataSerializer, value.participant)
        compositeEncoder.encodeSerializableElement(descriptor, 1, ParticipantPresetSerializer, value.preset)
        compositeEncoder.encodeSerializableElement(descriptor, 2, MeetingDataSerializer, value.meeting)
        compositeEncoder.encodeSerializableElement(descriptor, 3, SocketDataSerializer, value.socket)
        compositeEncoder.endStructure(descriptor)
    }
}
