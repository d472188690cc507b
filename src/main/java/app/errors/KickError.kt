package app.errors

/**
 * What the bridge returns when the local user may not remove a participant (one, or all of them)
 * from the meeting; the code and text are those the host controls report for a refused kick.
 */
class KickError : ErrorInfo {
    override val code: Int = 3006
    override val message: String = "Unauthorized: User does not have permission to kick peers."

    override fun toString(): String = "KickError(code=$code, message=$message)"
}
