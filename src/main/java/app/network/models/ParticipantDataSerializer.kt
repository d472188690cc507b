/*
 * Converts ParticipantData to and from a five-element structure: id, name, customParticipantId,
 * organizationId and picture. The three string elements are required and always written. Name and
 * picture are nullable and marked optional, and they are written only when non-null or when the
 * encoder asks for defaults. Decoding collects each element into a nullable local and sets bit 1,
 * 2, 4, 8 or 16 for indexes 0 to 4. After endStructure it checks only the required bits, through
 * the mask 13, and JsonNames annotations let JSON input use alternative keys for the two
 * identifier elements.
 */
package app.network.models

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.EMPTY_SERIALIZER_ARRAY
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.json.JsonNames

object ParticipantDataSerializer : GeneratedSerializer<ParticipantData> {
    override val descriptor: SerialDescriptor =
        run {
            val serialDescriptor =
                PluginGeneratedSerialDescriptor(
                    "com.mireto.dorrador.network.models.ParticipantData",
                    this,
                    5
                )
            // Index order here (0 id … 4 picture) fixes the bit each element sets during decoding.
            serialDescriptor.addElement("id", false)
            // true marks name optional, so input may omit it and it then stays null.
            serialDescriptor.addElement("name", true)
            serialDescriptor.addElement("customParticipantId", false)
            // pushAnnotation attaches to the element added just before. These alternative names
            // therefore belong to customParticipantId, and a Json instance using alternative names
            // also accepts custom_participant_id and clientSpecificId.
            serialDescriptor.pushAnnotation(
                JsonNames(
                    "custom_participant_id",
                    "clientSpecificId",
                )
            )
            serialDescriptor.addElement("organizationId", false)
            // Attaches to organizationId, the element added just above, so JSON decoding with
            // alternative names also accepts organization_id.
            serialDescriptor.pushAnnotation(
                JsonNames(
                    "organization_id",
                    "organizationId",
                )
            )
            serialDescriptor.addElement("picture", true)
            serialDescriptor
        }
    override fun typeParametersSerializers(): Array<KSerializer<*>> =
        EMPTY_SERIALIZER_ARRAY

    override fun serialize(encoder: Encoder, value: ParticipantData) {
        val serialDesc = descriptor
        val output: CompositeEncoder = encoder.beginStructure(serialDesc)
        output.encodeStringElement(serialDesc, 0, value.id)
        // A null name is left out unless the encoder's shouldEncodeElementDefault reports that
        // defaults are encoded (Json's encodeDefaults). A non-null name is always written.
        if (output.shouldEncodeElementDefault(serialDesc, 1) || value.name != null) {
            output.encodeNullableSerializableElement(
                serialDesc,
                1,
                StringSerializer,
                value.name
            )
        }
        output.encodeStringElement(serialDesc, 2, value.customParticipantId)
        output.encodeStringElement(serialDesc, 3, value.organizationId)
        // Same rule as name: a null picture is omitted unless the encoder asks for defaults.
        if (output.shouldEncodeElementDefault(serialDesc, 4) || value.picture != null) {
            output.encodeNullableSerializableElement(
                serialDesc,
                4,
                StringSerializer,
                value.picture
            )
        }
        output.endStructure(serialDesc)
    }

    override fun deserialize(decoder: Decoder): ParticipantData {
        var local4 = true
        val serialDesc = descriptor
        // Begin deserilization
        val inputSerial: CompositeDecoder = decoder.beginStructure(serialDesc)
        var localId: String? = null
        var localName: String? = null
        var localCustomParticipantId: String? = null
        var localOrganizationId: String? = null
        var localPicture: String? = null
        var bitMask0 = 0
        while (local4) {
            // Indexes come from the decoder, so keys may arrive in any order, and alternative JSON
            // names resolve to the same indexes as the primary ones.
            val localElement0 = inputSerial.decodeElementIndex(serialDesc)
            when (localElement0) {
                CompositeDecoder.DECODE_DONE -> local4 = false
                0 -> {
                    localId = inputSerial.decodeStringElement(serialDesc, 0)
                    bitMask0 = bitMask0 or 1
                }

                1 -> {
                    // Nullable read: an explicit null stays null but still sets bit 2, marking the
                    // element as seen.
                    localName = inputSerial.decodeNullableSerializableElement(
                        serialDesc,
                        1, StringSerializer, localName
                    ) as String?
                    bitMask0 = bitMask0 or 2
                }

                2 -> {
                    localCustomParticipantId = inputSerial.decodeStringElement(serialDesc, 2)
                    bitMask0 = bitMask0 or 4
                }

                3 -> {
                    localOrganizationId = inputSerial.decodeStringElement(serialDesc, 3)
                    bitMask0 = bitMask0 or 8
                }

                4 -> {
                    localPicture = inputSerial.decodeNullableSerializableElement(
                        serialDesc,
                        4, StringSerializer, localPicture
                    ) as String?
                    bitMask0 = bitMask0 or 16
                }

                else -> throw UnknownFieldException(localElement0)
            }
        }
        // Closes the structure before validation. Mask 13 is 1+4+8, the bits of the three required
        // elements. Example: all five keys give 31, and 31 and 13 = 13, which passes. Only id and
        // name give 3, and 3 and 13 = 1, so the error is thrown.
        inputSerial.endStructure(serialDesc)
        // id, customParticipantId and organizationId are required; name and picture are optional
        if (13 != (bitMask0 and 13)) throwMissingFieldException(bitMask0, 13, serialDesc)
        // Name and picture pass through as null when absent. The !! on the three required locals
        // hold because their bits passed the check.
        return ParticipantData(
            localId!!,
            localName,
            localCustomParticipantId!!,
            localOrganizationId!!,
            localPicture,
        )
    }

    /**
     * One entry per element index; the nullable entries match the optional name and picture.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        StringSerializer,
        StringSerializer.nullable,
        StringSerializer,
        StringSerializer,
        StringSerializer.nullable,
        )
}
