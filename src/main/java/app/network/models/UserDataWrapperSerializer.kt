/*
 * Maps UserDataWrapper to three elements: a required success flag, plus optional nullable data and
 * error objects handled by UserDetailsResponseSerializer and ApiErrorSerializer. Decoding collects
 * elements in any order with a presence bitmask and fails without success. Encoding writes success
 * every time, and writes the other two only when they are non-null or when the format encodes
 * defaults.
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
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
object UserDataWrapperSerializer : GeneratedSerializer<UserDataWrapper> {
    /**
     * The true arguments mark data and error optional. This lets the decoder accept their absence
     * and lets the encoder skip them.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.mireto.dorrador.network.models.UserDataWrapper", this, 3
    ).apply {
        addElement("success", false)
        addElement("data", true)
        addElement("error", true)
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        BooleanSerializer, // 0: success
        UserDetailsResponseSerializer.nullable, // 1: data
        ApiErrorSerializer.nullable, // 2: error
    )

    override fun deserialize(decoder: Decoder): UserDataWrapper {
        val descriptor = descriptor
        val composite = decoder.beginStructure(descriptor)

        var seen = 0
        // This false is never returned for missing input, because an absent success key fails the
        // check below before construction.
        var success = false
        var data: UserDetailsResponse? = null
        var error: ApiError? = null

        loop@ while (true) {
            val index = composite.decodeElementIndex(descriptor)
            when (index) {
                CompositeDecoder.DECODE_DONE -> break@loop
                0 -> success = composite.decodeBooleanElement(descriptor, 0)
                // An explicit null and an absent key both leave data null, so the two cases look
                // the same after decoding.
                1 -> data = composite.decodeNullableSerializableElement(descriptor, 1, UserDetailsResponseSerializer, data)
                2 -> error = composite.decodeNullableSerializableElement(descriptor, 2, ApiErrorSerializer, error)
                else -> throw UnknownFieldException(index)
            }
            // Marks the element as present for the required-field check
            seen = seen or (1 shl index)
        }
        composite.endStructure(descriptor)

        // "success" is the only required element
        if ((seen and 1) != 1) {
            // With success and error decoded, seen is 0b101 = 5, and 5 and 1 == 1 skips this call.
            // With only data decoded, seen is 2, and 2 and 1 == 0, so decoding fails here.
            throwMissingFieldException(seen, 1, descriptor)
        }

        return UserDataWrapper(success = success, data = data, error = error)
    }

    override fun serialize(encoder: Encoder, value: UserDataWrapper) {
        val descriptor = descriptor
        val composite = encoder.beginStructure(descriptor)

        composite.encodeBooleanElement(descriptor, 0, value.success)
        // When defaults are not encoded, a response holding only error is written as success plus
        // error, with no data key.
        if (composite.shouldEncodeElementDefault(descriptor, 1) || value.data != null) {
            composite.encodeNullableSerializableElement(descriptor, 1, UserDetailsResponseSerializer, value.data)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 2) || value.error != null) {
            composite.encodeNullableSerializableElement(descriptor, 2, ApiErrorSerializer, value.error)
        }

        composite.endStructure(descriptor)
    }
}
