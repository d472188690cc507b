/*
 * Starts the controller's media session and suspends until that call completes.
 */
package app.stage

suspend fun StageController.initStage() {
    startMediaSession()
}
