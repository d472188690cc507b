/*
 * Flattens a ChatMessage into a HashMap with string keys. Fields shared by all messages are filled
 * first, then keys specific to file, text or image messages are added.
 */
@file:JvmName("MessageMapperKt")

package app.bridge

import app.chat2.ChatMessage
import app.chat2.FileMessage
import app.chat2.ImageMessage
import app.chat2.TextMessage

internal fun toMessageMap(message: ChatMessage): HashMap<String, Any?> {
    return HashMap<String, Any?>().apply {
        put("displayName", message.displayName)
        put("type", message.type.name)
        // "read" always starts as false and "pluginId" is always null, whatever the message holds.
        put("read", false)
        put("user", message.userId)
        put("pluginId", null)
        put("time", message.content)
        put("createdAtMillis", message.timestampMillis)
        put("targetUserIds", message.metadata)

        when (message) {
            is FileMessage -> {
                put("name", message.fileName)
                // File and image messages both write "link", so readers can fetch it without
                // checking the type. Any other subtype gets only the shared keys.
                put("link", message.fileLink)
                put("size", message.fileSize)
            }

            is TextMessage -> {
                put("message", message.message)
            }

            is ImageMessage -> {
                put("link", message.imageLink)
            }

            else -> {}
        }
    }
}
