/*
 * Turns chat errors into string codes and log messages for the ErrorMapper base. Subtypes are
 * matched inside their ClientError or ApiError group, and each group has its own fallback code.
 */
package app.chat2

import app.errors.ErrorMapper
import app.error.AppError

/**
 * The ClientError branches match the types sendTextMessage returns: TimeoutError for too many
 * characters, ConnectionError for blank text and ParseError for missing permission.
 */
object ChatErrorMapper : ErrorMapper() {

    override fun toErrorCode(error: AppError): String = when (error) {
        is ClientError -> when(error) {
            is TimeoutError -> "CharacterLimitExceeded"
            is ConnectionError -> "MessageIsBlank"
            is ParseError -> "PermissionDenied"
            is RateLimitExceededError -> "RateLimitBreached"
            else -> "ChatTextError"
        }
        is ApiError -> when(error) {
            is UnknownError -> "FileFormatNotAllowed"
            is ServerError -> "PermissionDenied"
            is RateLimitReachedError -> "RateLimitBreached"
            is ImageReadError -> "ReadFailed"
            is FileUploadError -> "UploadFailed"
            else -> "ChatFileError"
        }
        else -> "ChatError"
    }

    /**
     * Both rate-limit errors add the remaining wait to the base text, for example ",
     * secondsUntilReset=42".
     */
    override fun toErrorMessage(error: AppError): String = when (error) {
        is RateLimitExceededError -> "${super.toErrorMessage(error)}, secondsUntilReset=${error.secondsUntilReset}"
        is RateLimitReachedError -> "${super.toErrorMessage(error)}, secondsUntilReset=${error.secondsUntilReset}"
        else -> super.toErrorMessage(error)
    }
}
