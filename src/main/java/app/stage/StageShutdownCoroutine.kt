package app.stage

/**
 * The counterpart of init, refresh and recovery: stop the media session.
 */
suspend fun StageController.shutdownStage() {
    stopMediaSession()
}
