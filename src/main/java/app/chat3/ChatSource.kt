package app.chat3

import app.platform.PlatformFile
import java.io.File

/** A file the user picked for a chat message: its path on the device and its MIME type, when known. */
class ChatSource(val path: String, val mimeType: String?) {
    /** The file's name, type and bytes, or null when it cannot be read. */
    fun getFile(): PlatformFile? = try {
        val file = File(path)
        PlatformFile(file.name, mimeType, file.readBytes())
    } catch (e: java.io.IOException) {
        null
    }
}
