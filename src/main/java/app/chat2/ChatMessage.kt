/*
 * Declares the sealed base that every chat message shares: sender, attachment type, content,
 * timestamp and metadata.
 */
package app.chat2

sealed class ChatMessage(
    val userId: String,
    val displayName: String,
    val type: AttachmentType,
    val content: String,
    val timestampMillis: Long,
    open val metadata: List<CustomMetadata>,
)
