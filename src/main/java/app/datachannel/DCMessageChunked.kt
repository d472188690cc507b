/*
 * Serializable piece of a message split into count chunks, each holding its chunkIndex and string
 * chunk under a shared id.
 */
package app.datachannel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.mireto.media.webrtc.datachannel.DCMessageChunked")
data class DCMessageChunked(
    val id: String,
    val count: Int,
    val chunkIndex: Int,
    val chunk: String
)
