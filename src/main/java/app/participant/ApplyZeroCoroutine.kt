/*
 * Calls setPage on the controller with the fixed value 0.
 */
package app.participant

suspend fun applyZeroCoroutine(controller: ParticipantController) {
    controller.setPage(0)
}
