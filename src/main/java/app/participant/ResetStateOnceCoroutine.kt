/*
 * Asks the controller to refresh its grid, passing false.
 */
package app.participant

suspend fun resetStateOnceCoroutine(controller: ParticipantController) {
    controller.refreshGrid(false)
}
