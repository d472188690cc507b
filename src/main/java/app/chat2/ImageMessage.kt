package app.chat2

// message model
class ImageMessage(
    userId: String,
    displayName: String,
    val imageLink: String,
    timestamp: String?,
    timestampMillis: Long,
    metadata: List<Metadata>
) : ChatMessage(
    userId = userId,
    displayName = displayName,
    type = AttachmentType.IMAGE,
    content = timestamp.orEmpty(),
    timestampMillis = timestampMillis,
    metadata = metadata
)
