/*
 * Plain-text chat message: the text has its own field, while the base content holds the timestamp
 * string, empty when null.
 */
package app.chat2

class TextMessage(
    userId: String,
    displayName: String,
    val message: String,
    timestamp: String?,
    timestampMillis: Long,
    metadata: List<Metadata>
) : ChatMessage(
    userId = userId,
    displayName = displayName,
    type = AttachmentType.TEXT,
    content = timestamp.orEmpty(),
    timestampMillis = timestampMillis,
    metadata = metadata
)
