/*
 * Starts screen sharing on the session's media client, and does nothing when mediaClient is null.
 */
package app.self

public suspend fun releaseMediaCoroutine(session: SelfController) {
    session.mediaClient?.startScreenShare()
}
