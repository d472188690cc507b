package app.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Separate integer values for mobile and desktop; both are required when decoding.
 */
@Serializable
@SerialName("com.mireto.dorrador.network.models.VideoStreamConfig")
data class VideoStreamConfig(
    val mobile: Int,
    val desktop: Int
)
