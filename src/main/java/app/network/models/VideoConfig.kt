/*
 * Quality string plus integer frame rate under frame_rate, used by MediaConfig twice.
 */
package app.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.mireto.dorrador.network.models.VideoConfig")
data class VideoConfig(
    val quality: String,
    @SerialName("frame_rate")
    val frameRate: Int
)
