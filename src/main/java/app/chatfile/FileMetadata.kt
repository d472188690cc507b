package app.chatfile

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The payload of a file chat message, sent as JSON under the keys name, size and link that the
 * socket handler reads back.
 */
@Serializable
data class FileMetadata(
    @SerialName("name") val fileName: String,
    @SerialName("size") val fileSize: Long,
    @SerialName("link") val fileUrl: String,
)
