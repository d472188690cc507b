/*
 * Refreshes the stage by simply starting the controller's media session once more.
 */
package app.stage

suspend fun StageController.refreshStage() {
    startMediaSession()
}
