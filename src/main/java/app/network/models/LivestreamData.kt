/*
 * Serializable livestream record using snake_case keys; url and status are required when decoding,
 * while stream key and ingest server default to null.
 */
package app.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.mireto.dorrador.network.models.LivestreamData")
data class LivestreamData(
  @SerialName("playback_url") val url: String,
  val status: String,
  @SerialName("stream_key") val streamKey: String? = null,
  @SerialName("ingest_server") val ingestionServer: String? = null,
)
