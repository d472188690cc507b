/*
 * The successful upload outcome, whose location becomes the message content.
 */
package app.chat2

internal data class Uploaded(
    val getLocation: String,
) : UploadOutcome
