/*
 * Converts NetworkInformation to and from any kotlinx.serialization format as a fixed structure of
 * ten elements. The descriptor fixes each element's name and its index from 0 to 9, and
 * childSerializers gives each index its nullable serializer. serialize and deserialize use the
 * same indexes, so the descriptor, both arrays, both methods and the constructor's argument order
 * must all change together. Decoding takes elements in whatever order the format reports them,
 * keeps them in locals, and records each one seen in a bitmask. Only after the structure ends does
 * it require every bit to be set, so an explicit null is accepted but an absent element fails.
 */
package callstats

import app.media.proto.GeoLocation
import app.network.models.GeoLocationSerializer
import app.network.models.IpDetailsResponsePayload
import app.network.models.IpDetailsResponsePayloadSerializer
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
object NetworkInformationSerializer : GeneratedSerializer<NetworkInformation> {
    /**
     * The serial name is a fixed string, not derived from the class's package. Passing this lets
     * the descriptor get its element descriptors from childSerializers. The count 10 must equal
     * the number of addElement calls below.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.mireto.dorrador.internal.callstats.models.NetworkInformation",
        this,
        10
    )
        .apply {
            // The false argument marks each element as not optional. These names are the keys a
            // format reads and writes, so renaming one stops data written under the old key from
            // decoding.
            addElement("ipDetails", false)
            addElement("location", false)
            addElement("turnConnectivity", false)
            addElement("effectiveNetworkType", false)
            addElement("connectivity", false)
            addElement("throughput", false)
            addElement("fractionLoss", false)
            // The rtt property is written under the key RTT, and backendRtt under backendRTT.
            // These two are the only keys that differ from their property names.
            addElement("RTT", false)
            addElement("jitter", false)
            addElement("backendRTT", false)
        }


    /**
     * An entry's position in this array is its element index. Each serializer is wrapped in
     * nullable so that an explicit null can pass in both directions.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(
            IpDetailsResponsePayloadSerializer.nullable,
            GeoLocationSerializer.nullable,
            Boolean.serializer().nullable,
            String.serializer().nullable,
            ConnectivitySerializer.nullable,
            Long.serializer().nullable,
            Long.serializer().nullable,
            Long.serializer().nullable,
            Long.serializer().nullable,
            Long.serializer().nullable
        )


    /**
     * Builds a NetworkInformation from the decoder's element stream. Every local starts as null,
     * and bit i of bitMask0 means that index i was read. Example: input holding only ipDetails and
     * RTT sets bits 0 and 7, giving 0b0010000001 (129), which fails the required-field check after
     * the loop.
     */
    override fun deserialize(decoder: Decoder): NetworkInformation {
        var bitMask0 = 0
        var local0: IpDetailsResponsePayload? = null
        var local1: GeoLocation? = null
        var local2: Boolean? = null
        var local3: String? = null
        var local4: Connectivity? = null
        var local5: Long? = null
        var local6: Long? = null
        var local7: Long? = null
        var local8: Long? = null
        var local9: Long? = null

        var shouldContinue = true
        val descriptor = descriptor
        val compositeDecoder = decoder.beginStructure(descriptor)

        loop@ while (shouldContinue) {
            // decodeElementIndex returns -1 once the structure has no more elements. Any index
            // outside 0 to 9 throws UnknownFieldException.
            when (val index = compositeDecoder.decodeElementIndex(descriptor)) {
                -1 -> shouldContinue = false
                0 -> {
                    // The current local is passed in as the previous value. If a key appears
                    // twice, the newly decoded result replaces the stored one and the same bit is
                    // simply set again.
                    val newValue =
                        compositeDecoder.decodeNullableSerializableElement(
                            descriptor,
                            0,
                            IpDetailsResponsePayloadSerializer,
                            local0
                        )
                    local0 = newValue
                    // Bit 0 stands for index 0. Each branch below sets the bit whose position
                    // equals its index, up to 0b1000000000 for index 9.
                    bitMask0 = bitMask0 or 0b1
                }

                1 -> {
                    val newValue =
                        compositeDecoder.decodeNullableSerializableElement(
                            descriptor,
                            1,
                            GeoLocationSerializer,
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
                            Boolean.serializer(),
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
                            String.serializer(),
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
                            ConnectivitySerializer,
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

                6 -> {
                    val newValue =
                        compositeDecoder.decodeNullableSerializableElement(
                            descriptor,
                            6,
                            Long.serializer(),
                            local6
                        )
                    local6 = newValue
                    bitMask0 = bitMask0 or 0b1000000
                }

                7 -> {
                    val newValue =
                        compositeDecoder.decodeNullableSerializableElement(
                            descriptor,
                            7,
                            Long.serializer(),
                            local7
                        )
                    local7 = newValue
                    bitMask0 = bitMask0 or 0b10000000
                }

                8 -> {
                    val newValue =
                        compositeDecoder.decodeNullableSerializableElement(
                            descriptor,
                            8,
                            Long.serializer(),
                            local8
                        )
                    local8 = newValue
                    bitMask0 = bitMask0 or 0b100000000
                }

                9 -> {
                    val newValue =
                        compositeDecoder.decodeNullableSerializableElement(
                            descriptor,
                            9,
                            Long.serializer(),
                            local9
                        )
                    local9 = newValue
                    bitMask0 = bitMask0 or 0b1000000000
                }

                else -> throw UnknownFieldException(index)
            }
        }

        // endStructure runs before the bitmask check, so the format finishes the structure even
        // when the result is about to be rejected.
        compositeDecoder.endStructure(descriptor)

        // All ten elements are required.
        if (bitMask0 != 0b1111111111) {
            // Compares the seen mask with the full mask and throws a MissingFieldException naming
            // the elements whose bits are clear. Example: a mask of 1022 (every bit but bit 0)
            // reports ipDetails as missing.
            throwMissingFieldException(bitMask0, 0b1111111111, descriptor)
        }

        // Arguments follow the constructor's parameter order, which matches element indexes 0 to
        // 9.
        return NetworkInformation(
            local0,
            local1,
            local2,
            local3,
            local4,
            local5,
            local6,
            local7,
            local8,
            local9
        )
    }

    /**
     * Writes all ten properties by index between beginStructure and endStructure, handing null
     * values to the encoder instead of skipping them. The order of these calls is the order in
     * which a format such as JSON emits the keys.
     */
    override fun serialize(encoder: Encoder, value: NetworkInformation) {
        val descriptor = descriptor
        val compositeEncoder = encoder.beginStructure(descriptor)
        compositeEncoder.encodeNullableSerializableElement(
            descriptor,
            0,
            IpDetailsResponsePayloadSerializer,
            value.ipDetails
        )
        compositeEncoder.encodeNullableSerializableElement(
            descriptor,
            1,
            GeoLocationSerializer,
            value.location
        )
        compositeEncoder.encodeNullableSerializableElement(
            descriptor,
            2,
            Boolean.serializer(),
            value.turnConnectivity
        )
        compositeEncoder.encodeNullableSerializableElement(
            descriptor,
            3,
            String.serializer(),
            value.effectiveNetworkType
        )
        compositeEncoder.encodeNullableSerializableElement(
            descriptor,
            4,
            ConnectivitySerializer,
            value.connectivity
        )
        compositeEncoder.encodeNullableSerializableElement(
            descriptor,
            5,
            Long.serializer(),
            value.throughput
        )
        compositeEncoder.encodeNullableSerializableElement(
            descriptor,
            6,
            Long.serializer(),
            value.fractionLoss
        )
        compositeEncoder.encodeNullableSerializableElement(descriptor, 7, Long.serializer(), value.rtt)
        compositeEncoder.encodeNullableSerializableElement(
            descriptor,
            8,
            Long.serializer(),
            value.jitter
        )
        compositeEncoder.encodeNullableSerializableElement(
            descriptor,
            9,
            Long.serializer(),
            value.backendRtt
        )
        // Closes the structure opened by beginStructure, after the last element has been written.
        compositeEncoder.endStructure(descriptor)
    }


    /**
     * NetworkInformation has no type parameters, so there are no serializers to supply here.
     */
    override fun typeParametersSerializers(): Array<KSerializer<*>> =
        emptyArray()

}
