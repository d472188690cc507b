/*
 * File-attachment message with name, link and size; the base content gets the timestamp text,
 * empty when null.
 */
package app.chat2

class FileMessage(
    userId: String,
    displayName: String,
    val fileName: String,
    timestamp: String?,
    timestampMillis: Long,
    val fileLink: String,
    val fileSize: Long,
    metadata: List<Metadata>
) : ChatMessage(
    userId = userId,
    displayName = displayName,
    type = AttachmentType.FILE,
    content = timestamp.orEmpty(),
    timestampMillis = timestampMillis,
    metadata = metadata
)
