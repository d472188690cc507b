package app.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The payload sits under a data key, which must be present when decoding.
 * Encoded and decoded through PresignedUrlResponseSerializer rather than a derived serializer.
 */
@Serializable(PresignedUrlResponseSerializer::class)
@SerialName("com.mireto.dorrador.network.models.PresignedUrlResponse")
data class PresignedUrlResponse(
    val data: PresignedUrlData
) {
    companion object
}
