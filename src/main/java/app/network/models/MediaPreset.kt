/*
 * Holds one string value, read from and written to the can_produce key.
 */
package app.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.mireto.dorrador.network.models.MediaPreset")
data class MediaPreset(
    @SerialName("can_produce")
    val canProduce: String
)
