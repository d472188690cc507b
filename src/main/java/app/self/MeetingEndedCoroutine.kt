/*
 * Disposes the media manager first, then reports removal from the meeting with true.
 */
package app.self

public suspend fun meetingEndedCoroutine(session: SelfController) {
    session.mediaManager.dispose()
    session.onRemovedFromMeeting(true)
}
