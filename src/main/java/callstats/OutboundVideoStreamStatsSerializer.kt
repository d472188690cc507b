/*
 * Converts OutboundVideoStreamStats to and from kotlinx.serialization structures as 24 elements at
 * fixed indexes. The descriptor sets each element's name and index. serialize writes every
 * property at that index, and childSerializers lists the element serializers in the same order.
 * deserialize reads elements in whatever order the decoder yields them, records in a bit mask
 * which ones it saw, and passes that mask plus all 24 values to the constructor. All four places
 * must agree on the index of each field, so adding, removing or reordering a property means
 * editing every one of them together.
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

/**
 * The opt-in is needed because GeneratedSerializer and PluginGeneratedSerialDescriptor are marked
 * as internal kotlinx.serialization API.
 */
@OptIn(InternalSerializationApi::class)
object OutboundVideoStreamStatsSerializer : GeneratedSerializer<OutboundVideoStreamStats> {
    /**
     * The element count passed here (24) must equal the number of addElement calls below. The
     * order of those calls fixes each element's index. Every element is flagged non-optional, yet
     * deserialize does not reject absent elements: they stay null and their bit in the mask stays
     * clear.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.mireto.dorrador.internal.callstats.models.OutboundVideoStreamStats", this, 24).apply {
        addElement("hugeFramesSent", isOptional = false)
        addElement("pliCount", isOptional = false)
        addElement("qpSum", isOptional = false)
        addElement("framesEncoded", isOptional = false)
        // Elements 6 and 7 are the only strings and element 22 is a nested object; every other
        // element is a Double.
        addElement("framesSent", isOptional = false)
        addElement("keyFramesEncoded", isOptional = false)
        addElement("encoderImplementation", isOptional = false)
        addElement("qualityLimitationReason", isOptional = false)
        addElement("qualityLimitationResolutionChanges", isOptional = false)
        addElement("totalEncodeTime", isOptional = false)
        addElement("totalPacketSendDelay", isOptional = false)
        addElement("frameHeight", isOptional = false)
        addElement("frameWidth", isOptional = false)
        addElement("droppedFrames", isOptional = false)
        addElement("frameRateMean", isOptional = false)
        addElement("framesDropped", isOptional = false)
        addElement("framesPerSecond", isOptional = false)
        addElement("firCount", isOptional = false)
        addElement("bytesSent", isOptional = false)
        addElement("packetsSent", isOptional = false)
        addElement("retransmittedBytesSent", isOptional = false)
        addElement("retransmittedPacketsSent", isOptional = false)
        // remoteData sits at index 22 and is the one element handled by
        // RemoteInboundStreamStatsSerializer instead of a built-in serializer.
        addElement("remoteData", isOptional = false)
        addElement("nackCount", isOptional = false)
    }

    /**
     * Writes all 24 elements in index order, null ones included, between beginStructure and
     * endStructure. How a null is rendered is left to the output format.
     */
    override fun serialize(encoder: Encoder, value: OutboundVideoStreamStats) {
        val serialDesc = descriptor
        val output = encoder.beginStructure(serialDesc)
        // Both built-in serializers are fetched once and reused for every element of their type.
        val double = Double.serializer()
        val string = String.serializer()
        // encodeNullableSerializableElement accepts a null property without failing, so no element
        // is ever skipped here.
        output.encodeNullableSerializableElement(serialDesc, 0, double, value.hugeFramesSent)
        output.encodeNullableSerializableElement(serialDesc, 1, double, value.pliCount)
        output.encodeNullableSerializableElement(serialDesc, 2, double, value.qpSum)
        output.encodeNullableSerializableElement(serialDesc, 3, double, value.framesEncoded)
        output.encodeNullableSerializableElement(serialDesc, 4, double, value.framesSent)
        output.encodeNullableSerializableElement(serialDesc, 5, double, value.keyFramesEncoded)
        output.encodeNullableSerializableElement(serialDesc, 6, string, value.encoderImplementation)
        output.encodeNullableSerializableElement(serialDesc, 7, string, value.qualityLimitationReason)
        output.encodeNullableSerializableElement(serialDesc, 8, double, value.qualityLimitationResolutionChanges)
        output.encodeNullableSerializableElement(serialDesc, 9, double, value.totalEncodeTime)
        output.encodeNullableSerializableElement(serialDesc, 10, double, value.totalPacketSendDelay)
        output.encodeNullableSerializableElement(serialDesc, 11, double, value.frameHeight)
        output.encodeNullableSerializableElement(serialDesc, 12, double, value.frameWidth)
        output.encodeNullableSerializableElement(serialDesc, 13, double, value.droppedFrames)
        output.encodeNullableSerializableElement(serialDesc, 14, double, value.frameRateMean)
        output.encodeNullableSerializableElement(serialDesc, 15, double, value.framesDropped)
        output.encodeNullableSerializableElement(serialDesc, 16, double, value.framesPerSecond)
        output.encodeNullableSerializableElement(serialDesc, 17, double, value.firCount)
        output.encodeNullableSerializableElement(serialDesc, 18, double, value.bytesSent)
        output.encodeNullableSerializableElement(serialDesc, 19, double, value.packetsSent)
        output.encodeNullableSerializableElement(serialDesc, 20, double, value.retransmittedBytesSent)
        output.encodeNullableSerializableElement(serialDesc, 21, double, value.retransmittedPacketsSent)
        // The nested stats object is encoded through its own serializer as a sub-structure at
        // index 22.
        output.encodeNullableSerializableElement(serialDesc, 22, RemoteInboundStreamStatsSerializer, value.remoteData)
        output.encodeNullableSerializableElement(serialDesc, 23, double, value.nackCount)
        // endStructure must come after the last element; it closes the structure opened by
        // beginStructure.
        output.endStructure(serialDesc)
    }

    /**
     * The type has no generic parameters, so there are no parameter serializers to report.
     */
    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
    /**
     * Returns the element serializers in descriptor order. Indexes 0–5 are nullable Double, 6–7
     * nullable String, 8–21 nullable Double, 22 the nullable nested serializer and 23 nullable
     * Double, which is 24 entries in all.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val a = Double.serializer().nullable
        val b = String.serializer().nullable
        return arrayOf(a, a, a, a, a, a, b, b, a, a, a, a, a, a, a, a, a, a, a, a, a, a, RemoteInboundStreamStatsSerializer.nullable, a)
    }

    /**
     * Reads the elements into 24 locals, tracks which ones appeared, and builds the object once
     * the decoder reports it is done.
     */
    override fun deserialize(decoder: Decoder): OutboundVideoStreamStats {
        val serialDesc = descriptor
        val input = decoder.beginStructure(serialDesc)
        // Reading element i sets bit i. For example, if only elements 0 and 6 appear, the mask is
        // 0x1 or 0x40 = 0x41 (65). The mask is passed as the first constructor argument.
        var bitCount = 0
        // Each local starts as null, so an element absent from the input comes out as null.
        var v0: Double? = null
        var v1: Double? = null
        var v2: Double? = null
        var v3: Double? = null
        var v4: Double? = null
        var v5: Double? = null
        var v6: String? = null
        var v7: String? = null
        var v8: Double? = null
        var v9: Double? = null
        var v10: Double? = null
        var v11: Double? = null
        var v12: Double? = null
        var v13: Double? = null
        var v14: Double? = null
        var v15: Double? = null
        var v16: Double? = null
        var v17: Double? = null
        var v18: Double? = null
        var v19: Double? = null
        var v20: Double? = null
        var v21: Double? = null
        var v22: RemoteInboundStreamStats? = null
        var v23: Double? = null
        // decodeElementIndex returns the index of the next element present in the input, in input
        // order. It returns -1 when no elements remain, which ends the loop.
        loop@ while(true) {
            val index = input.decodeElementIndex(serialDesc)
            if (index == -1) break@loop
            when (index) {
                // The current value is passed as the previous value. If an element appears twice,
                // it is read again and its bit is set again, which leaves the mask unchanged.
                0 -> { v0 = input.decodeNullableSerializableElement(serialDesc, 0, Double.serializer(), v0); bitCount = bitCount or 0x1 }
                1 -> { v1 = input.decodeNullableSerializableElement(serialDesc, 1, Double.serializer(), v1); bitCount = bitCount or 0x2 }
                2 -> { v2 = input.decodeNullableSerializableElement(serialDesc, 2, Double.serializer(), v2); bitCount = bitCount or 0x4 }
                3 -> { v3 = input.decodeNullableSerializableElement(serialDesc, 3, Double.serializer(), v3); bitCount = bitCount or 0x8 }
                4 -> { v4 = input.decodeNullableSerializableElement(serialDesc, 4, Double.serializer(), v4); bitCount = bitCount or 0x10 }
                5 -> { v5 = input.decodeNullableSerializableElement(serialDesc, 5, Double.serializer(), v5); bitCount = bitCount or 0x20 }
                6 -> { v6 = input.decodeNullableSerializableElement(serialDesc, 6, String.serializer(), v6); bitCount = bitCount or 0x40 }
                7 -> { v7 = input.decodeNullableSerializableElement(serialDesc, 7, String.serializer(), v7); bitCount = bitCount or 0x80 }
                8 -> { v8 = input.decodeNullableSerializableElement(serialDesc, 8, Double.serializer(), v8); bitCount = bitCount or 0x100 }
                9 -> { v9 = input.decodeNullableSerializableElement(serialDesc, 9, Double.serializer(), v9); bitCount = bitCount or 0x200 }
                10 -> { v10 = input.decodeNullableSerializableElement(serialDesc, 10, Double.serializer(), v10); bitCount = bitCount or 0x400 }
                11 -> { v11 = input.decodeNullableSerializableElement(serialDesc, 11, Double.serializer(), v11); bitCount = bitCount or 0x800 }
                12 -> { v12 = input.decodeNullableSerializableElement(serialDesc, 12, Double.serializer(), v12); bitCount = bitCount or 0x1000 }
                13 -> { v13 = input.decodeNullableSerializableElement(serialDesc, 13, Double.serializer(), v13); bitCount = bitCount or 0x2000 }
                14 -> { v14 = input.decodeNullableSerializableElement(serialDesc, 14, Double.serializer(), v14); bitCount = bitCount or 0x4000 }
                15 -> { v15 = input.decodeNullableSerializableElement(serialDesc, 15, Double.serializer(), v15); bitCount = bitCount or 0x8000 }
                16 -> { v16 = input.decodeNullableSerializableElement(serialDesc, 16, Double.serializer(), v16); bitCount = bitCount or 0x10000 }
                17 -> { v17 = input.decodeNullableSerializableElement(serialDesc, 17, Double.serializer(), v17); bitCount = bitCount or 0x20000 }
                18 -> { v18 = input.decodeNullableSerializableElement(serialDesc, 18, Double.serializer(), v18); bitCount = bitCount or 0x40000 }
                19 -> { v19 = input.decodeNullableSerializableElement(serialDesc, 19, Double.serializer(), v19); bitCount = bitCount or 0x80000 }
                20 -> { v20 = input.decodeNullableSerializableElement(serialDesc, 20, Double.serializer(), v20); bitCount = bitCount or 0x100000 }
                21 -> { v21 = input.decodeNullableSerializableElement(serialDesc, 21, Double.serializer(), v21); bitCount = bitCount or 0x200000 }
                // The nested object is decoded through its own serializer, mirroring the encoding
                // at index 22.
                22 -> { v22 = input.decodeNullableSerializableElement(serialDesc, 22, RemoteInboundStreamStatsSerializer, v22); bitCount = bitCount or 0x400000 }
                // Index 23 maps to 0x800000, which is 1 shl 23, the highest bit in the mask.
                23 -> { v23 = input.decodeNullableSerializableElement(serialDesc, 23, Double.serializer(), v23); bitCount = bitCount or 0x800000 }
                else -> throw UnknownFieldException(index)
            }
        }
        // endStructure has to run after the loop so the decoder can finish the structure before
        // the object is built.
        input.endStructure(serialDesc)
        // Constructor arguments follow the mask and then element indexes 0 to 23; a change in
        // their order would put values into the wrong properties.
        return OutboundVideoStreamStats(bitCount, v0, v1, v2, v3, v4, v5, v6, v7, v8, v9, v10, v11, v12, v13, v14, v15, v16, v17, v18, v19, v20, v21, v22, v23)
    }
}
