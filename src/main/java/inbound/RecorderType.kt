package inbound

import kotlinx.serialization.Serializable

/**
 * Which kind of recording peer this is, if any.
 */
@Serializable(with = RecorderTypeSerializer::class)
enum class RecorderType {
    NONE,
    RECORDER,
    LIVESTREAMER,
}
