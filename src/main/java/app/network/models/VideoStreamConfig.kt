/*
 * Holds two required integers, mobile and desktop; a secondary constructor builds the value, then
 * checks a presence bitmask.
 */
package app.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable
@SerialName("com.mireto.dorrador.network.models.VideoStreamConfig")
data class VideoStreamConfig(
    val mobile: Int,
    val desktop: Int
) {
    @OptIn(kotlinx.serialization.InternalSerializationApi::class)
    constructor(seen: Int, mobile: Int, desktop: Int) : this(mobile, desktop) {
        // both fields are required
        if (0b11 != (seen and 0b11)) {
            // Each bit matches a descriptor element, so seen = 0b10 reports mobile missing and
            // throws.
            throwMissingFieldException(seen, 0b11, VideoStreamConfigSerializer.descriptor)
        }
    }
}
