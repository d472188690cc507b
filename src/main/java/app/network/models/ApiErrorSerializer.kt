/*
 * Converts ApiError to and from any kotlinx.serialization format as a structure with two required
 * elements, code and message. The descriptor fixes the element names and order. Both deserialize
 * and serialize refer to elements by those index numbers, so reordering the addElement calls
 * without changing the index literals would swap the fields. Decoding records which elements
 * arrived in a bitmask and throws if either one is missing.
 */
package app.network.models

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder.Companion.DECODE_DONE
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
internal object ApiErrorSerializer : GeneratedSerializer<ApiError> {
    /**
     * Indices follow the addElement order, so 0 is code and 1 is message. The count 2 passed here
     * must equal the number of addElement calls.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.mireto.dorrador.network.models.ApiError", this, 2).apply {
        addElement("code", isOptional = false)
        addElement("message", isOptional = false)
    }

    /**
     * Array positions match the descriptor indices: Int for element 0 and String for element 1.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(Int.serializer(), String.serializer())

    override fun deserialize(decoder: Decoder): ApiError {
        val descriptor = descriptor
        val composite = decoder.beginStructure(descriptor)
        var index: Int
        var message: String? = null
        var code = 0
        var bitMask0 = 0
        // Elements may come in any order the format yields them. Each index sets its own bit: code
        // sets 1 and message sets 2, so a payload with both ends with bitMask0 = 3.
        loop@ while (true) {
            index = composite.decodeElementIndex(descriptor)
            when (index) {
                DECODE_DONE -> break@loop
                0 -> {
                    code = composite.decodeIntElement(descriptor, 0)
                    bitMask0 = bitMask0 or 0x0000_0001
                }
                1 -> {
                    message = composite.decodeStringElement(descriptor, 1)
                    bitMask0 = bitMask0 or 0x0000_0002
                }
                else -> throw UnknownFieldException(index)
            }
        }
        // endStructure runs before the presence check, so the structure is closed even when a
        // missing field then makes decoding throw.
        composite.endStructure(descriptor)
        // If message is absent, bitMask0 stays 1 and 1 and 3 = 1, which is not 3, so this throws a
        // missing-field error. Only past this check is message!! known to be non-null.
        if ((bitMask0 and 3) != 3) {
            throwMissingFieldException(bitMask0, 3, descriptor)
        }
        return ApiError(code, message!!)
    }

    /**
     * Both elements are written every time because neither is optional.
     */
    override fun serialize(encoder: Encoder, value: ApiError) {
        val descriptor = descriptor
        val composite = encoder.beginStructure(descriptor)
        composite.encodeIntElement(descriptor, 0, value.code)
        composite.encodeStringElement(descriptor, 1, value.message)
        composite.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
