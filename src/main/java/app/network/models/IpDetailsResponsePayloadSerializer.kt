// The plugin helpers used below are internal to the serialization runtime.
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.network.models

import app.media.proto.GeoLocation
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.EMPTY_SERIALIZER_ARRAY
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/**
 * Serializer for IpDetailsResponsePayload with seven optional elements; deserialize keeps no seen
 * bits, unlike the serializers with required elements, so any element absent from the input keeps
 * its starting value.
 */
object IpDetailsResponsePayloadSerializer : GeneratedSerializer<IpDetailsResponsePayload> {
    /**
     * Element order here must match childSerializers and the when branches in deserialize; the
     * location property travels under the serial name loc at index 3, and each true flag marks its
     * element optional.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.mireto.dorrador.network.models.IpDetailsResponsePayload", this, 7).apply {
            addElement("city", true)
            addElement("country", true)
            addElement("region", true)
            addElement("loc", true)
            addElement("timezone", true)
            addElement("ip", true)
            addElement("postal", true)
        }

    /**
     * Index 3 is the only nullable entry, matching the GeoLocation? location; the other six are
     * plain strings.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            StringSerializer,
            StringSerializer,
            StringSerializer,
            GeoLocationSerializer.nullable,
            StringSerializer,
            StringSerializer,
            StringSerializer
        )
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return EMPTY_SERIALIZER_ARRAY
    }

    /**
     * Reads elements in any order until the decoder reports -1, then builds the payload from
     * whatever was collected; for input holding only city and ip, the result has those two values,
     * the other strings empty and location null.
     */
    override fun deserialize(decoder: Decoder): IpDetailsResponsePayload {
        val compositeDecoder = decoder.beginStructure(descriptor)
        // location is held as Any? and cast to GeoLocation? both when passed back as the previous
        // value and when building the result.
        var location: Any? = null
        var city = ""
        var country = ""
        var region = ""
        var timezone = ""
        var ip = ""
        var postal = ""

        loop@while(true) {
            val index = compositeDecoder.decodeElementIndex(descriptor)
            if (index == -1) {
                compositeDecoder.endStructure(descriptor)
                // Positional arguments place location fourth, the same index loc has in the
                // descriptor.
                return IpDetailsResponsePayload(
                    city,
                    country,
                    region,
                    location as GeoLocation?,
                    timezone,
                    ip,
                    postal
                )
            }

            when (index) {
                0 -> {
                    city = compositeDecoder.decodeStringElement(descriptor, 0)
                }

                1 -> {
                    country = compositeDecoder.decodeStringElement(descriptor, 1)
                }

                2 -> {
                    region = compositeDecoder.decodeStringElement(descriptor, 2)
                }

                3 -> {
                    // A null loc in the input decodes to null instead of failing, because the
                    // nullable element decoder wraps the non-null GeoLocationSerializer.
                    location = compositeDecoder.decodeNullableSerializableElement(
                        descriptor,
                        3,
                        GeoLocationSerializer,
                        location as GeoLocation?
                    )
                }

                4 -> {
                    timezone = compositeDecoder.decodeStringElement(descriptor, 4)
                }

                5 -> {
                    ip = compositeDecoder.decodeStringElement(descriptor, 5)
                }

                6 -> {
                    postal = compositeDecoder.decodeStringElement(descriptor, 6)
                }

                else -> throw UnknownFieldException(index)
            }
        }
    }

    /**
     * Each element is written only when the encoder asks for defaults or the value differs from
     * the empty string or null that deserialize starts from, so a format that omits defaults drops
     * empty fields.
     */
    override fun serialize(encoder: Encoder, value: IpDetailsResponsePayload) {
        val compositeEncoder = encoder.beginStructure(descriptor)
        // Example: with city empty and an encoder whose shouldEncodeElementDefault returns false,
        // city is left out, and decoding restores it as empty.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 0) || value.city != "") {
            compositeEncoder.encodeStringElement(descriptor, 0, value.city)
        }

        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 1) || value.country != "") {
            compositeEncoder.encodeStringElement(descriptor, 1, value.country)
        }

        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 2) || value.region != "") {
            compositeEncoder.encodeStringElement(descriptor, 2, value.region)
        }

        // When shouldEncodeElementDefault is true and location is null, the null itself is written
        // through the nullable element encoder.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 3) || value.location != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 3, GeoLocationSerializer, value.location)
        }

        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 4) || value.timezone != "") {
            compositeEncoder.encodeStringElement(descriptor, 4, value.timezone)
        }

        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 5) || value.ip != "") {
            compositeEncoder.encodeStringElement(descriptor, 5, value.ip)
        }

        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 6) || value.postal != "") {
            compositeEncoder.encodeStringElement(descriptor, 6, value.postal)
        }

        compositeEncoder.endStructure(descriptor)
    }

}
