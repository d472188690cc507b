/*
 * Maps IceServerData to a structure of four elements: url is required, and the other three are
 * optional nullable strings. Decoding reads elements in whatever order the format reports them,
 * records each one in a bitmask, and rejects input that lacks url. Encoding always writes url, and
 * writes the other three only when they are non-null or when the format asks for defaults.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.network.models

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
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
object IceServerDataSerializer : GeneratedSerializer<IceServerData> {
    /**
     * The order of the addElement calls fixes the indices used in childSerializers, deserialize
     * and serialize. The second argument marks an element optional, so url is the only element
     * that must appear in input.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.mireto.dorrador.network.models.IceServerData", this, 4
    ).apply {
        addElement("url", false)
        addElement("username", true)
        addElement("credential", true)
        addElement("credentialType", true)
    }

    /**
     * Entry i must be the serializer of element i. The nullable wrappers match the three optional
     * fields.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        StringSerializer, // 0: url
        StringSerializer.nullable, // 1: username
        StringSerializer.nullable, // 2: credential
        StringSerializer.nullable, // 3: credentialType
    )

    override fun deserialize(decoder: Decoder): IceServerData {
        val descriptor = descriptor
        val composite = decoder.beginStructure(descriptor)

        // Bit i records that element i was decoded, so with indices 0 to 3 the mask stays within
        // 0..15.
        var seen = 0
        var url: String? = null
        var username: String? = null
        var credential: String? = null
        var credentialType: String? = null

        loop@ while (true) {
            val index = composite.decodeElementIndex(descriptor)
            when (index) {
                CompositeDecoder.DECODE_DONE -> break@loop
                0 -> url = composite.decodeStringElement(descriptor, 0)
                1 -> username = composite.decodeNullableSerializableElement(descriptor, 1, StringSerializer, username)
                2 -> credential = composite.decodeNullableSerializableElement(descriptor, 2, StringSerializer, credential)
                3 -> credentialType = composite.decodeNullableSerializableElement(descriptor, 3, StringSerializer, credentialType)
                else -> throw UnknownFieldException(index)
            }
            // Marks the element as present for the required-field check
            seen = seen or (1 shl index)
        }
        composite.endStructure(descriptor)

        // "url" is the only required element
        if ((seen and 1) != 1) {
            // With url and credential decoded, seen is 0b101 = 5, and 5 and 1 == 1 skips this
            // call. With only username decoded, seen is 2, and 2 and 1 == 0, so decoding fails
            // here.
            throwMissingFieldException(seen, 1, descriptor)
        }

        // url!! cannot fail, because the check above guarantees that element 0 was decoded.
        return IceServerData(url = url!!, username = username, credential = credential, credentialType = credentialType)
    }

    override fun serialize(encoder: Encoder, value: IceServerData) {
        val descriptor = descriptor
        val composite = encoder.beginStructure(descriptor)

        composite.encodeStringElement(descriptor, 0, value.url)
        // A null optional field is left out of the output unless the format encodes defaults, so
        // decoding it back yields null again.
        if (composite.shouldEncodeElementDefault(descriptor, 1) || value.username != null) {
            composite.encodeNullableSerializableElement(descriptor, 1, StringSerializer, value.username)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 2) || value.credential != null) {
            composite.encodeNullableSerializableElement(descriptor, 2, StringSerializer, value.credential)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 3) || value.credentialType != null) {
            composite.encodeNullableSerializableElement(descriptor, 3, StringSerializer, value.credentialType)
        }

        composite.endStructure(descriptor)
    }
}
