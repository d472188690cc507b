package app.platform3

/**
 * Wording of a notification.
 */
data class NotificationWording(
    val title: String,
    val body: String,
    val channelName: String,
)
