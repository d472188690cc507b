/*
 * Converts OutboundAudioStreamStats to and from any kotlinx.serialization format as a structure of
 * six elements. Index 4 carries the nested remoteData, which RemoteInboundStreamStatsSerializer
 * handles, and the other indexes carry nullable Doubles. deserialize collects the elements in any
 * order into locals and records each index seen in a bitmask. It then requires all six bits, so
 * the remoteData key must be present even when its value is null. serialize writes all six in
 * index order, including a remoteData that was left null by the five-argument constructor, so its
 * output can be decoded again.
 */
package callstats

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

@OptIn(InternalSerializationApi::class)
object OutboundAudioStreamStatsSerializer : GeneratedSerializer<OutboundAudioStreamStats> {
    /**
     * The serial name is a fixed string, not derived from the class's package. Passing this lets
     * the descriptor get its element descriptors from childSerializers. The count 6 must match the
     * addElement calls.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.mireto.dorrador.internal.callstats.models.OutboundAudioStreamStats",
        this,
        6
    )
        .apply {
            // Each element is marked non-optional. The keys match the property names exactly, so
            // renaming a property without changing its key here breaks reading of existing data.
            addElement("bytesSent", false)
            addElement("packetsSent", false)
            addElement("retransmittedBytesSent", false)
            addElement("retransmittedPacketsSent", false)
            // remoteData is required as a key on decoding, although the class allows it to be null
            // and assigned later.
            addElement("remoteData", false)
            addElement("nackCount", false)
        }


    /**
     * Positions match the descriptor's indexes. Index 4 is the nested
     * RemoteInboundStreamStatsSerializer, and every other index is a nullable Double.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        Double.serializer().nullable,
        Double.serializer().nullable,
        Double.serializer().nullable,
        Double.serializer().nullable,
        RemoteInboundStreamStatsSerializer.nullable,
        Double.serializer().nullable
    )

    /**
     * Decodes into six null-initialised locals, setting bit i of bitMask0 when index i arrives.
     * Example: input with every key except nackCount gives 0b011111 (31), not 63, and so fails the
     * check after the loop.
     */
    override fun deserialize(decoder: Decoder): OutboundAudioStreamStats {
        var local0: Double? = null
        var local1: Double? = null
        var local2: Double? = null
        var local3: Double? = null
        var local4: RemoteInboundStreamStats? = null
        var local5: Double? = null

        var bitMask0 = 0

        var shouldContinue = true
        val descriptor = descriptor
        val compositeDecoder = decoder.beginStructure(descriptor)

        loop@ while (shouldContinue) {
            // -1 ends the loop, and any index outside 0 to 5 throws UnknownFieldException.
            when (val index = compositeDecoder.decodeElementIndex(descriptor)) {
                -1 -> shouldContinue = false
                0 -> {
                    val newValue =
                        compositeDecoder.decodeNullableSerializableElement(
                            descriptor,
                            0,
                            Double.serializer(),
                            local0
                        )
                    local0 = newValue
                    bitMask0 = bitMask0 or 0b1
                }

                1 -> {
                    val newValue =
                        compositeDecoder.decodeNullableSerializableElement(
                            descriptor,
                            1,
                            Double.serializer(),
                            local1
                        )
                    local1 = newValue
                    bitMask0 = bitMask0 or 0b10
                }

                2 -> {
                    val newValue =
                        compositeDecoder.decodeNullableSerializableElement(
                            descriptor,
                            2,
                            Double.serializer(),
                            local2
                        )
                    local2 = newValue
                    bitMask0 = bitMask0 or 0b100
                }

                3 -> {
                    val newValue =
                        compositeDecoder.decodeNullableSerializableElement(
                            descriptor,
                            3,
                            Double.serializer(),
                            local3
                        )
                    local3 = newValue
                    bitMask0 = bitMask0 or 0b1000
                }

                4 -> {
                    // The nested stats are decoded with the previous local as the starting value.
                    // A repeated remoteData key replaces the stored object and sets bit 4 again.
                    val newValue =
                        compositeDecoder.decodeNullableSerializableElement(
                            descriptor,
                            4,
                            RemoteInboundStreamStatsSerializer,
                            local4
                        )
                    local4 = newValue
                    bitMask0 = bitMask0 or 0b10000
                }

                5 -> {
                    val newValue =
                        compositeDecoder.decodeNullableSerializableElement(
                            descriptor,
                            5,
                            Double.serializer(),
                            local5
                        )
                    local5 = newValue
                    bitMask0 = bitMask0 or 0b100000
                }

                else -> throw UnknownFieldException(index)
            }
        }

        // The structure is closed before the required-field check, so the format reads the
        // structure to its end first.
        compositeDecoder.endStructure(descriptor)

        // All six elements are required.
        if (bitMask0 != 0b111111) {
            // Throws a MissingFieldException naming each element whose bit is clear. Example: mask
            // 31 reports nackCount.
            throwMissingFieldException(bitMask0, 0b111111, descriptor)
        }

        // Calls the primary six-argument constructor, so a decoded remoteData is set directly,
        // with no later assignment needed.
        return OutboundAudioStreamStats(
            local0,
            local1,
            local2,
            local3,
            local4,
            local5,
        )
    }

    /**
     * Writes every property by index, handing nulls to the encoder instead of omitting them. This
     * includes remoteData, so encoded output carries all six keys that deserialize requires.
     */
    override fun serialize(encoder: Encoder, value: OutboundAudioStreamStats) {
        val descriptor = descriptor
        val compositeEncoder1 = encoder.beginStructure(descriptor)
        compositeEncoder1.encodeNullableSerializableElement(
            descriptor,
            0,
            Double.serializer(),
            value.bytesSent
        )
        compositeEncoder1.encodeNullableSerializableElement(
            descriptor,
            1,
            Double.serializer(),
            value.packetsSent
        )
        compositeEncoder1.encodeNullableSerializableElement(
            descriptor,
            2,
            Double.serializer(),
            value.retransmittedBytesSent
        )
        compositeEncoder1.encodeNullableSerializableElement(
            descriptor,
            3,
            Double.serializer(),
            value.retransmittedPacketsSent
        )
        // A null remoteData is written as a null element, while a non-null one is nested through
        // its own serializer.
        compositeEncoder1.encodeNullableSerializableElement(
            descriptor,
            4,
            RemoteInboundStreamStatsSerializer,
            value.remoteData
        )
        compositeEncoder1.encodeNullableSerializableElement(
            descriptor,
            5,
            Double.serializer(),
            value.nackCount
        )
        // Closes the structure after the last element, nackCount.
        compositeEncoder1.endStructure(descriptor)
    }

    /**
     * The class is not generic, so there are no type-parameter serializers.
     */
    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
