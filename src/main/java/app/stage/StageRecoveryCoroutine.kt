/*
 * Recovers the stage by starting the controller's media session again.
 */
package app.stage

suspend fun StageController.recoverStage() {
    startMediaSession()
}
