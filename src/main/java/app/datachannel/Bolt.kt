/*
 * Serializable record giving a data-channel message an id and a type, with version defaulting to
 * 1.0 and an optional timestamp.
 */
package app.datachannel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.mireto.media.webrtc.datachannel.Bolt")
data class Bolt(
    val id: String,
    val type: MessageType,
    val version: Double = 1.0,
    val timestamp: Long? = null
)
