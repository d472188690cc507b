/*
 * Refreshes the controller's grid, passing false to refreshGrid.
 */
package app.participant

suspend fun resetStateCoroutine(controller: ParticipantController) {
    controller.refreshGrid(false)
}
