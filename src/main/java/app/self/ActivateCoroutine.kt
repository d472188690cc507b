package app.self

public suspend fun activateCoroutine(session: SelfController) {
    session.mediaManager.dispose()
    // Same order as deactivateCoroutine, but this passes true to onRemovedFromMeeting.
    session.onRemovedFromMeeting(true)
}
