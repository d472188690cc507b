package app.chat

import app.platform.PlatformFile

/**
 * A chat message Dart asks to send: a text message ([text]), or an image or file message
 * ([file]).
 */
class OutgoingMessage(
    val kind: Kind,
    val text: String?,
    val file: PlatformFile?,
) {
    enum class Kind { TEXT, IMAGE, FILE }
}
