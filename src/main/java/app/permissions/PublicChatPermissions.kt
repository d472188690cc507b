package app.permissions

/**
 * The preset's public chat rights: sending at all, and sending text and files. EventRouter builds
 * it from a chat patch and InitCoroutine from the preset's public chat block.
 */
data class PublicChatPermissions(
    val canSend: Boolean,
    val text: Boolean,
    val files: Boolean,
)
