package app.dispatch

/** Hands every incoming event to [onEvent]. */
internal suspend fun CameraController.collectEvents() {
    // Events are handled in order, so a suspending onEvent holds back the next one.
    events.collect {
        onEvent(it)
    }
}
