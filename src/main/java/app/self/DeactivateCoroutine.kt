/*
 * Disposes the media manager first, then reports removal from the meeting with false.
 */
package app.self

public suspend fun deactivateCoroutine(session: SelfController) {
    session.mediaManager.dispose()
    session.onRemovedFromMeeting(false)
}
