/*
 * Maps PluginAuthDataResponse to a one-element structure holding the required string token.
 * Decoding loops until the format signals the end, rejects any index other than 0, and fails if no
 * token was read. Encoding writes the token alone.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.network.models

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
object PluginAuthDataResponseSerializer : GeneratedSerializer<PluginAuthDataResponse> {
    /**
     * A single element, token, marked non-optional by the false argument.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.mireto.dorrador.network.models.PluginAuthDataResponse", this, 1
    ).apply {
        addElement("token", false)
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        StringSerializer, // 0: token
    )

    override fun deserialize(decoder: Decoder): PluginAuthDataResponse {
        val descriptor = descriptor
        val composite = decoder.beginStructure(descriptor)

        var seen = 0
        var token: String? = null

        loop@ while (true) {
            when (val index = composite.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break@loop
                0 -> {
                    token = composite.decodeStringElement(descriptor, 0)
                    // With only one element, setting seen to 1 outright is the same as OR-ing in
                    // bit 0. A repeated token key just overwrites token.
                    seen = 1
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)

        // "token" is required
        if ((seen and 1) != 1) {
            // An empty object leaves seen at 0, and 0 and 1 != 1, so this exception is thrown.
            throwMissingFieldException(seen, 1, descriptor)
        }

        // token!! is reached only after the check above, so token is non-null here.
        return PluginAuthDataResponse(token = token!!)
    }

    override fun serialize(encoder: Encoder, value: PluginAuthDataResponse) {
        val descriptor = descriptor
        val composite = encoder.beginStructure(descriptor)

        // token is non-optional, so it is written every time, whatever the format's default
        // handling.
        composite.encodeStringElement(descriptor, 0, value.token)

        composite.endStructure(descriptor)
    }
}
