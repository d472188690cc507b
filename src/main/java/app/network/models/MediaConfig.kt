/*
 * Groups two VideoConfig settings, one for video and one for screenshare.
 */
package app.network.models

import kotlinx.serialization.Serializable

@Serializable
data class MediaConfig(
    val video: VideoConfig,
    val screenshare: VideoConfig
)
