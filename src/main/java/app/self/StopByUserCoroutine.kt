/*
 * Stops screen sharing with the reason "stopped by user", and does nothing when mediaClient is
 * null.
 */
package app.self

public suspend fun stopByUserCoroutine(session: SelfController) {
    session.mediaClient?.stopScreenShare("stopped by user")
}
