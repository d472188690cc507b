package app.errors

/**
 * What the bridge returns when the local user may not turn off a participant's audio (one, or
 * everyone's). [kind] 0, the only one the bridge builds, is a refused permission.
 */
class AudioControlError(val kind: Int) : ErrorInfo {
    override val code: Int = 3006
    override val message: String = "Unauthorized: User does not have permission to disable audio."

    override fun toString(): String = "AudioControlError(code=$code, message=$message)"
}
