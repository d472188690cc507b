package app.errors

/**
 * What the bridge returns when the local user may not turn off a participant's video (one, or
 * everyone's).
 */
class VideoControlError : ErrorInfo {
    override val code: Int = 3006
    override val message: String = "Unauthorized: User does not have permission to disable video."

    override fun toString(): String = "VideoControlError(code=$code, message=$message)"
}
