/*
 * Calls startMediaSession on the controller and suspends until that call returns.
 */
package app.stage

suspend fun StageController.shutdownStage() {
    startMediaSession()
}
