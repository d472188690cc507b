/*
 * Converts NetworkQualityInformation to and from any kotlinx.serialization format as a structure
 * of six elements with indexes 0 to 5. The descriptor names each element and marks it required,
 * and childSerializers supplies a nullable serializer for each index. deserialize gathers the
 * elements in any order into locals, setting one bitmask bit per index. After the structure ends
 * it rejects any input that lacks an element. serialize writes all six elements in index order,
 * nulls included, so the index layout must stay the same across the descriptor, both methods and
 * the constructor.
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
object NetworkQualityInformationSerializer : GeneratedSerializer<NetworkQualityInformation> {
    /**
     * The serial name is a fixed string, not derived from the class's package. The count 6 must
     * equal the number of addElement calls.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.mireto.dorrador.internal.callstats.models.NetworkQualityInformation",
        this,
        6
    ).apply {
        // Every element is non-optional, so decoding fails when a key is absent, even though each
        // value may be null.
        addElement("connectivity", false)
        addElement("throughput", false)
        addElement("fractionLoss", false)
        // The rtt property uses the key RTT, and backendRtt uses backendRTT. The other keys match
        // their property names.
        addElement("RTT", false)
        addElement("jitter", false)
        addElement("backendRTT", false)
    }


    /**
     * The array's order defines the element indexes. Connectivity comes first, at index 0,
     * followed by the five Long serializers.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            ConnectivitySerializer.nullable,
            Long.serializer().nullable,
            Long.serializer().nullable,
            Long.serializer().nullable,
            Long.serializer().nullable,
            Long.serializer().nullable,
        )
    }

    /**
     * Reads elements until decodeElementIndex returns -1, then checks that all six bits of
     * bitMask0 are set. Example: input without the jitter key leaves bit 4 clear, giving 0b101111
     * (47) instead of 63, so decoding throws instead of returning.
     */
    override fun deserialize(decoder: Decoder): NetworkQualityInformation {
        var bitMask0 = 0
        var local0: Connectivity? = null
        var local1: Long? = null
        var local2: Long? = null
        var local3: Long? = null
        var local4: Long? = null
        var local5: Long? = null

        var shouldContinue = true
        val descriptor = descriptor
        val compositeDecoder = decoder.beginStructure(descriptor)

        loop@ while (shouldContinue) {
            // Any index other than -1 or 0 through 5 throws UnknownFieldException.
            when (val index = compositeDecoder.decodeElementIndex(descriptor)) {
                -1 -> shouldContinue = false
                0 -> {
                    // The stored value is passed as the previous value. A repeated key overwrites
                    // the local and sets the same bit again.
                    val newValue = compositeDecoder.decodeNullableSerializableElement(
                        descriptor,
                        0,
                        ConnectivitySerializer,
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
                            Long.serializer(),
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
                            Long.serializer(),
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
                            Long.serializer(),
                            local3
                        )
                    local3 = newValue
                    bitMask0 = bitMask0 or 0b1000
                }

                4 -> {
                    val newValue =
                        compositeDecoder.decodeNullableSerializableElement(
                            descriptor,
                            4,
                            Long.serializer(),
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
                            Long.serializer(),
                            local5
                        )
                    local5 = newValue
                    bitMask0 = bitMask0 or 0b100000
                }

                else -> throw UnknownFieldException(index)
            }
        }

        // The structure is closed before the required-field check, so the format consumes the
        // whole structure first.
        compositeDecoder.endStructure(descriptor)

        // All six elements are required.
        if (bitMask0 != 0b111111) {
            // Throws a MissingFieldException naming every element whose bit is clear. Example:
            // mask 47 reports jitter.
            throwMissingFieldException(bitMask0, 0b111111, descriptor)
        }

        // Arguments follow the constructor order, which matches the element indexes.
        return NetworkQualityInformation(
            local0,
            local1,
            local2,
            local3,
            local4,
            local5
        )
    }

    /**
     * Emits all six properties in index order between beginStructure and endStructure. Null
     * properties are passed to the encoder as nulls, not left out.
     */
    override fun serialize(encoder: Encoder, value: NetworkQualityInformation) {
        val descriptor = descriptor
        val compositeEncoder = encoder.beginStructure(descriptor)
        compositeEncoder.encodeNullableSerializableElement(
            descriptor,
            0,
            ConnectivitySerializer,
            value.connectivity
        )
        compositeEncoder.encodeNullableSerializableElement(
            descriptor,
            1,
            Long.serializer(),
            value.throughput
        )
        compositeEncoder.encodeNullableSerializableElement(
            descriptor,
            2,
            Long.serializer(),
            value.fractionLoss
        )
        compositeEncoder.encodeNullableSerializableElement(descriptor, 3, Long.serializer(), value.rtt)
        compositeEncoder.encodeNullableSerializableElement(
            descriptor,
            4,
            Long.serializer(),
            value.jitter
        )
        compositeEncoder.encodeNullableSerializableElement(
            descriptor,
            5,
            Long.serializer(),
            value.backendRtt
        )
        compositeEncoder.endStructure(descriptor)
    }


    /**
     * NetworkQualityInformation is not generic, so this array is empty.
     */
    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
