package app.network.models

import kotlinx.serialization.Serializable

/**
 * Encoded and decoded through PresignedUrlResponseSerializer rather than a derived serializer.
 */
@Serializable(PresignedUrlResponseSerializer::class)
data class PresignedUrlResponse(val data: PresignedUrlData) {
    companion object
}
