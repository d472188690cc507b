/*
 * Converts StopRecordingModel to and from a structure with one required string element, action.
 * The model is read through its action property and built through a one-argument constructor, so a
 * change to that property's name or type must be matched here. Decoding throws when action is
 * absent, and encoding always writes it.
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

@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
internal object StopRecordingModelSerializer : GeneratedSerializer<StopRecordingModel> {
    /**
     * Index 0 is action, and both deserialize and serialize refer to it by that literal.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.mireto.dorrador.network.models.StopRecordingModel", this, 1).apply {
        addElement("action", isOptional = false)
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(String.serializer())

    override fun deserialize(decoder: Decoder): StopRecordingModel {
        val descriptor = descriptor
        val composite = decoder.beginStructure(descriptor)
        var index: Int
        var action: String? = null
        var seen0 = 0
        // Loops until DECODE_DONE; if action appears twice, the later string is kept.
        loop@ while (true) {
            index = composite.decodeElementIndex(descriptor)
            when (index) {
                DECODE_DONE -> break@loop
                0 -> {
                    action = composite.decodeStringElement(descriptor, 0)
                    seen0 = seen0 or 0x0000_0001
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        // When action is absent, seen0 stays 0 and a missing-field error is thrown here, before
        // the cast below could meet a null.
        if ((seen0 and 1) == 0) kotlinx.serialization.internal.throwMissingFieldException(seen0, 1, descriptor)
        // Reaching this line means bit 0 was set, so action holds a decoded string.
        return StopRecordingModel(action as String)
    }

    /**
     * action is not optional, so it is written every time.
     */
    override fun serialize(encoder: Encoder, value: StopRecordingModel) {
        val descriptor = descriptor
        val composite = encoder.beginStructure(descriptor)
        composite.encodeStringElement(descriptor, 0, value.action)
        composite.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
