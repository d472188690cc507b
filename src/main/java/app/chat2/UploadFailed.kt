/*
 * The failed upload outcome, carrying a reason that sendImageMessage logs.
 */
package app.chat2

internal data class UploadFailed(
    val reason: String,
) : UploadOutcome
