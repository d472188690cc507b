/*
 * Converts ParticipantPreset to and from a seven-element structure keyed id, created_at,
 * updated_at, name, permissions, ui and config, all required. The four strings are read directly.
 * Permissions, ui and config go to their own serializers, with config handled by
 * ParticipantPresetConfigSerializer. Deserialize accepts elements in any order the format yields
 * them, marks each one in a seven-bit mask and builds the preset only once every bit is set.
 * Serialize writes all seven elements in index order.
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
internal object ParticipantPresetSerializer : GeneratedSerializer<ParticipantPreset> {
    /**
     * The property updateAt is carried under the key updated_at at index 2. The literal 7 must
     * equal the number of addElement calls.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.mireto.dorrador.network.models.ParticipantPreset", this, 7).apply {
        addElement("id", isOptional = false)
        addElement("created_at", isOptional = false)
        addElement("updated_at", isOptional = false)
        addElement("name", isOptional = false)
        addElement("permissions", isOptional = false)
        addElement("ui", isOptional = false)
        addElement("config", isOptional = false)
    }

    /**
     * Positions must match the descriptor indices: four strings, then permissions, ui and config.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer(), String.serializer(), String.serializer(), String.serializer(),
        ParticipantPresetPermission.serializer(), UserPresetUI.serializer(),
        ParticipantPresetConfig.serializer()
    )

    override fun deserialize(decoder: Decoder): ParticipantPreset {
        val descriptor = descriptor
        val composite = decoder.beginStructure(descriptor)
        var index: Int
        var id: String? = null
        var createdAt: String? = null
        var updatedAt: String? = null
        var name: String? = null
        var permissions: ParticipantPresetPermission? = null
        var ui: UserPresetUI? = null
        var config: ParticipantPresetConfig? = null
        // Each index sets bit 1 shl index, so index 6 (config) sets 0x40 and all seven together
        // give 127.
        var seen0 = 0
        loop@ while (true) {
            index = composite.decodeElementIndex(descriptor)
            when (index) {
                DECODE_DONE -> break@loop
                0 -> {
                    // Strings are decoded with no previous value, so a repeated key simply
                    // overwrites the local.
                    id = composite.decodeStringElement(descriptor, 0)
                    seen0 = seen0 or 0x0000_0001
                }

                1 -> {
                    createdAt = composite.decodeStringElement(descriptor, 1)
                    seen0 = seen0 or 0x0000_0002
                }

                2 -> {
                    updatedAt = composite.decodeStringElement(descriptor, 2)
                    seen0 = seen0 or 0x0000_0004
                }

                3 -> {
                    name = composite.decodeStringElement(descriptor, 3)
                    seen0 = seen0 or 0x0000_0008
                }

                4 -> {
                    // The earlier permissions value, null the first time, is passed so a decoder
                    // that meets the key again can receive it.
                    permissions = composite.decodeSerializableElement(
                        descriptor, 4, ParticipantPresetPermission.serializer(), permissions
                    )
                    seen0 = seen0 or 0x0000_0010
                }

                5 -> {
                    ui = composite.decodeSerializableElement(
                        descriptor, 5, UserPresetUI.serializer(),
                        ui
                    )
                    seen0 = seen0 or 0x0000_0020
                }

                6 -> {
                    // The nested config is checked by its own serializer's rules, so a config
                    // missing any of its four required keys makes this call throw.
                    config = composite.decodeSerializableElement(
                        descriptor, 6, ParticipantPresetConfig.serializer(),
                        config
                    )
                    seen0 = seen0 or 0x0000_0040
                }

                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        // 127 is binary 1111111. A payload without created_at leaves bit 0x02 clear (seen0 = 125),
        // which fails this test and throws a missing-field error, so the !! casts below never see
        // null.
        if ((seen0 and 127) != 127) {
            throwMissingFieldException(seen0, 127, descriptor)
        }
        // Arguments are positional in constructor order, so the local updatedAt feeds the updateAt
        // property.
        return ParticipantPreset(id!!, createdAt!!, updatedAt!!, name!!, permissions!!, ui!!, config!!)
    }

    /**
     * All seven elements are written every time because none is optional.
     */
    override fun serialize(encoder: Encoder, value: ParticipantPreset) {
        val descriptor = descriptor
        val composite = encoder.beginStructure(descriptor)
        composite.encodeStringElement(descriptor, 0, value.id)
        composite.encodeStringElement(descriptor, 1, value.createdAt)
        // updateAt is written at index 2, so it appears as updated_at in the output.
        composite.encodeStringElement(descriptor, 2, value.updateAt)
        composite.encodeStringElement(descriptor, 3, value.name)
        composite.encodeSerializableElement(descriptor, 4, ParticipantPresetPermission.serializer(), value.permissions)
        composite.encodeSerializableElement(descriptor, 5, UserPresetUI.serializer(), value.ui)
        composite.encodeSerializableElement(descriptor, 6, ParticipantPresetConfig.serializer(), value.config)
        composite.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
