/*
 * Converts ParticipantPresetConfig to and from a five-element structure keyed view_type, media,
 * max_video_streams, max_screenshare_count and livestream_viewer_qualities. The media and stream
 * settings are handed to the MediaConfig and VideoStreamConfig serializers. The qualities list
 * uses slot 4 of the companion's lazy serializer array, and childSerializers, deserialize and
 * serialize all read that same slot. Decoding requires the first four elements and falls back to
 * an empty list for the fifth. Encoding leaves out an empty list unless the format asks for
 * defaults to be written.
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
internal object ParticipantPresetConfigSerializer : GeneratedSerializer<ParticipantPresetConfig> {
    /**
     * Only element 4 is optional. streamsConfig is carried under max_video_streams and
     * maxScreenShareCount under max_screenshare_count. The indices 0 to 4 set here are the
     * literals that deserialize and serialize hard-code.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.mireto.dorrador.network.models.ParticipantPresetConfig", this, 5).apply {
        addElement("view_type", isOptional = false)
        addElement("media", isOptional = false)
        addElement("max_video_streams", isOptional = false)
        addElement("max_screenshare_count", isOptional = false)
        addElement("livestream_viewer_qualities", isOptional = true)
    }

    /**
     * Slot 4 of the companion array is non-null by how that array is built. Reading .value here
     * forces the list serializer to be created if it does not exist yet.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val lazySerializers = ParticipantPresetConfig.lazySerializers
        return arrayOf(
            String.serializer(), MediaConfig.serializer(), VideoStreamConfig.serializer(), Int.serializer(),
            lazySerializers[4]!!.value
        )
    }

    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): ParticipantPresetConfig {
        val descriptor = descriptor
        val lazySerializers = ParticipantPresetConfig.lazySerializers
        val composite = decoder.beginStructure(descriptor)
        var index: Int
        var viewType: String? = null
        var media: MediaConfig? = null
        var streamsConfig: VideoStreamConfig? = null
        var maxScreenShareCount = 0
        var livestreamViewerQualities: List<Any>? = null
        // seen0 records which elements arrived: bits 1, 2, 4 and 8 for the required elements and
        // 0x10 for the qualities list.
        var seen0 = 0
        loop@ while (true) {
            index = composite.decodeElementIndex(descriptor)
            when (index) {
                DECODE_DONE -> break@loop
                0 -> {
                    viewType = composite.decodeStringElement(descriptor, 0)
                    seen0 = seen0 or 0x0000_0001
                }
                1 -> {
                    // The earlier media value is passed in, null the first time the key is met, so
                    // a decoder that sees the key again receives what was already decoded.
                    media = composite.decodeSerializableElement(descriptor, 1, MediaConfig.serializer(), media)
                    seen0 = seen0 or 0x0000_0002
                }
                2 -> {
                    streamsConfig = composite.decodeSerializableElement(descriptor, 2, VideoStreamConfig.serializer(), streamsConfig)
                    seen0 = seen0 or 0x0000_0004
                }
                3 -> {
                    maxScreenShareCount = composite.decodeIntElement(descriptor, 3)
                    seen0 = seen0 or 0x0000_0008
                }
                4 -> {
                    // The cast is needed because the lazy array is typed KSerializer<*>. Each list
                    // item decodes through PolymorphicSerializer for Any, so the format must be
                    // able to resolve a concrete type for it.
                    livestreamViewerQualities = composite.decodeSerializableElement(descriptor, 4, lazySerializers[4]!!.value as KSerializer<List<Any>>, livestreamViewerQualities)
                    seen0 = seen0 or 0x0000_0010
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        // Mask 15 covers only the four required bits, so a missing qualities list passes. For
        // example, seen0 = 0x0F or 0x1F passes, while 0x0B (no max_video_streams) throws.
        if ((seen0 and 15) != 15) {
            throwMissingFieldException(seen0, 15, descriptor)
        }
        // A clear 0x10 bit means the key was absent, so the default empty list is used instead of
        // the null local.
        return ParticipantPresetConfig(
            viewType!!, media!!, streamsConfig!!, maxScreenShareCount,
            if ((seen0 and 0x10) == 0) emptyList() else livestreamViewerQualities!!
        )
    }

    @Suppress("UNCHECKED_CAST")
    override fun serialize(encoder: Encoder, value: ParticipantPresetConfig) {
        val descriptor = descriptor
        val composite = encoder.beginStructure(descriptor)
        val lazySerializers = ParticipantPresetConfig.lazySerializers
        val viewType = value.viewType
        val livestreamViewerQualities = value.livestreamViewerQualities
        // The required elements are written in index order, before the optional list.
        composite.encodeStringElement(descriptor, 0, viewType)
        composite.encodeSerializableElement(descriptor, 1, MediaConfig.serializer(), value.media)
        composite.encodeSerializableElement(descriptor, 2, VideoStreamConfig.serializer(), value.streamsConfig)
        composite.encodeIntElement(descriptor, 3, value.maxScreenShareCount)
        // The optional element is skipped while it holds its default value.
        if (composite.shouldEncodeElementDefault(descriptor, 4) || livestreamViewerQualities != emptyList<Any>()) {
            // Reached when the list is non-empty, or when the format asks for defaults. The check
            // uses list equality, so any empty List counts as the default.
            composite.encodeSerializableElement(descriptor, 4, lazySerializers[4]!!.value as KSerializer<List<Any>>, livestreamViewerQualities)
        }
        composite.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
