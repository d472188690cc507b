/*
 * Payload of PresignedUrlResponse's data key: two required location strings, putLocation and
 * getLocation.
 */
package app.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.mireto.dorrador.network.models.PresignedUrlData")
data class PresignedUrlData(
    val putLocation: String,
    val getLocation: String
)
