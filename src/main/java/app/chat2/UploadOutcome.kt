package app.chat2

/**
 * What ChatFileUploader.uploadFile returns: Uploaded with the read location, or UploadFailed.
 */
sealed interface UploadOutcome
