/*
 * Holds a preset's view type, media and stream settings, screen-share limit and a list of
 * livestream viewer qualities, which is empty when not given.
 */
package app.network.models

import kotlinx.serialization.KSerializer
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer

@Serializable(with = ParticipantPresetConfigSerializer::class)
public data class ParticipantPresetConfig(
    val viewType: String,
    val media: MediaConfig,
    val streamsConfig: VideoStreamConfig,
    val maxScreenShareCount: Int,
    val livestreamViewerQualities: List<Any> = emptyList()
) {
    /**
     * Only slot 4 is filled, because only the List<Any> needs a polymorphic element serializer.
     * PUBLICATION mode lets racing threads each build it, and the first value stored is kept.
     */
    public companion object {
        // Element serializers built on first use, indexed like the descriptor's elements.
        public val lazySerializers: Array<Lazy<KSerializer<*>>?> = arrayOf(
            null,
            null,
            null,
            null,
            lazy(LazyThreadSafetyMode.PUBLICATION) {
                ListSerializer(PolymorphicSerializer(Any::class))
            }
        )
    }
}
